/*
 * Robolectric tests that drive the app's reports screens end to end on a freshly registered user.
 * Each test enters transactions through Home's create screen (or writes transfer legs straight to
 * the store), opens the reports screen, and reads its chart and list tabs. The static helpers
 * drive dialogs, pickers and recycler views and read text back from them. Tabs share view models
 * that are scoped to the MainActivity, so each test's steps must run in order: start, add data,
 * open reports, pick a period or month, then assert.
 */
package com.telvonor.money.plan;

import static org.junit.Assert.*;
import static com.telvonor.money.plan.AppFlows.collect;
import static com.telvonor.money.plan.AppFlows.layout;
import static com.telvonor.money.plan.AppFlows.list;
import static com.telvonor.money.plan.AppFlows.tapRow;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.telvonor.money.plan.activity.MainActivity;
import com.telvonor.money.plan.activity.SplashActivity;
import com.telvonor.money.plan.fragment.CategoryListFragment;
import com.telvonor.money.plan.fragment.ChooseMoneySourceFragment;
import com.telvonor.money.plan.fragment.CreateTransactionFragment;
import com.telvonor.money.plan.fragment.HomeFragment;
import com.telvonor.money.plan.fragment.NoteEditFragment;
import com.telvonor.money.plan.fragment.ReportChartFragment;
import com.telvonor.money.plan.fragment.ReportFragment;
import com.telvonor.money.plan.fragment.TransactionDetailFragment;
import com.telvonor.money.plan.fragment.TransactionReportFragment;
import com.telvonor.money.plan.model.ReportBalanceViewModel;
import com.telvonor.money.plan.model.DateCreateViewModel;
import com.telvonor.money.plan.model.Transaction;
import com.telvonor.money.plan.model.TransactionViewModel;
import com.telvonor.money.plan.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/** Issue 11: reports (chart and list tabs). */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** Chart tab from Home's report button: totals, net, pies, per-category lists and bars for every period of list_time_chart. */
    @Test
    public void chartSumsEachPeriod() throws Exception {
        // Every test starts from a new user with nothing stored, so the expected sums below hold
        // only the amounts added here.
        MainActivity main = start();
        // Pinning both dates to day 8 keeps them inside their month for every month length, and
        // keeps them one calendar month apart.
        Calendar now = day(0), last = day(-1);
        add(main, false, FOOD, "100", now);
        add(main, false, TRANSPORT, "30", now);
        add(main, false, DEBT_REPAYMENT, "25", now); // left out of the expense totals and pies
        add(main, true, SALARY, "500", now);
        add(main, false, TRANSPORT, "40", last);
        transfer(now, 70); // left out of totals, pies and one-month bars; counted in the bars of several months
        // The report button on Home opens the reports screen on its chart tab with the first
        // period, this month.
        AppFlows.tap(AppFlows.currentFragment(main, HomeFragment.class).requireView(), R.id.layoutReports);
        ReportChartFragment chart = AppFlows.currentFragment(main, ReportChartFragment.class);
        assertNotNull("chart tab shown", chart);
        View v = chart.requireView();

        // this month (day 8: always week 2)
        assertTotals(main, v, "130", "500", "370");
        PieChart expensePie = v.findViewById(R.id.pieChartExpense);
        // There are only two slices, Food and Transport, because debt repayment is not drawn.
        assertEquals(2, expensePie.getData().getDataSetByIndex(0).getEntryCount());
        float share = 0;
        // The loop looks up Food by its label because the test does not rely on the order of the
        // slices.
        for (int i = 0; i < 2; i++) {
            PieEntry e = expensePie.getData().getDataSetByIndex(0).getEntryForIndex(i);
            if (e.getLabel().equals("Food & drinks")) share = e.getValue();
        }
        // A slice value is its share of the total: 100 / 130 is about 0.769.
        assertEquals(100f / 130f, share, 1e-4);
        assertTrue(expensePie.getCenterText().toString().endsWith("130"));
        // Rows are read in adapter order, and each row gives its name, type and amount.
        assertEquals("Transport|Expense|30|Food & drinks|Expense|100|", all(laidOut(v, R.id.mRecyclerViewExpense)));
        assertEquals("Salary|Income|500|", all(laidOut(v, R.id.mRecyclerViewIncome)));
        // The first data set holds expenses and the second holds income. All of day 8's amounts
        // fall in the second of the month's four entries.
        assertEquals("[0.0, 130.0, 0.0, 0.0][0.0, 500.0, 0.0, 0.0]", bars(v));

        period(main, 1); // last month
        assertEquals("Last month", text(main.getViewCached(ViewIdentifiers.mToolbar), ViewIdentifiers.toolbar_title));
        // Last month holds only Transport 40, so the net is 0 minus 40, which is -40.
        assertTotals(main, v, "40", "0", "-40");
        assertEquals("[0.0, 40.0, 0.0, 0.0][0.0, 0.0, 0.0, 0.0]", bars(v));
        assertEquals("Transport|Expense|40|", all(laidOut(v, R.id.mRecyclerViewExpense)));
        // When there are no income rows, the text read back is empty.
        assertEquals("", all(laidOut(v, R.id.mRecyclerViewIncome)));

        period(main, 2); // last 3 months: one bar group per month, oldest first; bars count every expense
        assertTotals(main, v, "170", "500", "330");
        // The bars cover two months ago, last month and this month. This month's expense bar is
        // 225 (100 + 30 + 25 + 70) and its income bar is 570 (500 + 70). The totals stay 130 + 40
        // = 170 because they leave out debt repayment and transfers.
        assertEquals("[0.0, 40.0, 225.0][0.0, 0.0, 570.0]", bars(v));

        period(main, 3); // last 6 months
        assertTotals(main, v, "170", "500", "330");
        // The same two months take the last two of six slots, and the four earlier months are
        // zero.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 40.0, 225.0][0.0, 0.0, 0.0, 0.0, 0.0, 570.0]", bars(v));

        // When this month is January, last month belongs to last year, so its 40 moves from
        // year-to-date into last year.
        boolean january = now.get(Calendar.MONTH) == Calendar.JANUARY;
        period(main, 4); // this year to date: January .. this month
        assertTotals(main, v, january ? "130" : "170", "500", january ? "370" : "330");
        // Calendar.MONTH counts from 0, so year-to-date has one entry for each month from January
        // through this month.
        assertEquals(now.get(Calendar.MONTH) + 1, bar(v).getData().getDataSetByIndex(0).getEntryCount());

        period(main, 5); // last year: January .. December
        assertTotals(main, v, january ? "40" : "0", "0", january ? "-40" : "0");
        assertEquals(12, bar(v).getData().getDataSetByIndex(0).getEntryCount());

        // issue 22: a second period chosen before the first one's months have answered shows only its own
        ReportFragment report = AppFlows.currentFragment(main, ReportFragment.class);
        // Two period changes are made back to back with no idle between them. Both periods total
        // 170 / 500 / 330 here, so the check shows that the two sets of answers are not summed
        // together.
        report.setIndexChart(2);
        report.setIndexChart(3);
        // The idle gives the answers for both periods time to arrive before the totals are read.
        AppFlows.idle(300);
        assertTotals(main, v, "170", "500", "330");
    }

    /** List tab: the month's transactions by day, All/Expense/Income tabs and totals, the month picker, a row's detail; back on Chart the chosen period stays. */
    @Test
    public void listShowsChosenMonth() throws Exception {
        MainActivity main = start();
        Calendar now = day(0), last = day(-1);
        add(main, false, FOOD, "100", now);
        add(main, true, SALARY, "500", now);
        add(main, false, TRANSPORT, "40", last);
        AppFlows.tap(AppFlows.currentFragment(main, HomeFragment.class).requireView(), R.id.layoutReports);
        ReportFragment report = AppFlows.currentFragment(main, ReportFragment.class);
        // The chart period chosen here must still hold when the chart tab is shown again at the
        // end.
        period(main, 2); // last 3 months, kept when coming back from the list
        // The view model is scoped to the activity, so both tabs share it. Its observer count is
        // taken before the list tab exists, so the final check can show the list tab adds no
        // observers that stay.
        DateCreateViewModel months = ViewModelProviders.of(main).get(DateCreateViewModel.class);
        int observers = AppFlows.observers(months.getSelected());
        // issue 22: the list tab taken before the chart's months have answered (they answer after the switch, as on a network)
        report.setIndexChart(2);
        report.requireView().findViewById(R.id.layoutList).performClick();
        // Running the pending transactions makes the tab swap finish before the list fragment is
        // looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        AppFlows.idle(100);
        TransactionReportFragment list = AppFlows.currentFragment(main, TransactionReportFragment.class);
        assertNotNull("list tab shown", list);
        View v = list.requireView();
        // The list title is the chosen month formatted as "MMMM, yyyy" in the default locale, and
        // it starts on the current month.
        assertEquals(new SimpleDateFormat("MMMM, yyyy").format(now.getTime()), text(main.getViewCached(ViewIdentifiers.mToolbar), ViewIdentifiers.toolbar_title));
        // Only this month counts: 100 expense, 500 income, net 400. Last month's 40 is left out.
        assertTotals(main, v, "100", "500", "400");
        String rows = all(laidOut(v, R.id.mRecyclerView));
        // The rows begin with "08" because every transaction in this test is dated day 8.
        assertTrue(rows, rows.contains("Food & drinks") && rows.contains("Salary") && rows.startsWith("08|"));
        // The Expense tab hides income rows and the Income tab hides expense rows. The test
        // switches back to All before changing the month.
        AppFlows.tap(v, R.id.tvExpenseTitle);
        rows = all(laidOut(v, R.id.mRecyclerView));
        assertTrue(rows, rows.contains("Food & drinks") && !rows.contains("Salary"));
        AppFlows.tap(v, R.id.tvIncomTitle);
        rows = all(laidOut(v, R.id.mRecyclerView));
        assertTrue(rows, !rows.contains("Food & drinks") && rows.contains("Salary"));
        AppFlows.tap(v, R.id.tvAllTitle);

        pickMonth(main, last);
        assertEquals(new SimpleDateFormat("MMMM, yyyy").format(last.getTime()), text(main.getViewCached(ViewIdentifiers.mToolbar), ViewIdentifiers.toolbar_title));
        assertTotals(main, v, "40", "0", "-40");
        // Position 0 holds the day row, so position 1 is the Transport transaction.
        RecyclerView rv = laidOut(v, R.id.mRecyclerView);
        assertTrue(all(rv).contains("Transport"));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppFlows.idle(200);
        TransactionDetailFragment detail = AppFlows.currentFragment(main, TransactionDetailFragment.class);
        assertNotNull("row opens its detail", detail);
        assertEquals("Transport", text(detail.requireView(), R.id.tvName));

        // Back leaves the detail screen and returns to the list tab, so v is still the list view.
        main.onBackPressed();
        AppFlows.idle(200);

        // issue 22: this month, then at once a month with no balance: this month's late answer is dropped,
        // and a transaction change then refetches no month shown before
        months.select(Integer.parseInt(new SimpleDateFormat("yyyyMM").format(now.getTime())));
        months.select(Integer.parseInt(new SimpleDateFormat("yyyyMM").format(day(-2).getTime())));
        AppFlows.idle(300);
        assertTotals(main, v, "0", "0", "0");
        // Selecting a fresh Transaction signals a change. Totals that stay at zero show that no
        // earlier month is fetched again.
        ViewModelProviders.of(main).get(TransactionViewModel.class).select(new Transaction());
        AppFlows.idle(300);
        assertTotals(main, v, "0", "0", "0");
        assertEquals("", all(laidOut(v, R.id.mRecyclerView)));

        AppFlows.tap(report.requireView(), R.id.layoutChart);
        ReportChartFragment chart = AppFlows.currentFragment(main, ReportChartFragment.class);
        assertNotNull("chart tab shown again", chart);
        // Last 3 months is still chosen: expense 100 + 40 = 140, income 500, net 360.
        assertTotals(main, chart.requireView(), "140", "500", "360");
        assertEquals("the list tab's observers leave with it", observers, AppFlows.observers(months.getSelected()));
    }

    /** From the drawer with nothing stored: every period and the list read zero (the no-balance branches). */
    @Test
    public void drawerReportsOfNewUserAreZero() throws Exception {
        MainActivity main = start();
        // The drawer's own layoutChart entry opens the reports screen.
        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        AppFlows.tap(menu.requireView(), R.id.layoutChart);
        ReportFragment report = AppFlows.currentFragment(main, ReportFragment.class);
        assertNotNull("reports shown", report);
        View v = AppFlows.currentFragment(main, ReportChartFragment.class).requireView();
        // The loop walks all six entries of list_time_chart, indexes 0 to 5, and each one sums
        // nothing.
        for (int i = 0; i < 6; i++) {
            period(main, i);
            assertTotals(main, v, "0", "0", "0");
        }
        AppFlows.tap(report.requireView(), R.id.layoutList);
        View list = AppFlows.currentFragment(main, TransactionReportFragment.class).requireView();
        assertTotals(main, list, "0", "0", "0");
        assertEquals("", all(laidOut(list, R.id.mRecyclerView)));
        AppFlows.tap(report.requireView(), R.id.layoutChart); // last year, every month empty: drawn at once
        assertNotNull(AppFlows.currentFragment(main, ReportChartFragment.class));
        // Leaving reports has to drop every observer on the balance view model.
        main.onBackPressed();
        AppFlows.idle(100);
        assertFalse("left reports keep no observer", ViewModelProviders.of(main).get(ReportBalanceViewModel.class).getSelected().hasObservers());
    }

    // ---- helpers ----

    // section-header rows of the category picker (expense list, then the income list)
    private static final int FOOD = 0, TRANSPORT = 4, DEBT_REPAYMENT = 20, SALARY = 0;

    /** Day 8 of this month plus {@code months}. */
    private static Calendar day(int months) {
        // Setting day 8 before adding months never clamps the day, and Calendar.add rolls the year
        // when needed, for example from January back to December.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 8);
        c.add(Calendar.MONTH, months);
        return c;
    }

    /** A transfer's two legs (Transport out, Salary in), written to the month's balance as the transfer screen does (transfer = 1). */
    private static void transfer(Calendar date, double amount) {
        // One leg is written per type. Both legs carry the same amount, so together they add the
        // amount to both the expense and income bars.
        for (int type : new int[]{AppConstants.expenseType, AppConstants.incomeType}) {
            Transaction t = new Transaction();
            t.setAmount(amount);
            t.setType(type);
            t.setName(type == AppConstants.expenseType ? "Transport" : "Salary");
            t.setParentID(type == AppConstants.expenseType ? 2 : 1);
            // Dates are stored as yyyyMMdd and yyyyMM integers, and the month integer also names
            // the balance document.
            t.setDateCreate(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date.getTime())));
            t.setMonthCreate(Integer.parseInt(new SimpleDateFormat("yyyyMM").format(date.getTime())));
            t.setSID(UUID.randomUUID().toString());
            t.setTransfer(1);
            // The leg is stored under the user's balance document for its month. Since add does
            // not wait, the idle after the loop lets the writes land before anything reads them.
            MyAppication.getInstance().getFirestore().collection(AppConstants.tableUser).document(MyAppication.getInstance().user.getPath())
                    .collection(AppConstants.tableBalance).document(String.valueOf(t.getMonthCreate()))
                    .collection(AppConstants.tableTransaction).add(t.toMap());
        }
        AppFlows.idle(100);
    }

    /**
     * Expense and income are read from the tab view, while net is read from the parent reports
     * fragment's tvValue because the tabs do not show it.
     */
    private static void assertTotals(MainActivity main, View v, String expense, String income, String net) {
        assertEquals("expense", expense, text(v, R.id.tvExpense));
        assertEquals("income", income, text(v, R.id.tvIncome));
        ReportFragment report = AppFlows.currentFragment(main, ReportFragment.class);
        assertEquals("net", net, text(report.requireView(), R.id.tvValue));
    }

    private static BarChart bar(View v) {
        return v.findViewById(R.id.barChart);
    }

    /**
     * Each data set's y values are appended as a list, in data-set order, giving for example
     * "[0.0, 40.0][0.0, 0.0]".
     */
    private static String bars(View v) {
        StringBuilder sb = new StringBuilder();
        for (BarDataSet set : bar(v).getData().getDataSets()) {
            List<Float> ys = new ArrayList<>();
            for (int i = 0; i < set.getEntryCount(); i++) ys.add(set.getEntryForIndex(i).getY());
            sb.append(ys);
        }
        return sb.toString();
    }

    /** The toolbar's month picker on the list tab: choose the month of {@code c}, OK. */
    private static void pickMonth(MainActivity main, Calendar c) {
        // On the list tab, the same action_menu item opens a month and year dialog instead of the
        // period list.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        AppFlows.idle(50);
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> np = new ArrayList<>();
        // Pickers are collected in view-tree order: the first is taken as the month and the second
        // as the year.
        pickers(d.getWindow().getDecorView(), np);
        // The month value is Calendar's 0-based month.
        np.get(0).setValue(c.get(Calendar.MONTH));
        np.get(1).setValue(c.get(Calendar.YEAR));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlows.idle(300);
    }

    private static RecyclerView laidOut(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // Layout makes the recycler view bind its visible rows so that their text and view holders
        // can be read.
        layout(rv);
        return rv;
    }

    private static MainActivity start() throws Exception {
        AppFlows.launch(SplashActivity.class);
        AppFlows.idle(100);
        // Registration happens only after the splash screen has had time to run, and it returns
        // the MainActivity the test drives.
        return AppFlows.registerNewUser();
    }

    /** Home's + button: a category (section header {@code row} of the expense or income list), the cash source, amount, date. */
    private static void add(MainActivity main, boolean income, int row, String amount, Calendar date) {
        AppFlows.tap(AppFlows.currentFragment(main, HomeFragment.class).requireView(), R.id.fabAdd);
        CreateTransactionFragment create = AppFlows.currentFragment(main, CreateTransactionFragment.class);
        assertNotNull("create screen", create);
        AppFlows.tap(create.requireView(), R.id.layoutChooseCategory);
        // For income, the toolbar's income tab is chosen before a row is tapped, so row indexes
        // refer to the income list.
        if (income) AppFlows.tap(main.getViewCached(ViewIdentifiers.mToolbar), ViewIdentifiers.tvIncome);
        tapRow(list(main, CategoryListFragment.class), row);
        AppFlows.tap(create.requireView(), R.id.layoutMoneySource);
        // Row 0 of the money-source list is taken as the cash source.
        tapRow(list(main, ChooseMoneySourceFragment.class), 0);
        ((EditText) create.requireView().findViewById(R.id.edAmount)).setText(amount);
        AppFlows.tap(create.requireView(), R.id.layoutDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the dialog and confirmed with OK, so the date callback runs as it
        // would on a real device.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlows.idle(100);
        // On the create screen, action_menu saves and returns to Home, and the assert after the
        // idle checks that it got there.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        AppFlows.idle(300);
        assertNotNull("back on Home", AppFlows.currentFragment(main, HomeFragment.class));
    }

    /** The toolbar's period dialog on the chart tab: choose item {@code index} of list_time_chart, OK. */
    private static void period(MainActivity main, int index) {
        shadowOf(main).clickMenuItem(R.id.action_menu);
        AppFlows.idle(50);
        // The period dialog is an appcompat AlertDialog, whereas the month picker is a platform
        // AlertDialog. Casting to the wrong one fails.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The period is chosen by checking it in the dialog's list before OK reads the checked
        // item.
        d.getListView().setItemChecked(index, true);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlows.idle(300);
    }

    /**
     * The tree is searched depth first, so pickers are added in the same order as the layout.
     */
    private static void pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
    }

    private static String all(View v) {
        StringBuilder sb = new StringBuilder();
        // All text found under the view is gathered into one string by collect.
        collect(v, sb);
        return sb.toString();
    }

    private static String text(View root, int id) {
        // The cast fails if the id does not name a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
