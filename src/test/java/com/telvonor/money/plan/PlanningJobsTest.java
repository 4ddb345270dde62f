/*
 * Exercises the drawer's planning screens (debt, loans, savings, recurring payments, spending
 * plan, expense limit and currency) under Robolectric for a newly registered user. Each test opens
 * a screen by clicking its drawer row and uses the toolbar action (plus) both to open a create
 * screen and to save it. It then polls with waitFor until the list's count or total text updates.
 * The checks cover the list texts, the drawer row's value, MyAppication's cached sources and
 * balances, Firestore documents read through a polled Task, and that LiveData observers are
 * released when a screen closes. The recurring-payment tests call DailyAlertBroadcastReceiver
 * directly with the intent saved in the scheduled alarm.
 */
package com.telvonor.money.plan;

import static com.telvonor.money.plan.AppFlows.currentFragment;
import static com.telvonor.money.plan.AppFlows.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;
import com.telvonor.money.plan.activity.MainActivity;
import com.telvonor.money.plan.activity.SplashActivity;
import com.telvonor.money.plan.alarms.DailyAlertBroadcastReceiver;
import com.telvonor.money.plan.database.PlanningViewModel;
import com.telvonor.money.plan.fragment.CategoryListFragment;
import com.telvonor.money.plan.fragment.ChooseMoneySourceFragment;
import com.telvonor.money.plan.fragment.CreateTransactionFragment2;
import com.telvonor.money.plan.fragment.CreateTransactionFragment;
import com.telvonor.money.plan.fragment.CurrencyUnitFragment;
import com.telvonor.money.plan.fragment.DebtFragment;
import com.telvonor.money.plan.fragment.ExpenseLimitFragment;
import com.telvonor.money.plan.fragment.HomeFragment;
import com.telvonor.money.plan.fragment.LoanFragment;
import com.telvonor.money.plan.fragment.RecurringPaymentFragment;
import com.telvonor.money.plan.fragment.SaveMoneyFragment;
import com.telvonor.money.plan.fragment.SpendingPlanFragment;
import com.telvonor.money.plan.fragment.TransactionDetailFragment2;
import com.telvonor.money.plan.model.Balance;
import com.telvonor.money.plan.model.CategoryViewModel;
import com.telvonor.money.plan.model.NoteViewModel;
import com.telvonor.money.plan.model.MoneySource;
import com.telvonor.money.plan.model.Transaction;
import com.telvonor.money.plan.model.TransactionViewModel;
import com.telvonor.money.plan.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Issue 12: debt, loans, saving, recurring payments, spending plan, expense limit, currency. */
@RunWith(RobolectricTestRunner.class)
public class PlanningJobsTest {

    /**
     * Each table row holds the drawer row id, the list fragment class, the category the create
     * screen presets, the view holding the list's count, and the amount to type.
     */
    @Test
    public void debtLoansAndSavingListWhatTheirPlusCreates() throws Exception {
        MainActivity main = newUser();
        Object[][] jobs = {
                {R.id.layoutDebt, DebtFragment.class, "Debt", R.id.tvDebt, "1,500"},
                {R.id.layoutLoans, LoanFragment.class, "Loans", R.id.tvLoans, "700"},
                {R.id.layoutSavingMoney, SaveMoneyFragment.class, "Savings", R.id.tvRecurring, "300"},
        };
        for (Object[] job : jobs) {
            drawerRow(main, (Integer) job[0]);
            @SuppressWarnings("unchecked")
            Fragment list = currentFragment(main, (Class<Fragment>) job[1]);
            // The same list fragment object is used after saving, so the screen must come back to
            // it instead of building a new one.
            assertNotNull(job[2] + " list shown", list);
            plus(main);
            CreateTransactionFragment create = currentFragment(main, CreateTransactionFragment.class);
            assertNotNull(job[2] + ": + opens the create screen", create);
            // The create screen opened from a list must already carry that list's category.
            assertEquals(job[2], text(create.requireView(), R.id.tvCategory));
            type(create, R.id.edAmount, (String) job[4]);
            type(create, R.id.edInterestRate, "5");
            chooseFirstMoneySource(main, create);
            plus(main);
            // The count is polled because the list refreshes only after the save completes.
            waitFor(() -> "1".equals(text(list.requireView(), (Integer) job[3])));
            assertTrue(list.isVisible());
            // The list total puts a space before the currency symbol (for example "1,500 " +
            // symbol), while the drawer value does not.
            assertEquals(job[4] + " " + MyAppication.getInstance().user.getCurrencySymbol(), text(list.requireView(), R.id.tvTotal));
            assertEquals(1, ((RecyclerView) list.requireView().findViewById(R.id.mRecyclerView1)).getAdapter().getItemCount());
            assertEquals(job[4] + MyAppication.getInstance().user.getCurrencySymbol(), drawerValue(main, (Integer) job[0]));
            // Each round ends back on the drawer with no observer left, so the next job starts
            // from the same state.
            backLeavesNoObserver(main, list);
        }
    }

