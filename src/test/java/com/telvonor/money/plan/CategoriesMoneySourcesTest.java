/*
 * End-to-end tests of the category picker, the money source screens and a money source's detail
 * screen, each starting from a fresh account. startAsNewUser signs out, checks that the splash
 * screen routes to the intro, and registers through AppFlows. The tests then reach screens through
 * the floating add button and the navigation drawer, and read results back from RecyclerView rows,
 * toasts, field errors and the user's Firestore collection. row lays a list out at a tall fixed
 * size before searching, so every row is a child view, and the short idles after each click give
 * asynchronous loads and fragment transactions time to finish.
 */
package com.telvonor.money.plan;

import static com.telvonor.money.plan.AppFlows.currentFragment;
import static com.telvonor.money.plan.AppFlows.idle;
import static com.telvonor.money.plan.AppFlows.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.telvonor.money.plan.activity.IntroActivity;
import com.telvonor.money.plan.activity.MainActivity;
import com.telvonor.money.plan.activity.SplashActivity;
import com.telvonor.money.plan.custom.AddSubCategoryDialog;
import com.telvonor.money.plan.fragment.CategoryListFragment;
import com.telvonor.money.plan.fragment.ChooseMoneySourceFragment;
import com.telvonor.money.plan.fragment.CreateMoneySourceFragment;
import com.telvonor.money.plan.fragment.EditMoneySourceFragment;
import com.telvonor.money.plan.fragment.CreateTransactionFragment;
import com.telvonor.money.plan.fragment.HomeFragment;
import com.telvonor.money.plan.fragment.MoneySourceDetailFragment;
import com.telvonor.money.plan.fragment.TransactionDetailFragment;
import com.telvonor.money.plan.fragment.TransferTransactionFragment;
import com.telvonor.money.plan.model.NoteViewModel;
import com.telvonor.money.plan.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the category list, the money sources and a money source's detail, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesMoneySourcesTest {

    @Test
    public void categoryListShowsTreesPicksAndAddsSubCategory() throws Exception {
        MainActivity main = startAsNewUser();
        tap(main, R.id.fabAdd);
        CreateTransactionFragment create = currentFragment(main, CreateTransactionFragment.class);
        tap(create.requireView(), R.id.layoutChooseCategory);
        RecyclerView list = currentFragment(main, CategoryListFragment.class).requireView().findViewById(R.id.mRecyclerView1);

        // The picker opens on the expense tab: an expense header and its item are listed, while
        // the income header Salary is not.
        View food = row(list, R.id.tv_header, "Food & drinks");
        assertNotNull(row(list, R.id.tv_item, "Groceries"));
        assertNull(row(list, R.id.tv_header, "Salary"));
        // Icons load asynchronously, so this waits for the drawable instead of reading it once.
        assertIconLoaded(food.findViewById(R.id.imvIcon));

        // The tabs refill the same RecyclerView in place, so list stays valid without a new
        // lookup.
        tap(main, R.id.tvIncome);
        assertNotNull(row(list, R.id.tv_header, "Salary"));
        assertNull(row(list, R.id.tv_header, "Food & drinks"));
        tap(main, R.id.tvExpense);
        // The header row is looked up again because switching tabs rebinds the rows, and the old
        // view may now show something else.
        food = row(list, R.id.tv_header, "Food & drinks");

        // "+" on a category: an empty name is refused, a name adds the sub-category at once and under the user
        food.findViewById(R.id.imvAdd).performClick();
        idle(100);
        // The dialog is a fragment added under the tag addsub; pressing Create while the name is
        // empty must set the field error and leave the dialog open.
        AddSubCategoryDialog dialog = (AddSubCategoryDialog) main.getSupportFragmentManager().findFragmentByTag("addsub");
        EditText name = dialog.requireView().findViewById(R.id.edCategoryName);
        tap(dialog.requireView(), R.id.tvCreate);
        assertEquals(main.getString(R.string.message_input_category), String.valueOf(name.getError()));
        name.setText("Snacks");
        tap(dialog.requireView(), R.id.tvCreate);
        // A valid name dismisses the dialog, so the tag no longer finds it.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("addsub"));
        View snacks = row(list, R.id.tv_item, "Snacks");
        assertNotNull(snacks);

        // tapping it returns it to the create screen
        snacks.performClick();
        idle(100);
        // assertSame proves that picking returns to the same create fragment instance rather than
        // a new one.
        assertSame(create, currentFragment(main, CreateTransactionFragment.class));
        assertEquals("Snacks", ((TextView) create.requireView().findViewById(R.id.tvCategory)).getText().toString());

        // stored under the user: the next start of the app (splash, signed in) puts it under its category again
        main = (MainActivity) AppFlows.follow(AppFlows.launch(SplashActivity.class));
        idle(200);
        tap(main, R.id.fabAdd);
        tap(currentFragment(main, CreateTransactionFragment.class).requireView(), R.id.layoutChooseCategory);
        list = currentFragment(main, CategoryListFragment.class).requireView().findViewById(R.id.mRecyclerView1);
        assertNotNull(row(list, R.id.tv_item, "Snacks"));
    }

    @Test
    public void transferCategoryListInVietnamese() throws Exception {
        MainActivity main = startAsNewUser();
        // The language entry sits in the drawer fragment's view, reached through menuView.
        tap(menuView(main), R.id.layoutLanguage);
        // Picks position 1 of the language dialog; the activity then starts a fresh MainActivity,
        // which follow launches so the new locale's strings are loaded.
        chooseInDialog(1);
        main = (MainActivity) AppFlows.follow(main);
        idle(200);

        tap(main, R.id.fabAdd);
        tap(main, R.id.tvTransfer);
        TransferTransactionFragment transfer = currentFragment(main, TransferTransactionFragment.class);
        // The transfer screen's income-side category field opens the same picker; the asserts find
        // one header by its translated text and not the other.
        tap(transfer.requireView(), R.id.layoutChooseCategoryIncome);
        RecyclerView list = currentFragment(main, CategoryListFragment.class).requireView().findViewById(R.id.mRecyclerView1);
        assertNotNull(row(list, R.id.tv_header, "Lương"));
        assertNull(row(list, R.id.tv_header, "Ăn uống"));
        row(list, R.id.tv_item, "Lương tháng").performClick();
        idle(100);
        // Picking a row returns to the same transfer fragment and fills its income category field,
        // not the expense one.
        assertSame(transfer, currentFragment(main, TransferTransactionFragment.class));
        assertEquals("Lương tháng", ((TextView) transfer.requireView().findViewById(R.id.tvCategoryIncome)).getText().toString());
    }

    @Test
    public void moneySourcesCreateCheckEditAndPick() throws Exception {
        MainActivity main = startAsNewUser();
        tap(menuView(main), R.id.layoutMoneySource);
        ChooseMoneySourceFragment sources = currentFragment(main, ChooseMoneySourceFragment.class);
        RecyclerView list = sources.requireView().findViewById(R.id.mRecyclerView1);
        // A new account already has Cash, with value 0.
        assertEquals("0", text(row(list, R.id.tvName, "Cash"), R.id.tvValue));

        // The toolbar action opens the create form over the list.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        idle(100);
        View form = currentFragment(main, CreateMoneySourceFragment.class).requireView();
        // Each save attempt with one more field filled must show the next missing field's toast
        // and stay on the form: name, then amount, then limit, then statement date.
        assertSaveRefused(main, form, R.string.message_input_moneysource_name);
        ((EditText) form.findViewById(R.id.edName)).setText("Visa");
        assertSaveRefused(main, form, R.string.message_input_amount);
        tap(form, R.id.layoutMoneySource);
        // The third type reveals the amount limit field; the stored document must later hold nType
        // 3 for it.
        chooseInDialog(2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutAmoutLimit).getVisibility());
        ((EditText) form.findViewById(R.id.edAmount)).setText("1500");
        assertSaveRefused(main, form, R.string.message_input_amount_limit);
        ((EditText) form.findViewById(R.id.edAmountLimit)).setText("5000");
        assertSaveRefused(main, form, R.string.message_expiration_date);
        tap(form, R.id.layoutDate);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        String day = text(form, R.id.tvDateThanhToan);
        ((android.widget.CompoundButton) form.findViewById(R.id.switchRemind)).setChecked(true);
        tap(form, R.id.tvSave);
        idle(200);

        assertSame(sources, currentFragment(main, ChooseMoneySourceFragment.class));
        // The list formats amounts with grouping, so 1500 shows as 1,500.
        assertEquals("1,500", text(row(list, R.id.tvName, "Visa"), R.id.tvValue));
        // The drawer's own list of sources must update as well.
        RecyclerView drawer = menuView(main).findViewById(R.id.mRecyclerView1);
        assertNotNull(row(drawer, R.id.tvName, "Visa"));
        boolean stored = false;
        // Scans every source document of the user; stored is OR-ed, so one document matching all
        // saved fields passes, whatever the order.
        for (QueryDocumentSnapshot doc : userCollection(AppConstants.tableMoneySource)) {
            stored |= "Visa".equals(doc.getData().get("sName")) && ((Number) doc.getData().get("nType")).intValue() == 3
                    && ((Number) doc.getData().get("nAmountLimit")).doubleValue() == 5000
                    && day.equals(doc.getData().get("sDateThanhToan")) && Boolean.TRUE.equals(doc.getData().get("isRemind"));
        }
        assertTrue("card stored under the user with its limit, statement day and reminder", stored);

        // tapping one edits it
        row(list, R.id.tvName, "Visa").performClick();
        idle(100);
        Fragment edit = currentFragment(main, EditMoneySourceFragment.class);
        EditText editName = edit.requireView().findViewById(R.id.edName);
        assertEquals("Visa", editName.getText().toString());
        editName.setText("Visa Gold");
        tap(edit.requireView(), R.id.tvSave);
        idle(200);
        assertSame(sources, currentFragment(main, ChooseMoneySourceFragment.class));
        assertNotNull(row(list, R.id.tvName, "Visa Gold"));
        assertNull(row(list, R.id.tvName, "Visa"));
        // getSelected belongs to an activity-scoped ViewModel, so an observer a form left behind
        // would outlive the form.
        assertFalse("the closed forms leave no note observer", ViewModelProviders.of(main).get(NoteViewModel.class).getSelected().hasObservers());

        // offline, a new source and an edit show in the list at once
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.action_menu);
        idle(100);
        form = currentFragment(main, CreateMoneySourceFragment.class).requireView();
        ((EditText) form.findViewById(R.id.edName)).setText("Wallet");
        ((EditText) form.findViewById(R.id.edAmount)).setText("20");
        tap(form, R.id.tvSave);
        idle(200);
        View wallet = row(list, R.id.tvName, "Wallet");
        assertNotNull("created offline", wallet);
        wallet.performClick();
        idle(100);
        edit = currentFragment(main, EditMoneySourceFragment.class);
        ((EditText) edit.requireView().findViewById(R.id.edName)).setText("Purse");
        tap(edit.requireView(), R.id.tvSave);
        idle(200);
        assertNotNull("edited offline", row(list, R.id.tvName, "Purse"));

        // from the create screen the list picks one
        main.onBackPressed();
        idle(100);
        assertNotNull(currentFragment(main, HomeFragment.class));
        tap(main, R.id.fabAdd);
        CreateTransactionFragment create = currentFragment(main, CreateTransactionFragment.class);
        tap(create.requireView(), R.id.layoutMoneySource);
        // Opened from the create screen, the same fragment class acts as a picker: tapping a row
        // returns its name instead of opening the edit form.
        RecyclerView pick = currentFragment(main, ChooseMoneySourceFragment.class).requireView().findViewById(R.id.mRecyclerView1);
        row(pick, R.id.tvName, "Visa Gold").performClick();
        idle(100);
        assertSame(create, currentFragment(main, CreateTransactionFragment.class));
        assertEquals("Visa Gold", ((TextView) create.requireView().findViewById(R.id.tvMoneySource)).getText().toString());
    }

    @Test
    public void moneySourceDetailTotalsDaysTabsAndRowDetail() throws Exception {
        MainActivity main = startAsNewUser();
        // Cash gets expenses 30 and 12 and income 100, so the detail must show expense 42, income
        // 100 and balance 100 - 42 = 58.
        addTransaction(main, "30", false, "Groceries", "Cash");
        addTransaction(main, "100", true, "Monthly salary", "Cash");
        addTransaction(main, "12", false, "Coffee", "Cash");
        // another source's transaction stays out of Cash's detail
        tap(menuView(main), R.id.layoutMoneySource);
        shadowOf(main).clickMenuItem(R.id.action_menu);
        idle(100);
        View form = currentFragment(main, CreateMoneySourceFragment.class).requireView();
        ((EditText) form.findViewById(R.id.edName)).setText("Wallet");
        ((EditText) form.findViewById(R.id.edAmount)).setText("50");
        tap(form, R.id.tvSave);
        idle(200);
        main.onBackPressed();
        idle(100);
        // Booked to Wallet, so its 7 must not change any of Cash's totals.
        addTransaction(main, "7", false, "Restaurants", "Wallet");

        // leaving before its queries answer
        row(menuView(main).findViewById(R.id.mRecyclerView1), R.id.tvName, "Cash").performClick();
        // Opens the detail and leaves it before any idle, so its query results arrive after its
        // view is gone; the app must survive that and end on Home.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        idle(300);
        assertNotNull(currentFragment(main, HomeFragment.class));

        row(menuView(main).findViewById(R.id.mRecyclerView1), R.id.tvName, "Cash").performClick();
        idle(300);
        MoneySourceDetailFragment detail = currentFragment(main, MoneySourceDetailFragment.class);
        View v = detail.requireView();
        assertEquals("42", text(v, R.id.tvExpense));
        assertEquals("100", text(v, R.id.tvIncome));
        // Only the leading digits of the balance text are checked.
        assertTrue(text(v, R.id.tvBalance), text(v, R.id.tvBalance).startsWith("58"));
        RecyclerView list = v.findViewById(R.id.mRecyclerView);
        assertNotNull(row(list, R.id.tvName, "Groceries"));
        assertNotNull(row(list, R.id.tvName, "Monthly salary"));
        // All three Cash transactions are dated today, so one day header carrying today's
        // two-digit day groups them.
        assertNotNull("one header for today", row(list, R.id.tvDate1, new java.text.SimpleDateFormat("dd").format(new java.util.Date())));

        tap(v, R.id.tvExpenseTitle);
        // Expense tab: one header plus the two expense rows gives 3 items; income is filtered out
        // and Restaurants belongs to Wallet.
        assertEquals("today's header, Groceries and Coffee once each", 3, list.getAdapter().getItemCount());
        assertNotNull(row(list, R.id.tvName, "Coffee"));
        assertNull(row(list, R.id.tvName, "Monthly salary"));
        assertNull(row(list, R.id.tvName, "Restaurants"));
        // The income tab keeps only Monthly salary, whose row then opens the transaction detail.
        tap(v, R.id.tvIncomTitle);
        assertNull(row(list, R.id.tvName, "Coffee"));
        row(list, R.id.tvName, "Monthly salary").performClick();
        idle(100);
        assertNotNull(currentFragment(main, TransactionDetailFragment.class));
    }

    // --- helpers ---

    /** The splash screen loads the category trees and goes on to the intro; then a new account reaches Home. */
    private static MainActivity startAsNewUser() throws Exception {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut(); // a fresh install: the stand-in keeps the last test's user
        // The next intent must name IntroActivity, proving splash found no signed-in user; only
        // the intent is checked and the intro is never launched.
        android.content.Intent intro = AppFlows.nextStarted(AppFlows.launch(SplashActivity.class));
        assertEquals("splash goes on to the intro", IntroActivity.class.getName(), intro.getComponent().getClassName());
        return AppFlows.registerNewUser();
    }

    /** From Home: the create screen, an amount, a category (income tab when asked), a money source, save. */
    private static void addTransaction(MainActivity main, String amount, boolean income, String category, String source) {
        // Fills the form in order: amount, then a category from the picker, which returns to the
        // same create fragment, then a source from the source picker.
        tap(main, R.id.fabAdd);
        CreateTransactionFragment create = currentFragment(main, CreateTransactionFragment.class);
        ((EditText) create.requireView().findViewById(R.id.edAmount)).setText(amount);
        tap(create.requireView(), R.id.layoutChooseCategory);
        // The picker opens on expense, so income categories need the tab switch first.
        if (income) tap(main, R.id.tvIncome);
        RecyclerView list = currentFragment(main, CategoryListFragment.class).requireView().findViewById(R.id.mRecyclerView1);
        row(list, R.id.tv_item, category).performClick();
        idle(100);
        tap(create.requireView(), R.id.layoutMoneySource);
        RecyclerView sources = currentFragment(main, ChooseMoneySourceFragment.class).requireView().findViewById(R.id.mRecyclerView1);
        row(sources, R.id.tvName, source).performClick();
        idle(100);
        // The toolbar action saves; 300 ms lets the save finish and pop back to Home.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        idle(300);
        assertNotNull("saved and back on Home", currentFragment(main, HomeFragment.class));
    }

    private static View menuView(MainActivity main) {
        // The drawer is a fragment in MainActivity's layout; its view holds the language and money
        // source entries and its own list of sources.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).requireView();
    }

    private static void chooseInDialog(int position) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds one for the position; the
        // position is also passed as the item id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle(100);
    }

    private static void assertSaveRefused(MainActivity main, View form, int message) {
        // Clears earlier toasts so a stale message cannot pass; if no toast appears, the latest
        // text is null and the equality fails.
        ShadowToast.reset();
        tap(form, R.id.tvSave);
        assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast());
        assertNotNull(currentFragment(main, CreateMoneySourceFragment.class));
    }

    /** The row of a list whose text view {@code id} shows {@code text}, or null; lays the whole list out. */
    private static View row(View listView, int id, String text) {
        RecyclerView list = (RecyclerView) listView;
        // A short idle lets pending adapter updates post before layout.
        idle(50);
        // 20000 px tall, so lists longer than a screen still bind every row as a child; a row
        // beyond that height would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView label = child.findViewById(id);
            // The first matching row wins; rows without that view id are skipped, which is how
            // headers (tv_header) and items (tv_item) are told apart.
            if (label != null && text.equals(label.getText().toString())) return child;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertIconLoaded(ImageView icon) {
        // Up to 100 idle(20) calls of about 40 ms each, roughly four seconds, for the drawable to
        // arrive.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) idle(20);
        assertNotNull("category icon", icon.getDrawable());
    }

    private static QuerySnapshot userCollection(String name) throws Exception {
        // The path is the user collection, then the document named by the app's user getPath()
        // value, then the named sub-collection.
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection(AppConstants.tableUser)
                .document(MyAppication.getInstance().user.getPath()).collection(name).get();
        // Waits roughly four seconds; getResult throws if the task is still running or has failed.
        for (int i = 0; i < 100 && !task.isComplete(); i++) idle(20);
        return task.getResult();
    }
}
