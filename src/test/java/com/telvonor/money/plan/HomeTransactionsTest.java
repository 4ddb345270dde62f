/*
 * Drives the app's Home screen under Robolectric the way a user would. Each test starts on the
 * splash screen, registers a new user through AppFlows, and then creates, filters, transfers,
 * opens, edits and deletes transactions by tapping the + button, the pickers and the toolbar
 * action. Results are checked in three places: the texts Home and the detail screen show, the
 * money sources and balances cached by MyAppication, and the documents read back from Firestore
 * under the user's balance document for a month. The shared helpers end with AppFlows.idle so that
 * the assertions that follow see the finished work. The tests rely on source(0) being the
 * registered user's own money source ("Cash"), with addSource appending "Bank" at index 1.
 */
package com.telvonor.money.plan;

import static org.junit.Assert.*;
import static com.telvonor.money.plan.AppFlows.collect;
import static com.telvonor.money.plan.AppFlows.layout;
import static com.telvonor.money.plan.AppFlows.list;
import static com.telvonor.money.plan.AppFlows.tapRow;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvonor.money.plan.activity.MainActivity;
import com.telvonor.money.plan.activity.SplashActivity;
import com.telvonor.money.plan.fragment.CategoryListFragment;
import com.telvonor.money.plan.fragment.ChooseMoneySourceFragment;
import com.telvonor.money.plan.fragment.CreateTransactionFragment;
import com.telvonor.money.plan.fragment.HomeFragment;
import com.telvonor.money.plan.fragment.NoteEditFragment;
import com.telvonor.money.plan.model.MoneySource;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Switch;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.telvonor.money.plan.fragment.TransactionDetailFragment;
import com.telvonor.money.plan.fragment.TransferTransactionFragment;
import com.telvonor.money.plan.fragment.EditTransactionFragment;
import com.telvonor.money.plan.model.Balance;
import com.telvonor.money.plan.model.CategoryTransferViewModel;
import com.telvonor.money.plan.model.CategoryViewModel;
import com.telvonor.money.plan.model.MoneySourceTransferViewModel;
import com.telvonor.money.plan.model.NoteTransferViewModel;
import com.telvonor.money.plan.model.NoteViewModel;
import com.telvonor.money.plan.model.Transaction;
import com.telvonor.money.plan.model.TransactionViewModel;
import com.telvonor.money.plan.util.AppConstants;
import com.telvonor.money.plan.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: Home, create, transfer, detail and delete; issues 7 and 16: edit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTransactionsTest {

    /**
     * Two expenses of 120 and 30 from source 0 must sum to 150 on Home's expense figure. They must
     * give -150 for the balance, for the source and for the cached month balance.
     */
    @Test
    public void createStoresItAndHomeShowsNewTotals() throws Exception {
        MainActivity main = start();
        addItem(main, false, 0, "120", "lunch");
        addItem(main, false, 0, "30", "bus");
        View home = homeView(main);
        assertEquals("150", text(home, R.id.tvExpense));
        assertEquals("-150", text(home, R.id.tvBalance));
        assertTrue(rows(home).contains("lunch") && rows(home).contains("bus"));
        assertEquals(-150.0, source(0).getNAmount(), 0.001);
        assertEquals(-150.0, monthBalance().getNTotalBalance(), 0.001);
        List<Transaction> stored = stored();
        assertEquals(2, stored.size());
        assertEquals(120.0, byNote(stored, "lunch").getAmount(), 0.001);
        // The stored amount is unsigned (120 for lunch), while the later entry's total amount is
        // expected to be -150, both expenses taken together with the expense sign.
        assertEquals(-150.0, byNote(stored, "bus").getTotalAmount(), 0.001);
    }

    /**
     * Save is pressed again after each missing field to check that the refusals come in order:
     * amount first, then category, then money source.
     */
    @Test
    public void createRefusesMissingAmountCategoryOrSource() throws Exception {
        MainActivity main = start();
        AppFlows.tap(homeView(main), R.id.fabAdd);
        CreateTransactionFragment create = AppFlows.currentFragment(main, CreateTransactionFragment.class);
        save(main);
        assertEquals(main.getString(R.string.message_input_amount), ShadowToast.getTextOfLatestToast());
        ((EditText) create.requireView().findViewById(R.id.edAmount)).setText("50");
        save(main);
        assertEquals(main.getString(R.string.message_choose_category), ShadowToast.getTextOfLatestToast());
        AppFlows.tap(create.requireView(), R.id.layoutChooseCategory);
        // Only a category is picked here; the money source stays unset, so the third save must
        // still be refused.
        tapRow(list(main, CategoryListFragment.class), 0);
        save(main);
        assertEquals(main.getString(R.string.message_choose_moneysource), ShadowToast.getTextOfLatestToast());
        // assertSame proves that the refused saves neither closed the create screen nor replaced
        // it, and the next two lines prove that nothing was written and nothing was charged.
        assertSame(create, AppFlows.currentFragment(main, CreateTransactionFragment.class));
        assertTrue(stored().isEmpty());
        assertEquals(0.0, source(0).getNAmount(), 0.001);
    }

    /**
     * Coffee (40, expense) goes to source 0 and salary (900, income) goes to Bank at index 1, so
     * the filters, the source switch and the month change each have something to tell apart.
     */
    @Test
    public void homeFiltersSwitchesSourceLoadsMonthAndOpensDetail() throws Exception {
        MainActivity main = start();
        addSource("Bank", 500);
        addItem(main, false, 0, "40", "coffee");
        addItem(main, true, 1, "900", "salary");
        View home = homeView(main);
        // The month caption uses the "MMMM, yyyy" pattern in the default locale, so the assertion
        // builds the expected text with that same pattern.
        assertEquals(new SimpleDateFormat("MMMM, yyyy").format(new Date()), text(home, R.id.tvTime));
        assertEquals("900", text(home, R.id.tvIncome));
        assertEquals("40", text(home, R.id.tvExpense));
        // The three title taps filter the list to expenses, then to income, then to all; each
        // check reads every row's text through rows.
        AppFlows.tap(home, R.id.tvExpenseTitle);
        assertTrue(rows(home).contains("coffee") && !rows(home).contains("salary"));
        AppFlows.tap(home, R.id.tvIncomTitle);
        assertTrue(!rows(home).contains("coffee") && rows(home).contains("salary"));
        AppFlows.tap(home, R.id.tvAllTitle);
        assertTrue(rows(home).contains("coffee") && rows(home).contains("salary"));

        AppFlows.tap(home, R.id.tvName);
        // The source chooser is a dialog fragment tagged "dialog"; row 1 is Bank, the second entry
        // in the cached source list.
        DialogFragment chooser = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        tapRow(chooser.requireView().findViewById(R.id.mRecyclerView), 1);
        assertEquals("Bank", text(home, R.id.tvName));
        // Bank's 500 plus the 900 salary gives 1400, formatted with the app's own number format so
        // that grouping matches what Home prints.
        assertEquals(AppUtils.INSTANCE.getNumberFormat().format(1400), text(home, R.id.tvBalance));

        Calendar last = Calendar.getInstance();
        // Calendar.add rolls over the year, so in January this lands on December of the year
        // before, and pickMonth sets both pickers from it.
        last.add(Calendar.MONTH, -1);
        pickMonth(main, last);
        assertEquals(new SimpleDateFormat("MMMM, yyyy").format(last.getTime()), text(home, R.id.tvTime));
        // The previous month holds no transactions, so its expense reads "0"; picking the current
        // month again must bring back the 40.
        assertEquals("0", text(home, R.id.tvExpense));
        assertFalse(rows(home).contains("coffee"));
        pickMonth(main, Calendar.getInstance());
        assertEquals("40", text(home, R.id.tvExpense));

        // Tapping row 1 of Home's list only has to open a detail screen here; which transaction it
        // shows is not checked.
        tapRow(home.findViewById(R.id.mRecyclerView), 1);
        assertNotNull(AppFlows.currentFragment(main, TransactionDetailFragment.class));
    }

    /**
     * After one online create, the active network is cleared. The second create must still end on
     * Home with no exit question, since addItem asserts both. It must count in the totals: 120 +
     * 30 = 150.
     */
    @Test
    public void offlineCreateInAKnownMonthClosesOnlyTheCreateScreen() throws Exception {
        MainActivity main = start();
        addItem(main, false, 0, "120", "lunch");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's availability check reports offline, and the next
        // assertion confirms this before the create.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppUtils.INSTANCE.isNetworkAvailable(main));
        addItem(main, false, 0, "30", "bus");
        View home = homeView(main);
        assertEquals("150", text(home, R.id.tvExpense));
        assertTrue(rows(home).contains("bus"));
        assertEquals(-150.0, source(0).getNAmount(), 0.001);
    }

    /**
     * Moving 200 from Bank (500) to Cash (0) must leave 300 and 200, store two linked documents
     * and leave the month's balance unchanged.
     */
    @Test
    public void transferMovesTheAmountBetweenSources() throws Exception {
        MainActivity main = start();
        addSource("Bank", 500);
        AppFlows.tap(homeView(main), R.id.fabAdd);
        // The transfer tab is tapped through the activity and not the create fragment's view,
        // because the transfer screen replaces the create screen.
        AppFlows.tap(main, R.id.tvTransfer);
        TransferTransactionFragment transfer = AppFlows.currentFragment(main, TransferTransactionFragment.class);
        assertNotNull("transfer screen", transfer);
        View t = transfer.requireView();
        ((EditText) t.findViewById(R.id.edAmount)).setText("200");
        // With only the amount typed, the first refusal names the income category.
        save(main);
        assertEquals(main.getString(R.string.message_choose_income_category), ShadowToast.getTextOfLatestToast());
        AppFlows.tap(t, R.id.layoutMoneySourceTransfer);
        // Chooser row 1 (Bank) is the sender and row 0 (Cash) is the receiver.
        tapRow(list(main, ChooseMoneySourceFragment.class), 1);
        AppFlows.tap(t, R.id.layoutMoneySourceRecieve);
        tapRow(list(main, ChooseMoneySourceFragment.class), 0);
        AppFlows.tap(t, R.id.layoutChooseCategoryIncome);
        tapRow(list(main, CategoryListFragment.class), 0);
        save(main);
        // Bank: 500 - 200 = 300; Cash: 0 + 200 = 200.
        assertEquals(300.0, source(1).getNAmount(), 0.001);
        assertEquals(200.0, source(0).getNAmount(), 0.001);
        List<Transaction> stored = stored();
        assertEquals(2, stored.size());
        // Both halves carry transfer flag 1 and amount 200. The expense half names Bank by the SID
        // addSource built ("s" + name), and the other half carries "0".
        for (Transaction s : stored) {
            assertEquals(1, s.getTransfer());
            assertEquals(200.0, s.getAmount(), 0.001);
            assertEquals(s.getType() == AppConstants.INSTANCE.getExpenseType() ? "sBank" : "0", s.getMoneySourceID());
        }
        // The two halves cancel in the month balance, -200 + 200 = 0.
        assertEquals(0.0, monthBalance().getNTotalBalance(), 0.001);
        main.onBackPressed();
        AppFlows.idle(200);
        // The three transfer view models belong to the activity, so they outlive the closed
        // screen; after going back, none of them may still have an observer.
        assertFalse("the closed transfer screen observes nothing", observed(ViewModelProviders.of(main).get(NoteTransferViewModel.class).getSelected(),
                ViewModelProviders.of(main).get(MoneySourceTransferViewModel.class).getSelected(), ViewModelProviders.of(main).get(CategoryTransferViewModel.class).getSelected()));
        View home = homeView(main);
        // Home's balance shows Cash after it received 200, while expense and income stay "0", so
        // the transfer counts in neither total.
        assertEquals("200", text(home, R.id.tvBalance));
        assertEquals("0", text(home, R.id.tvExpense));
        assertEquals("0", text(home, R.id.tvIncome));
    }

    /**
     * A "Loans" expense with a reminder and an interest rate must show both on the detail screen,
     * take an end date from the edit screen, and give its 75 back to Cash when deleted.
     */
    @Test
    public void detailShowsReminderAndInterestAndDeleteGivesTheAmountBack() throws Exception {
        MainActivity main = start();
        AppFlows.tap(homeView(main), R.id.fabAdd);
        CreateTransactionFragment create = AppFlows.currentFragment(main, CreateTransactionFragment.class);
        View c = create.requireView();
        AppFlows.tap(c, R.id.layoutChooseCategory);
        // The category is picked by its text, because the reminder and interest-rate checks that
        // follow depend on Loans.
        tapRowWithText(list(main, CategoryListFragment.class), "Loans");
        AppFlows.tap(c, R.id.layoutMoneySource);
        tapRow(list(main, ChooseMoneySourceFragment.class), 0);
        ((EditText) c.findViewById(R.id.edAmount)).setText("75");
        AppFlows.tap(c, R.id.tvAddMoreOption);
        ((Switch) c.findViewById(R.id.switchNotice)).setChecked(true);
        // With the reminder switched on and no date picked, the save is refused with the
        // reminder-date toast.
        save(main);
        assertEquals(main.getString(R.string.message_remind_date), ShadowToast.getTextOfLatestToast());
        AppFlows.tap(c, R.id.layoutRemind);
        DialogFragment date = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("date");
        ((DatePickerDialog) date.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlows.idle(100);
        save(main);
        assertEquals(main.getString(R.string.message_input_interest_rate), ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.edInterestRate)).setText(".");
        save(main);
        assertEquals("a lone point is no rate", main.getString(R.string.message_input_interest_rate), ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
        ((EditText) c.findViewById(R.id.edInterestRate)).setText("5");
        save(main);

        LiveData<Transaction> selected = ViewModelProviders.of(main).get(TransactionViewModel.class).getSelected();
        // The observer count is taken before the detail opens, so that the final check can prove
        // that the detail removed its own observer and no more.
        int observers = AppFlows.observers(selected);
        tapRow(homeView(main).findViewById(R.id.mRecyclerView), 1);
        TransactionDetailFragment detail = AppFlows.currentFragment(main, TransactionDetailFragment.class);
        View d = detail.requireView();
        String today = new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(new Date());
        assertTrue(text(d, R.id.tvAmount).startsWith("75"));
        assertEquals("Loans", text(d, R.id.tvName));
        assertEquals("Cash", text(d, R.id.tvMoneySource));
        assertEquals(today, text(d, R.id.tvDate));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layoutRemind).getVisibility());
        assertEquals(today, text(d, R.id.tvDateReminders));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layoutInterestRate).getVisibility());
        // The typed "5" comes back as "5.0", because the rate is kept as a number and printed
        // back.
        assertEquals("5.0", text(d, R.id.edInterestRate));
        assertEquals(-75.0, source(0).getNAmount(), 0.001);
        // issue 22: an end date changed on the edit screen shows on the detail
        save(main);
        EditTransactionFragment edit = AppFlows.currentFragment(main, EditTransactionFragment.class);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 2);
        pickDate(main, edit.requireView(), R.id.layoutDateEnd, end);
        save(main);
        // The end date is read from d, the detail view captured before editing, so the detail must
        // refresh in place after the edit closes.
        assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(end.getTime()), text(d, R.id.tvDateEnd));

        AppFlows.tap(d, R.id.tvDelete);
        // The delete question is a dialog fragment tagged "delete"; confirming it must return the
        // 75 (Cash goes from -75 back to 0) and remove the document.
        confirm(main, "delete");
        assertEquals(0.0, source(0).getNAmount(), 0.001);
        assertTrue(stored().isEmpty());
        View home = homeView(main);
        assertEquals("0", text(home, R.id.tvBalance));
        assertFalse(rows(home).contains("Loans"));
        // The count must equal the one taken before the detail opened.
        assertEquals("the detail's observer leaves with it", observers, AppFlows.observers(selected));
    }

    /**
     * An edit from 100 to 160 and then to 90 must replace the stored document each time. It must
     * move Cash and the month balance by the difference, not by the new amount on top of the old
     * one.
     */
    @Test
    public void editChangesAmountAndNoteAndTotalsByTheDifference() throws Exception {
        MainActivity main = start();
        addItem(main, false, 0, "100", "old note");
        tapRow(homeView(main).findViewById(R.id.mRecyclerView), 1);
        // The toolbar action on the detail screen opens the edit screen, prefilled with the stored
        // amount.
        save(main);
        EditTransactionFragment edit = AppFlows.currentFragment(main, EditTransactionFragment.class);
        assertNotNull("edit screen", edit);
        EditText amount = edit.requireView().findViewById(R.id.edAmount);
        assertEquals("100", amount.getText().toString());
        // An emptied amount is refused with the same toast as on the create screen, and the edit
        // screen stays.
        amount.setText("");
        save(main);
        assertEquals(main.getString(R.string.message_input_amount), ShadowToast.getTextOfLatestToast());
        assertSame(edit, AppFlows.currentFragment(main, EditTransactionFragment.class));
        amount.setText("160");
        AppFlows.tap(edit.requireView(), R.id.layoutNote);
        ((EditText) AppFlows.currentFragment(main, NoteEditFragment.class).requireView().findViewById(R.id.edNote)).setText("new note");
        // Two saves: the first leaves the note screen, the second saves the edit.
        save(main);
        save(main);

        TransactionDetailFragment detail = AppFlows.currentFragment(main, TransactionDetailFragment.class);
        assertNotNull("back on the detail", detail);
        assertTrue(text(detail.requireView(), R.id.tvAmount).startsWith("160"));
        assertEquals("new note", text(detail.requireView(), R.id.tvNote));
        List<Transaction> stored = stored();
        assertEquals(1, stored.size());
        assertEquals(160.0, stored.get(0).getAmount(), 0.001);
        assertEquals("new note", stored.get(0).getNote());
        // Cash moves by the difference, -100 - 60 = -160, and not by -100 - 160 = -260.
        assertEquals(-160.0, source(0).getNAmount(), 0.001);
        assertEquals(-160.0, monthBalance().getNTotalBalance(), 0.001);
        // edited again from the same detail screen: the new document is the one replaced
        save(main);
        edit = AppFlows.currentFragment(main, EditTransactionFragment.class);
        ((EditText) edit.requireView().findViewById(R.id.edAmount)).setText("90");
        // From 160 to 90, Cash moves by +70 to -90 and the store still holds one document.
        save(main);
        stored = stored();
        assertEquals(1, stored.size());
        assertEquals(90.0, stored.get(0).getAmount(), 0.001);
        assertEquals(-90.0, source(0).getNAmount(), 0.001);
        main.onBackPressed();
        AppFlows.idle(200);
        // The note and category view models belong to the activity; after going back, neither the
        // create screen nor the edit screen may still observe them.
        assertFalse("the closed create and edit screens observe nothing", observed(ViewModelProviders.of(main).get(NoteViewModel.class).getSelected(),
                ViewModelProviders.of(main).get(CategoryViewModel.class).getSelected()));
        View home = homeView(main);
        // Home reflects only the last edit: expense 90, balance -90, and the old note is no longer
        // in any row.
        assertEquals("90", text(home, R.id.tvExpense));
        assertEquals("-90", text(home, R.id.tvBalance));
        assertTrue(rows(home).contains("new note") && !rows(home).contains("old note"));
    }

    /** Issue 16: the edit screen keeps its own source over one a delete published, until one is picked there; after a move to last month, delete removes the new document. */
    @Test
    public void editKeepsItsOwnSourceAndDeleteAfterAMonthChangeActsOnTheNewDocument() throws Exception {
        // Bank holds 1000 and groceries (90) is taken from it; coffee (30) is taken from Cash and
        // then deleted, and the delete leaves Cash as the last published source.
        MainActivity main = start();
        addSource("Bank", 1000);
        addItem(main, false, 1, "90", "groceries");
        addItem(main, false, 0, "30", "coffee");
        tapRowWithText(homeView(main).findViewById(R.id.mRecyclerView), "coffee");
        AppFlows.tap(AppFlows.currentFragment(main, TransactionDetailFragment.class).requireView(), R.id.tvDelete);
        confirm(main, "delete");
        tapRowWithText(homeView(main).findViewById(R.id.mRecyclerView), "groceries");
        save(main);
        EditTransactionFragment edit = AppFlows.currentFragment(main, EditTransactionFragment.class);
        // The edit screen must show the transaction's own source, Bank, and not Cash, which the
        // delete just published.
        assertEquals("Bank", text(edit.requireView(), R.id.tvMoneySource));
        AppFlows.tap(edit.requireView(), R.id.layoutMoneySource);
        tapRow(list(main, ChooseMoneySourceFragment.class), 0); // Cash, the very source the delete published
        assertEquals("Cash", text(edit.requireView(), R.id.tvMoneySource));
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Moving the date into the previous month makes the save write under last month's balance
        // document.
        pickDate(main, edit.requireView(), R.id.layoutDate, last);
        save(main);
        String lastMonth = new SimpleDateFormat("yyyyMM").format(last.getTime());
        // Bank gets its 90 back (910 + 90 = 1000) and Cash, at 0 since the coffee was deleted,
        // goes to -90.
        assertEquals(1, stored(lastMonth).size());
        assertEquals(1000.0, source(1).getNAmount(), 0.001);
        assertEquals(-90.0, source(0).getNAmount(), 0.001);

        // The detail now refers to the moved document, so its delete must empty last month and
        // return Cash to 0.
        AppFlows.tap(AppFlows.currentFragment(main, TransactionDetailFragment.class).requireView(), R.id.tvDelete);
        confirm(main, "delete");
        assertTrue(stored(lastMonth).isEmpty());
        assertEquals(0.0, source(0).getNAmount(), 0.001);
    }

    // ---- helpers: the app's own screens, as a user goes through them ----

    /** Splash loads the categories (as the app's start does), then a new user registers and reaches Home. */
    private static MainActivity start() throws Exception {
        FirebaseAuth.getInstance().signOut(); // a fresh install: the auth stand-in keeps the last test's user
        // The splash screen runs and settles before registration, so the category lists exist by
        // the time a test picks from them.
        AppFlows.launch(SplashActivity.class);
        AppFlows.idle(100);
        return AppFlows.registerNewUser();
    }

    private static void save(MainActivity main) {
        // The same toolbar item saves on the create, edit and note screens, opens the edit screen
        // from a detail, and opens the month picker on Home, so every caller goes through here.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        AppFlows.idle(300);
    }

    /** The + button; a category (first of the expense or income tab), a money source, amount and note; Save. */
    private static void addItem(MainActivity main, boolean income, int sourceIndex, String amount, String note) {
        // The note screen is opened last, so the two saves at the end first close it and then save
        // the transaction.
        AppFlows.tap(homeView(main), R.id.fabAdd);
        CreateTransactionFragment create = AppFlows.currentFragment(main, CreateTransactionFragment.class);
        assertNotNull("create screen", create);
        AppFlows.tap(create.requireView(), R.id.layoutChooseCategory);
        // The income tab is switched through the activity before row 0 is taken, so income takes
        // the first income category instead of the first expense one.
        if (income) AppFlows.tap(main, R.id.tvIncome);
        tapRow(list(main, CategoryListFragment.class), 0);
        AppFlows.tap(create.requireView(), R.id.layoutMoneySource);
        tapRow(list(main, ChooseMoneySourceFragment.class), sourceIndex);
        ((EditText) create.requireView().findViewById(R.id.edAmount)).setText(amount);
        AppFlows.tap(create.requireView(), R.id.layoutNote);
        NoteEditFragment noteScreen = AppFlows.currentFragment(main, NoteEditFragment.class);
        ((EditText) noteScreen.requireView().findViewById(R.id.edNote)).setText(note);
        save(main);
        save(main);
        assertNotNull("back on Home", AppFlows.currentFragment(main, HomeFragment.class));
        // No fragment tagged "dialog" may be left, which shows the save ended without asking
        // before leaving.
        assertNull("no exit question", main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** A second money source, as the accounts screens store it. */
    private static void addSource(String name, double amount) {
        MoneySource s = new MoneySource();
        // The SID is "s" + name (for example "sBank"), which the transfer test matches in the
        // stored money-source id.
        s.setSID("s" + name);
        s.setSName(name);
        s.setNType(2);
        s.setNAmount(amount);
        // The store write is not awaited; the tests read sources from the cached list, which the
        // next line updates.
        userDoc().collection(AppConstants.tableMoneySource).document(s.getSID()).set(s.toMap());
        // Appending to the cached list is what makes the new source index 1 for source(i) and the
        // choosers.
        MyAppication.getInstance().getMoneySources().add(s);
    }

    /** Home's month picker: the toolbar action, then the month and year in the picker, OK. */
    private static void pickMonth(MainActivity main, Calendar month) {
        save(main);
        // On Home the toolbar action opens an AlertDialog, which is taken as the latest dialog
        // shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), pickers);
        // Pickers are gathered depth first in view order, so index 0 is the month and index 1 the
        // year; Calendar.MONTH is zero based, so the month picker must count from 0.
        pickers.get(0).setValue(month.get(Calendar.MONTH));
        pickers.get(1).setValue(month.get(Calendar.YEAR));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlows.idle(300);
    }

    private static void pickers(View v, List<NumberPicker> out) {
        // The recursion walks every child of each ViewGroup and keeps only NumberPickers; other
        // leaf views are skipped.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
    }

    /** Whether any of these view model values still has an observer. */
    private static boolean observed(LiveData<?>... values) {
        // It returns at the first value that has an observer, and false only when none has one or
        // none is given.
        for (LiveData<?> v : values) if (v.hasObservers()) return true;
        return false;
    }

    private static View homeView(MainActivity main) {
        return AppFlows.currentFragment(main, HomeFragment.class).requireView();
    }

    private static DocumentReference userDoc() {
        // The user's document is keyed by user.getPath() under the user table, the same root the
        // app writes under.
        return FirebaseFirestore.getInstance().collection(AppConstants.tableUser).document(MyAppication.getInstance().user.getPath());
    }

    private static String thisMonth() {
        // Six digits, year then month, the form of the month document ids and of the balances'
        // creation value.
        return new SimpleDateFormat("yyyyMM").format(new Date());
    }

    /** The month's transactions as stored. */
    private static List<Transaction> stored() {
        return stored(thisMonth());
    }

    private static List<Transaction> stored(String month) {
        // getResult is called at once, so the read task has to be complete already when this runs.
        QuerySnapshot q = userDoc().collection(AppConstants.tableBalance).document(month)
                .collection(AppConstants.tableTransaction).get().getResult();
        return q.toObjects(Transaction.class);
    }

    private static Transaction byNote(List<Transaction> list, String note) {
        for (Transaction t : list) if (note.equals(t.getNote())) return t;
        throw new AssertionError("no stored transaction with note " + note);
    }

    private static Balance monthBalance() {
        // The balance's creation value is compared as a string with this month's "yyyyMM" text; a
        // missing month fails the test instead of returning null.
        for (Balance b : MyAppication.getInstance().getBalances()) if (String.valueOf(b.getDateCreate()).equals(thisMonth())) return b;
        throw new AssertionError("no balance for this month");
    }

    private static void confirm(MainActivity main, String tag) {
        DialogFragment df = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        ((androidx.appcompat.app.AlertDialog) df.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlows.idle(300);
    }

    private static void tapRowWithText(RecyclerView rv, String text) {
        // Rows are laid out first, since only laid-out rows are children to search.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(rv.getChildAt(i), sb);
            // The "|" after the text is the separator collect is expected to leave after each
            // text, so "coffee" does not match a longer text that starts with it.
            if (sb.toString().contains(text + "|")) {
                rv.getChildAt(i).performClick();
                AppFlows.idle(200);
                return;
            }
        }
        fail("no row " + text);
    }

    /** Every text shown in Home's list, one string. */
    private static String rows(View home) {
        // The list is laid out before collecting, so rows that have only just been bound are
        // included.
        RecyclerView rv = home.findViewById(R.id.mRecyclerView);
        layout(rv);
        StringBuilder sb = new StringBuilder();
        collect(rv, sb);
        return sb.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static MoneySource source(int i) {
        // It indexes MyAppication's cached list: 0 is the registered user's source, and 1 is the
        // first added by addSource.
        return MyAppication.getInstance().getMoneySources().get(i);
    }

    /** Taps a date row of {@code screen} and sets {@code day} in the picker it opens. */
    private static void pickDate(MainActivity main, View screen, int row, Calendar day) {
        AppFlows.tap(screen, row);
        // The picker is the dialog of the fragment tagged "date", and updateDate takes the
        // zero-based Calendar month as it is.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("date")).getDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlows.idle(100);
    }
}