    /**
     * Paid yesterday, with the reminder day being today, the recurring payment must be posted once
     * the alarm fires: a notification, 200 off the month's balance and the source, and a stored
     * transaction dated today.
     */
    @Test
    public void recurringPaymentIsPostedWhenTheDailyAlarmFiresOnItsDay() throws Exception {
        MainActivity main = newUser();
        drawerRow(main, R.id.layoutRecuringPayment);
        RecurringPaymentFragment list = currentFragment(main, RecurringPaymentFragment.class);
        assertNotNull(list);
        plus(main);
        CreateTransactionFragment create = currentFragment(main, CreateTransactionFragment.class);
        // The create screen opened from the recurring list has the reminder switched on already.
        assertTrue("reminder preset", ((Switch) create.requireView().findViewById(R.id.switchNotice)).isChecked());
        chooseGroceries(main, create);
        // Paid yesterday; the reminder day of the month is today.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        create.requireView().findViewById(R.id.layoutDate).performClick();
        idle(200);
        // The date picker opened by the date row is taken as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        type(create, R.id.edAmount, "200");
        MoneySource source = chooseFirstMoneySource(main, create);
        plus(main);
        // The recurring list keeps its count in tvTotal and not in a count view.
        waitFor(() -> "1".equals(text(list.requireView(), R.id.tvTotal)));
        assertEquals("1", drawerValue(main, R.id.layoutRecuringPayment));

        MyAppication app = MyAppication.getInstance();
        // Month (yyyyMM) and day (yyyyMMdd) become ints, because Balance and Transaction keep
        // their creation value as a number.
        int month = Integer.parseInt(new SimpleDateFormat("yyyyMM").format(new Date()));
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        Balance before = monthBalance(month);
        // When the month has no cached balance yet, the total of a fresh Balance is the baseline.
        double balanceBefore = before == null ? new Balance().getNTotalBalance() : before.getNTotalBalance();
        double sourceBefore = sourceAmount(source.getSID());

        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // The saved intent of the next scheduled alarm is passed to onReceive with the application
        // context, so the alarm is never triggered through AlarmManager.
        PendingIntent scheduled = shadowOf(alarms).getNextScheduledAlarm().operation;
        Intent fired = shadowOf(scheduled).getSavedIntent();
        new DailyAlertBroadcastReceiver().onReceive(app, fired);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        // The notification text must end with the category name after ": ".
        assertTrue(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith(": Groceries"));
        assertEquals(balanceBefore - 200, monthBalance(month).getNTotalBalance(), 0.001);
        assertEquals(sourceBefore - 200, sourceAmount(source.getSID()), 0.001);
        List<Transaction> posted = storedTransactions(app, month);
        // The posted copy must carry today's date, the amount 200 and the added flag.
        assertTrue("posted for today", posted.stream().anyMatch(t -> t.getDateCreate() == today && t.getAmount() == 200 && t.isAdded()));
    }

