package com.telvonor.money.plan;

import static com.telvonor.money.plan.AppFlows.currentFragment;
import static com.telvonor.money.plan.AppFlows.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvonor.money.plan.activity.MainActivity;
import com.telvonor.money.plan.activity.SplashActivity;
import com.telvonor.money.plan.fragment.ChooseMoneySourceFragment;
import com.telvonor.money.plan.fragment.CreateTransactionFragment;
import com.telvonor.money.plan.fragment.DebtFragment;
import com.telvonor.money.plan.fragment.LoanFragment;
import com.telvonor.money.plan.fragment.SaveMoneyFragment;
import com.telvonor.money.plan.model.MoneySource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: debt, loans, saving, recurring payments, spending plan, expense limit, currency. */
@RunWith(RobolectricTestRunner.class)
public class PlanningJobsTest {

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
            assertNotNull(job[2] + " list shown", list);
            plus(main);
            CreateTransactionFragment create = currentFragment(main, CreateTransactionFragment.class);
            assertNotNull(job[2] + ": + opens the create screen", create);
            assertEquals(job[2], text(create.requireView(), R.id.tvCategory));
            type(create, R.id.edAmount, (String) job[4]);
            type(create, R.id.edInterestRate, "5");
            chooseFirstMoneySource(main, create);
            plus(main);
            waitFor(() -> "1".equals(text(list.requireView(), (Integer) job[3])));
            assertTrue(list.isVisible());
            assertEquals(job[4] + " " + MyAppication.getInstance().user.getCurrencySymbol(), text(list.requireView(), R.id.tvTotal));
            assertEquals(1, ((RecyclerView) list.requireView().findViewById(R.id.mRecyclerView1)).getAdapter().getItemCount());
            assertEquals(job[4] + MyAppication.getInstance().user.getCurrencySymbol(), drawerValue(main, (Integer) job[0]));
            main.onBackPressed();
            idle(200);
        }
    }

    // ---- helpers ----

    /** The app starts on the splash screen (which loads the category lists), then a new user registers. */
    private static MainActivity newUser() throws Exception {
        AppFlows.launch(SplashActivity.class);
        idle(200);
        return AppFlows.registerNewUser();
    }

    interface Check {
        boolean ok();
    }

    private static void waitFor(Check check) {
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
        return text(main.findViewById(rowId), R.id.tvValue);
    }

    private static void plus(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_menu);
        idle(300);
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private static void tapRow(Activity a, Fragment f, int position) {
        layout(a);
        RecyclerView rv = f.requireView().findViewById(R.id.mRecyclerView1);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shown", h);
        h.itemView.performClick();
        idle(300);
    }

    private static MoneySource chooseFirstMoneySource(MainActivity main, Fragment create) {
        create.requireView().findViewById(R.id.layoutMoneySource).performClick();
        idle(300);
        ChooseMoneySourceFragment choose = currentFragment(main, ChooseMoneySourceFragment.class);
        assertNotNull("money source chooser", choose);
        MoneySource source = MyAppication.getInstance().getMoneySources().get(0);
        tapRow(main, choose, 0);
        assertEquals(source.getSName(), text(create.requireView(), R.id.tvMoneySource));
        return source;
    }
}