    /**
     * A planned transaction of 1,200 must be listed and lower the month's balance, cached and
     * stored. It must leave the money source alone, and deleting it from its detail must empty the
     * list.
     */
    @Test
    public void spendingPlanListsPlannedTransactionsAndDetailDeletesThem() throws Exception {
        MainActivity main = newUser();
        double sourceBefore = MyAppication.getInstance().getMoneySources().get(0).getNAmount();
        int month = Integer.parseInt(new SimpleDateFormat("yyyyMM").format(new Date()));
        // monthBalance is called twice, and a missing month falls back to a fresh Balance's total.
        double balanceBefore = monthBalance(month) == null ? new Balance().getNTotalBalance() : monthBalance(month).getNTotalBalance();
        drawerRow(main, R.id.layoutSpedingPlan);
        SpendingPlanFragment plan = currentFragment(main, SpendingPlanFragment.class);
        assertNotNull(plan);
        plus(main);
        CreateTransactionFragment2 create = currentFragment(main, CreateTransactionFragment2.class);
        assertNotNull("+ opens the planned-transaction screen", create);
        plus(main);
        assertEquals(main.getString(R.string.message_input_amount), ShadowToast.getTextOfLatestToast());
        // The amount is typed with a grouping separator; the balance checks below expect it to
        // count as 1200.
        type(create, R.id.edAmount, "1,200");
        plus(main);
        assertEquals(main.getString(R.string.message_choose_category), ShadowToast.getTextOfLatestToast());
        // The refusals come as amount first, then category; source checks are not reached before
        // both are set.
        chooseGroceries(main, create);
        chooseFirstMoneySource(main, create);
        plus(main);
        waitFor(() -> "1".equals(text(plan.requireView(), R.id.tvRecurring)));
        assertTrue(plan.isVisible());
        assertEquals("1,200 " + MyAppication.getInstance().user.getCurrencySymbol(), text(plan.requireView(), R.id.tvTotal));
        assertEquals("1", drawerValue(main, R.id.layoutSpedingPlan));
        // Unlike the other create screens, this save must not touch the source, but it must lower
        // the month's balance: balanceBefore - 1200.
        assertEquals("not added to the money source", sourceBefore, MyAppication.getInstance().getMoneySources().get(0).getNAmount(), 0.001);
        assertEquals("the month's balance, cached", balanceBefore - 1200, monthBalance(month).getNTotalBalance(), 0.001);
        MyAppication app = MyAppication.getInstance();
        Task<QuerySnapshot> balances = app.getFirestore().collection(AppConstants.getTableUser()).document(app.user.getPath()).collection(AppConstants.getTableBalance()).get();
        // The store read is polled until the Task completes before getResult is called.
        waitFor(balances::isComplete);
        assertTrue("and stored", balances.getResult().toObjects(Balance.class).stream().anyMatch(b -> b.getDateCreate() == month && b.getNTotalBalance() == balanceBefore - 1200));
        assertFalse("the closed create screen observes nothing", ViewModelProviders.of(main).get(CategoryViewModel.class).getSelected().hasObservers()
                || ViewModelProviders.of(main).get(NoteViewModel.class).getSelected().hasObservers());

        LiveData<Transaction> selected = ViewModelProviders.of(main).get(TransactionViewModel.class).getSelected();
        // The observer count is taken before the detail opens, so that the delete can be checked
        // to remove only the detail's observer.
        int observers = AppFlows.observers(selected);
        tapRow(main, plan, 0);
        TransactionDetailFragment2 detail = currentFragment(main, TransactionDetailFragment2.class);
        assertNotNull(detail);
        assertEquals("Groceries", text(detail.requireView(), R.id.tvName));
        // The detail shows the amount directly followed by the symbol, with no space.
        assertEquals("1,200" + MyAppication.getInstance().user.getCurrencySymbol(), text(detail.requireView(), R.id.tvAmount));
        detail.requireView().findViewById(R.id.tvDelete).performClick();
        idle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0".equals(text(plan.requireView(), R.id.tvRecurring)));
        assertTrue(plan.isVisible());
        assertEquals("0", drawerValue(main, R.id.layoutSpedingPlan));
        assertEquals("issue 22: the detail's observer leaves with it", observers, AppFlows.observers(selected));
        backLeavesNoObserver(main, plan);
    }

    /**
     * A loan of 700 made this month must count toward a 5,000 limit: 700 / 5000 = 14%, which the
     * progress bar shows.
     */
    @Test
    public void expenseLimitShowsHowMuchThisMonthUses() throws Exception {
        MainActivity main = newUser();
        drawerRow(main, R.id.layoutLoans);
        plus(main);
        CreateTransactionFragment create = currentFragment(main, CreateTransactionFragment.class);
        type(create, R.id.edAmount, "700");
        type(create, R.id.edInterestRate, "5");
        chooseFirstMoneySource(main, create);
        plus(main);
        // The test waits until the loan list is back before pressing back to the drawer.
        waitFor(() -> currentFragment(main, LoanFragment.class) != null);
        main.onBackPressed();
        idle(200);

        LiveData<Transaction> selected = ViewModelProviders.of(main).get(TransactionViewModel.class).getSelected();
        int observersBefore = observers(selected);
        drawerRow(main, R.id.layoutExpenseLimit);
        ExpenseLimitFragment limit = currentFragment(main, ExpenseLimitFragment.class);
        assertNotNull(limit);
        limit.requireView().findViewById(R.id.tvSave).performClick();
        // An empty limit is refused with an error on the amount field rather than a toast.
        assertEquals("an empty limit is refused", main.getString(R.string.message_input_amount),
                ((EditText) limit.requireView().findViewById(R.id.edAmount)).getError());
        type(limit, R.id.edAmount, "5,000");
        limit.requireView().findViewById(R.id.tvSave).performClick();
        // A valid save closes the limit screen, and the observer count must return to the one
        // taken before it opened.
        waitFor(() -> currentFragment(main, ExpenseLimitFragment.class) == null);
        assertEquals("the left screen observes no more", observersBefore, observers(selected));
        assertEquals("5,000" + MyAppication.getInstance().user.getCurrencySymbol(), drawerValue(main, R.id.layoutExpenseLimit));

        drawerRow(main, R.id.layoutExpenseLimit);
        ExpenseLimitFragment again = currentFragment(main, ExpenseLimitFragment.class);
        assertEquals("5,000", ((EditText) again.requireView().findViewById(R.id.edAmount)).getText().toString());
        // 700 / 5000 = 0.14, shown as progress 14, which is polled because the figure is computed
        // after the screen opens.
        waitFor(() -> ((ProgressBar) again.requireView().findViewById(R.id.progressBar)).getProgress() == 14);
        // The "your currency" line ends with the month's use, 700.
        assertTrue(text(again.requireView(), R.id.tvYourCurrency).endsWith(" 700"));
    }

    @Test
    public void currencyChangeShowsTheNewSymbolEverywhere() throws Exception {
        // Turned first (a rotation): Home and the drawer get new views, the activity's view models stay.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, newUser().getIntent()).setup().recreate().get();
        // The recreated activity needs to settle before its drawer row can be clicked.
        idle(300);
        drawerRow(main, R.id.layoutCurrency);
        CurrencyUnitFragment unit = currentFragment(main, CurrencyUnitFragment.class);
        assertNotNull(unit);
        unit.requireView().findViewById(R.id.layoutMoneySource).performClick();
        idle(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int eur = -1;
        // The currency list is scanned for the code "EUR" to find the row to check in the dialog.
        for (int i = 0; i < unit.getCurrencies().size(); i++) if ("EUR".equals(unit.getCurrencies().get(i).getCode())) eur = i;
        dialog.getListView().setItemChecked(eur, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The symbol is polled on the cached user, because the change is saved before it shows.
        waitFor(() -> "€".equals(MyAppication.getInstance().user.getCurrencySymbol()));
        idle(200);
        assertTrue(text(unit.requireView(), R.id.tvYourCurrency).endsWith(": EUR (Euro)"));
        assertEquals("EUR - €", drawerValue(main, R.id.layoutCurrency));
        main.onBackPressed();
        idle(200);
        // Home's currency text and an empty debt list ("0 €") must both show the new symbol after
        // going back.
        assertEquals("€", text(currentFragment(main, HomeFragment.class).requireView(), R.id.tvCurrency));
        drawerRow(main, R.id.layoutDebt);
        assertEquals("0 €", text(currentFragment(main, DebtFragment.class).requireView(), R.id.tvTotal));
    }

    /**
     * Refusals come as amount, then money source, then interest rate, and two debts of 1,500 and
     * 500 must add up on the list and in the drawer.
     */
    @Test
    public void createScreenRefusesIncompleteInputAndListTotalsAddUp() throws Exception {
        MainActivity main = newUser();
        drawerRow(main, R.id.layoutDebt);
        DebtFragment debt = currentFragment(main, DebtFragment.class);
        plus(main);
        CreateTransactionFragment create = currentFragment(main, CreateTransactionFragment.class);
        plus(main);
        assertEquals(main.getString(R.string.message_input_amount), ShadowToast.getTextOfLatestToast());
        type(create, R.id.edAmount, "1,500");
        plus(main);
        assertEquals(main.getString(R.string.message_choose_moneysource), ShadowToast.getTextOfLatestToast());
        chooseFirstMoneySource(main, create);
        plus(main);
        assertEquals("debt needs an interest rate", main.getString(R.string.message_input_interest_rate), ShadowToast.getTextOfLatestToast());
        // The refused save must keep the same create screen, with its typed values.
        assertSame(create, currentFragment(main, CreateTransactionFragment.class));
        type(create, R.id.edInterestRate, "5");
        plus(main);
        waitFor(() -> "1".equals(text(debt.requireView(), R.id.tvDebt)));
        idle(1100); // a second later, as a person would be

        plus(main);
        CreateTransactionFragment second = currentFragment(main, CreateTransactionFragment.class);
        type(second, R.id.edAmount, "500");
        type(second, R.id.edInterestRate, "3");
        chooseFirstMoneySource(main, second);
        plus(main);
        waitFor(() -> "2".equals(text(debt.requireView(), R.id.tvDebt)));
        String symbol = MyAppication.getInstance().user.getCurrencySymbol();
        // 1,500 + 500 = 2,000, with a space before the symbol on the list and none in the drawer.
        assertEquals("2,000 " + symbol, text(debt.requireView(), R.id.tvTotal));
        assertEquals("2,000" + symbol, drawerValue(main, R.id.layoutDebt));
    }

    /**
     * A recurring payment already dated today must not be posted again when the alarm fires: no
     * notification, no change to source or balance, and still one stored transaction.
     */
    @Test
    public void recurringPaymentAlreadyDatedTodayIsNotPostedAgain() throws Exception {
        MainActivity main = newUser();
        drawerRow(main, R.id.layoutRecuringPayment);
        RecurringPaymentFragment list = currentFragment(main, RecurringPaymentFragment.class);
        plus(main);
        CreateTransactionFragment create = currentFragment(main, CreateTransactionFragment.class);
        chooseGroceries(main, create);
        type(create, R.id.edAmount, "200");
        MoneySource source = chooseFirstMoneySource(main, create);
        plus(main);
        waitFor(() -> "1".equals(text(list.requireView(), R.id.tvTotal)));
        double sourceBefore = sourceAmount(source.getSID());
        int month = Integer.parseInt(new SimpleDateFormat("yyyyMM").format(new Date()));
        // monthBalance may return null, but the create above has just made this month's balance.
        double balanceBefore = monthBalance(month).getNTotalBalance();

        DailyAlertBroadcastReceiver receiver = new DailyAlertBroadcastReceiver();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        receiver.onReceive(MyAppication.getInstance(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        // The receiver's first-load flag is polled before the checks, so that the absence of a
        // notification is not just work still pending.
        waitFor(receiver::getFirstLoad);
        idle(300);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(sourceBefore, sourceAmount(source.getSID()), 0.001);
        assertEquals(balanceBefore, monthBalance(month).getNTotalBalance(), 0.001);
        // Only the original transaction is stored for the month.
        assertEquals(1, storedTransactions(MyAppication.getInstance(), month).size());
        backLeavesNoObserver(main, list);
    }

    // ---- helpers ----

    /** The app starts on the splash screen (which loads the category lists), then a new user registers. */
    private static MainActivity newUser() throws Exception {
        AppFlows.launch(SplashActivity.class);
        idle(200);
        return AppFlows.registerNewUser();
    }

    /** Goes back from a list screen; the screen leaves no observer on its lists. */
    private static void backLeavesNoObserver(MainActivity main, Fragment list) {
        // The view model is taken before going back, so that the instance the screen used is the
        // one checked after it closes.
        PlanningViewModel m = ViewModelProviders.of(list).get(PlanningViewModel.class);
        main.onBackPressed();
        idle(200);
        // All five lists are checked whichever the screen used, so a leftover observer on any of
        // them fails.
        for (LiveData<?> d : new LiveData<?>[]{m.getLoanTransactions(), m.getDebtTransactions(),
                m.getSavingsTransactions(), m.getUnaddedTransactions(), m.getReminderTransactions()}) {
            assertFalse(list.getClass().getSimpleName() + " left an observer", d.hasObservers());
        }
    }

    private static int observers(LiveData<?> data) throws Exception {
        // The private mObservers map is read by reflection to get an exact count; hasObservers
        // only tells whether there are any. This depends on the library's private field name.
        Field f = LiveData.class.getDeclaredField("mObservers");
        f.setAccessible(true);
        return ((SafeIterableMap<?, ?>) f.get(data)).size();
    }

    /**
     * A single-method interface, so that waitFor accepts lambdas and method references.
     */
    interface Check {
        boolean ok();
    }

    private static void waitFor(Check check) {
        // It polls up to 200 rounds of idle(20) and stops as soon as the check holds; the final
        // assert checks again, so a timeout fails with a message.
        for (int i = 0; i < 200 && !check.ok(); i++) idle(20);
        assertTrue("condition reached in time", check.ok());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Fragment f, int id, String s) {
        ((EditText) f.requireView().findViewById(id)).setText(s);
    }

    private static void drawerRow(MainActivity main, int rowId) {
        main.findViewById(rowId).performClick();
        idle(300);
    }

    private static String drawerValue(MainActivity main, int rowId) {
        // The value a drawer row shows is its tvValue text.
        return text(main.findViewById(rowId), R.id.tvValue);
    }

    private static void plus(MainActivity main) {
        // The same toolbar item opens a create screen from a list and saves on a create screen, so
        // the order of calls decides which happens.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        idle(300);
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // The decor view is measured and laid out at a fixed 1080 by 4000 size, so that the lists
        // bind rows; without layout, no view holder exists for a position.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private static void tapRow(Activity a, Fragment f, int position) {
        layout(a);
        RecyclerView rv = f.requireView().findViewById(R.id.mRecyclerView1);
        // This returns null for a row that is not laid out, which the assert reports.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", h);
        h.itemView.performClick();
        idle(300);
    }


    /**
     * Row 1 of the category list is expected to be "Groceries", and the create screen must show it
     * once the list closes.
     */
    private static void chooseGroceries(MainActivity main, Fragment create) {
        create.requireView().findViewById(R.id.layoutChooseCategory).performClick();
        idle(300);
        CategoryListFragment categories = currentFragment(main, CategoryListFragment.class);
        assertNotNull("category list", categories);
        tapRow(main, categories, 1);
        assertEquals("Groceries", text(create.requireView(), R.id.tvCategory));
    }

    private static Balance monthBalance(int month) {
        // It returns null when the month has no cached balance, and the callers fall back to a
        // fresh Balance.
        for (Balance b : MyAppication.getInstance().getBalances()) if (b.getDateCreate() == month) return b;
        return null;
    }

    private static double sourceAmount(String sid) {
        // It looks up by SID rather than by index, so the sources' order doesn't matter.
        for (MoneySource m : MyAppication.getInstance().getMoneySources()) if (sid.equals(m.getSID())) return m.getNAmount();
        throw new AssertionError("no money source " + sid);
    }

    /** This month's transactions as the store holds them. */
    private static List<Transaction> storedTransactions(MyAppication app, int month) {
        // The month's transactions come from the user's balance document for that month, and the
        // read is polled before getResult.
        Task<QuerySnapshot> task = app.getFirestore().collection(AppConstants.getTableUser())
                .document(app.user.getPath()).collection(AppConstants.getTableBalance())
                .document(String.valueOf(month)).collection(AppConstants.getTableTransaction()).get();
        waitFor(task::isComplete);
        return task.getResult().toObjects(Transaction.class);
    }

    private static MoneySource chooseFirstMoneySource(MainActivity main, Fragment create) {
        create.requireView().findViewById(R.id.layoutMoneySource).performClick();
        idle(300);
        ChooseMoneySourceFragment choose = currentFragment(main, ChooseMoneySourceFragment.class);
        assertNotNull("money source chooser", choose);
        // Source 0 is read before the tap and returned, so callers can find it again by SID after
        // its amount changes.
        MoneySource source = MyAppication.getInstance().getMoneySources().get(0);
        tapRow(main, choose, 0);
        assertEquals(source.getSName(), text(create.requireView(), R.id.tvMoneySource));
        return source;
    }
}
