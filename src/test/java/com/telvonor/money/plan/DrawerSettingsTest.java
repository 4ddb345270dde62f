/*
 * Robolectric tests that drive the app's drawer settings, daily report, remote start message and
 * exit prompt end to end, through real activities, fragments and dialogs. Each test begins with
 * start(), which launches SplashActivity and registers a new user through AppFlows. It then taps
 * drawer rows found inside the navigation drawer fragment and checks stored preferences, scheduled
 * alarms, posted notifications and the fragment on screen. Every click is followed by
 * AppFlows.idle so posted work and fragment transactions finish before the next assertion. Alarms
 * are read from Robolectric's AlarmManager shadow and fired by sending their PendingIntent, and a
 * local HttpServer supplies the remote config that a restart reads.
 */
package com.telvonor.money.plan;

import static org.junit.Assert.*;
import static com.telvonor.money.plan.AppFlows.collect;
import static com.telvonor.money.plan.AppFlows.layout;
import static com.telvonor.money.plan.AppFlows.list;
import static com.telvonor.money.plan.AppFlows.tapRow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.telvonor.money.plan.activity.DailyReportActivity;
import com.telvonor.money.plan.activity.MainActivity;
import com.telvonor.money.plan.activity.SplashActivity;
import com.telvonor.money.plan.fragment.CategoryListFragment;
import com.telvonor.money.plan.fragment.ChooseMoneySourceFragment;
import com.telvonor.money.plan.fragment.CreateTransactionFragment;
import com.telvonor.money.plan.fragment.DebtFragment;
import com.telvonor.money.plan.fragment.HomeFragment;
import com.telvonor.money.plan.fragment.ReportFragment;
import com.telvonor.money.plan.model.Transaction;
import com.telvonor.money.plan.model.TransactionViewModel;
import com.telvonor.money.plan.util.AppUtils;
import com.telvonor.money.plan.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** Issue 13: drawer settings (passcode, reminder time, notification, language), daily report, remote message, exit. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSettingsTest {

    @Test
    public void passcodeSwitchSetsPinAskedAtNextStart() throws Exception {
        MainActivity main = start();
        // Tapping the switch while no PIN is stored opens the "pincode" dialog, and closing it
        // with imvClose must leave the switch off.
        tap(passcodeSwitch(main));
        tap(dialog(main, "pincode").requireView().findViewById(R.id.imvClose));
        assertNull("closed without a PIN", main.getSupportFragmentManager().findFragmentByTag("pincode"));
        assertFalse(passcodeSwitch(main).isChecked());
        // The switch only turns on once a PIN has been entered and confirmed, so it reads
        // unchecked right after the tap.
        tap(passcodeSwitch(main));
        assertFalse("stays off until a PIN is set", passcodeSwitch(main).isChecked());
        View dialog = dialog(main, "pincode").requireView();
        // Six digits finish the first entry, and the dialog then asks for the PIN again under the
        // re-enter title.
        pin(dialog, "123456");
        assertEquals(main.getString(R.string.title_re_enter_pincode), text(dialog, R.id.tvTitle));
        // A second entry that differs shows tvMessage and stores nothing, so the passcode
        // preference still reads as an empty string.
        pin(dialog, "654321");
        assertEquals("a mismatch says so", View.VISIBLE, dialog.findViewById(R.id.tvMessage).getVisibility());
        assertEquals("", PreferenceHelper.getString(main, PreferenceHelper.passcode));
        // The pad key labelled with that character is pressed six times before 123456; after this
        // the test expects 123456 stored, the switch on and the dialog removed.
        pin(dialog, "\u232B\u232B\u232B\u232B\u232B\u232B123456");
        assertEquals("123456", PreferenceHelper.getString(main, PreferenceHelper.passcode));
        assertTrue(passcodeSwitch(main).isChecked());
        assertNull("dialog closed", main.getSupportFragmentManager().findFragmentByTag("pincode"));

        // A fresh Splash launch with a stored PIN must show its own rootPinCode lock before going
        // on.
        Activity splash = AppFlows.launch(SplashActivity.class);
        View lock = splash.findViewById(R.id.rootPinCode);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // A wrong PIN shows error1, and even after 500 ms of idling no activity has been started.
        pin(lock, "111111");
        assertEquals(main.getString(R.string.message_re_pincode_error1), text(lock, R.id.tvMessage));
        AppFlows.idle(500);
        assertNull("a wrong PIN goes nowhere", shadowOf(splash).getNextStartedActivity());
        // The matching PIN hides the lock, and Splash then continues to MainActivity, which follow
        // returns.
        pin(lock, "\u232B\u232B\u232B\u232B\u232B\u232B123456");
        assertEquals(View.GONE, lock.getVisibility());
        MainActivity next = (MainActivity) AppFlows.follow(splash);

        // On a new MainActivity, tapping the checked switch clears the passcode at once with no
        // dialog, so the next Splash skips the lock.
        tap(passcodeSwitch(next));
        assertEquals("", PreferenceHelper.getString(next, PreferenceHelper.passcode));
        Activity splash2 = AppFlows.launch(SplashActivity.class);
        assertEquals(View.GONE, splash2.findViewById(R.id.rootPinCode).getVisibility());
    }

    @Test
    public void reminderTimeIsStoredShownAndScheduled() throws Exception {
        MainActivity main = start();
        // A fresh user shows 22:00 and already has exactly one live alarm at the next 22:00.
        assertEquals("default 22:00", "22:00", text(row(main, R.id.layoutInputPrompt), R.id.tvValue));
        assertAlarmAt(main, 22, 0);
        tap(row(main, R.id.layoutInputPrompt));
        // The TimePickerDialog lives inside the DialogFragment tagged "dialog".
        TimePickerDialog picker = (TimePickerDialog) dialog(main, "dialog").getDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlows.idle(100);
        // The time is stored as minutes since midnight: 7 * 60 + 5 = 425.
        assertEquals(7 * 60 + 5, PreferenceHelper.getInt(main, PreferenceHelper.inputPrompt));
        assertEquals("07:05", text(row(main, R.id.layoutInputPrompt), R.id.tvValue));
        // assertAlarmAt requires exactly one live alarm, so the 22:00 one must have been cancelled
        // when 07:05 was scheduled.
        assertAlarmAt(main, 7, 5);
    }

    @Test
    public void notificationSwitchDecidesTheDailyReport() throws Exception {
        MainActivity main = start();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the switch on, firing the alarm posts exactly one notification whose text is the
        // daily report title.
        tap(row(main, R.id.layoutNotification).findViewById(R.id.switch1));
        fireDailyAlarm(main);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(main.getString(R.string.title_daily_report), shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        tap(row(main, R.id.layoutNotification).findViewById(R.id.switch1));
        // Turning the switch off stores 0 in the notification preference.
        assertEquals(0, PreferenceHelper.getInt(main, PreferenceHelper.notification));
        // Cancelling the first notification makes the later count reflect only the second firing.
        nm.cancelAll();
        fireDailyAlarm(main);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void languageRestartsTheScreenInVietnameseAndBack() throws Exception {
        Locale before = Locale.getDefault();
        try {
            MainActivity main = start();
            tap(row(main, R.id.layoutLanguage));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            AppFlows.idle(100);
            assertFalse("the current language changes nothing", main.isFinishing());
            // Item 1 switches to Vietnamese; the drawer labels, the value row and the category
            // names all follow the new language.
            MainActivity vi = chooseLanguage(main, 1);
            assertEquals("Mã khóa", text(row(vi, R.id.layoutPasscode), R.id.tvName));
            assertEquals("Tiếng Việt", text(row(vi, R.id.layoutLanguage), R.id.tvValue));
            assertEquals("Ăn uống", firstCategoryName(vi));
            // Item 0 switches back, and the English labels and category names return on the next
            // restarted activity.
            MainActivity en = chooseLanguage(vi, 0);
            assertEquals("Passcode", text(row(en, R.id.layoutPasscode), R.id.tvName));
            assertEquals("Food & drinks", firstCategoryName(en));
        } finally {
            Locale.setDefault(before); // the app sets the JVM-wide default
        }
    }

    @Test
    public void dailyReportShowsTodaysTotalsAndTabs() throws Exception {
        MainActivity main = start();
        // Expense of 120 today, income of 500 today, then an expense of 70 on another day of the
        // same month.
        addTransaction(main, false, "120", 0);
        addTransaction(main, true, "500", 0);
        // On the 15th, daysAgo 1 gives the 14th; on the 1st, daysAgo -1 gives the 2nd, so the date
        // never leaves the month and is never today.
        addTransaction(main, false, "70", Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1 ? 1 : -1); // another day of this month (tomorrow on the 1st)
        // The daily report notification is only posted while this switch is on.
        tap(row(main, R.id.layoutNotification).findViewById(R.id.switch1));
        fireDailyAlarm(main);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The last of the PendingIntent's saved intents is the one launched on top, so the test
        // opens that one.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        Activity report = AppFlows.launch(open);
        assertTrue(report instanceof DailyReportActivity);
        // Selecting on the report's own TransactionViewModel makes it reload, as the comment on
        // the next line describes.
        TransactionViewModel reload = ViewModelProviders.of((FragmentActivity) report).get(TransactionViewModel.class);
        reload.select(new Transaction());
        reload.select(new Transaction()); // a second reload while the first one's queries are pending
        // After both reloads settle the totals must still count each of today's transactions once.
        AppFlows.idle(500);
        String symbol = MyAppication.getInstance().user.getCurrencySymbol();
        assertTotals(report, symbol);
        String all = texts(report.findViewById(R.id.mRecyclerView));
        String expenseName = MyAppication.getInstance().getCategories().get(0).getName();
        String incomeName = MyAppication.getInstance().getIncomeCategories().get(0).getName();
        assertTrue(all, all.contains(expenseName) && all.contains(incomeName));
        // The expense tab lists only expense categories, and the income tab below lists only
        // income ones.
        tap(report.findViewById(R.id.tvExpenseTitle));
        String expenses = texts(report.findViewById(R.id.mRecyclerView));
        assertTrue(expenses, expenses.contains(expenseName) && !expenses.contains(incomeName));
        tap(report.findViewById(R.id.tvIncomTitle));
        String incomes = texts(report.findViewById(R.id.mRecyclerView));
        assertTrue(incomes, incomes.contains(incomeName) && !incomes.contains(expenseName));

        // Opened after the app's process has ended: nothing in memory, the signed-in user and the store remain.
        MyAppication.getInstance().setUser(null);
        MyAppication.getInstance().getBalances().clear();
        // The same intent now has to rebuild the report without the in-memory user and balances
        // and still reach the same totals.
        Activity cold = AppFlows.launch(open);
        AppFlows.idle(500);
        assertTotals(cold, symbol);
        String coldList = texts(cold.findViewById(R.id.mRecyclerView));
        assertTrue(coldList, coldList.contains(expenseName) && coldList.contains(incomeName));
    }

    private static void assertTotals(Activity report, String symbol) {
        // The expected strings use the app's own number format and the user's currency symbol, so
        // grouping and symbol match whatever the app prints. Balance 380 = 500 − 120; the 70 from
        // another day is not counted.
        assertEquals(AppUtils.INSTANCE.getNumberFormat().format(500.0) + symbol, text(report, R.id.tvIncomeReport));
        assertEquals(AppUtils.INSTANCE.getNumberFormat().format(120.0) + symbol, text(report, R.id.tvExpenseReport));
        assertEquals(AppUtils.INSTANCE.getNumberFormat().format(380.0) + symbol, text(report, R.id.tvBalance));
    }

    @Test
    public void remoteMessageShowsBeforeHomeAndAdsNeverBlock() throws Exception {
        MainActivity main = start();
        // The handler reads this reference on every request, so the test can change the served
        // body between restarts.
        AtomicReference<String> config = new AtomicReference<>(
                "{\"type\":1,\"msg\":{\"msg\":\"New version out\",\"btnPos\":\"Update\",\"btnNega\":\"Later\",\"pkg\":\"com.example.next\"}}");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/127/ads.txt", exchange -> {
            byte[] body = config.get().getBytes(StandardCharsets.UTF_8);
            // The declared length matches the body exactly, so the response closes as soon as the
            // bytes are written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // A config of type 1 with a msg object shows a dialog with that text and its two
            // buttons, and Home is not added until it is answered.
            MainActivity withMessage = startAgain();
            Dialog shown = dialog(withMessage, "dialog").getDialog();
            assertEquals("New version out", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
            assertNull("Home waits for the answer", AppFlows.currentFragment(withMessage, HomeFragment.class));
            ((AlertDialog) shown).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppFlows.idle(200);
            assertNotNull(AppFlows.currentFragment(withMessage, HomeFragment.class));

            MainActivity again = startAgain();
            ((AlertDialog) dialog(again, "dialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent store = AppFlows.nextStarted(again);
            assertEquals("market://details?id=com.example.next", store.getDataString());
            assertTrue(again.isFinishing());

            // A body with msgCode 1 and the config under result is unwrapped and shows the same
            // kind of dialog.
            config.set("{\"msgCode\":1,\"msgContent\":\"\",\"result\":{\"msg\":{\"msg\":\"Wrapped\",\"btnPos\":\"OK\",\"btnNega\":\"No\"}}}");
            MainActivity wrapped = startAgain();
            assertEquals("Wrapped", ((TextView) dialog(wrapped, "dialog").getDialog().findViewById(android.R.id.message)).getText().toString());

            // No message, a body that is not a config, a refused one: Home opens directly.
            for (String body : new String[]{"{\"type\":1}", "<html>busy</html>", "{\"msgCode\":0,\"msgContent\":\"no\",\"result\":{}}"}) {
                config.set(body);
                MainActivity plain = startAgain();
                assertNull(body, plain.getSupportFragmentManager().findFragmentByTag("dialog"));
                assertNotNull(body, AppFlows.currentFragment(plain, HomeFragment.class));
            }
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
        // Ads never show: an action that asks for one goes on, also once the ad counter passes 3.
        for (int i = 0; i < 4; i++) {
            tap(row(main, R.id.layoutChart));
            assertNotNull("reports open, try " + i, AppFlows.currentFragment(main, ReportFragment.class));
            main.onBackPressed();
            AppFlows.idle(100);
        }
        tap(row(main, R.id.layoutDebt));
        // The debt screen's menu action must still open the create screen.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        AppFlows.idle(200);
        assertNotNull("debt's add goes on", AppFlows.currentFragment(main, CreateTransactionFragment.class));
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() throws Exception {
        MainActivity main = start();
        // Back on a screen opened from the drawer just returns to Home, with no dialog.
        tap(row(main, R.id.layoutDebt));
        main.onBackPressed();
        AppFlows.idle(100);
        assertNotNull("a nested screen just closes", AppFlows.currentFragment(main, HomeFragment.class));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));

        // Back on Home shows the exit question instead of leaving.
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) dialog(main, "dialog").getDialog();
        assertEquals(main.getString(R.string.message_exit_app), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses the question and keeps the activity running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlows.idle(100);
        assertFalse("cancel stays", main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) dialog(main, "dialog").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlows.idle(100);
        assertTrue("OK leaves the app", main.isFinishing());
    }

    // ---- helpers ----

    /** The app's start (Splash loads the categories and goes to the intro), then a new user reaches Home. */
    private static MainActivity start() throws Exception {
        Activity splash = AppFlows.launch(SplashActivity.class);
        // Splash must start its next activity, as described above, before a user can be
        // registered.
        assertNotNull("splash goes on", AppFlows.nextStarted(splash));
        return AppFlows.registerNewUser();
    }

    /** The next start of the app for the signed-in user: Splash, then MainActivity. */
    private static MainActivity startAgain() throws Exception {
        // follow returns the activity that Splash started.
        return (MainActivity) AppFlows.follow(AppFlows.launch(SplashActivity.class));
    }

    private static View row(MainActivity main, int id) {
        // Drawer rows live in the drawer fragment's view, so they are looked up there rather than
        // in the activity.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).requireView().findViewById(id);
    }

    private static Switch passcodeSwitch(MainActivity main) {
        return row(main, R.id.layoutPasscode).findViewById(R.id.switch1);
    }

    private static DialogFragment dialog(MainActivity main, String tag) {
        // Idling first lets a dialog shown by the preceding click be committed before it is looked
        // up by tag.
        AppFlows.idle(100);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag + " shown", f);
        return (DialogFragment) f;
    }

    private static void tap(View v) {
        v.performClick();
        // Each click is followed by idling so posted work and transactions run before the next
        // step.
        AppFlows.idle(100);
    }

    /** Taps the keys of the PIN pad under root. */
    private static void pin(View root, String keys) {
        // Every character must match a key label on the pad, or the test fails with that key
        // named.
        View pad = root.findViewById(R.id.mPinLockView);
        for (char k : keys.toCharArray()) {
            Button key = findKey(pad, String.valueOf(k));
            assertNotNull("key " + k, key);
            key.performClick();
        }
        AppFlows.idle(100);
    }

    private static Button findKey(View v, String label) {
        // Depth-first search, returning the first Button whose text equals the label, or null when
        // none does.
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findKey(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Robolectric keeps alarms per context: the menu schedules on the activity's, the receiver re-arms on its own. */
    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Cancelled PendingIntents stay in the shadow's list, so only those not cancelled count as
     * live.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> liveAlarms(Context context) {
        List<ShadowAlarmManager.ScheduledAlarm> live = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager(context)).getScheduledAlarms()) {
            if (!shadowOf(a.operation).isCanceled()) live.add(a);
        }
        return live;
    }

    /** One live daily alarm, at the next hh:mm. */
    private static void assertAlarmAt(Context context, int hour, int minute) {
        // Exactly one live alarm, at the given hour and minute, due after now and on the date of
        // the next occurrence.
        List<ShadowAlarmManager.ScheduledAlarm> live = liveAlarms(context);
        assertEquals("one daily alarm", 1, live.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(live.get(0).getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        Calendar next = Calendar.getInstance(); // the next hh:mm by the calendar (a DST day is not 24 h long)
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        // If today's hh:mm has passed the next one is tomorrow: at 23:00, a 22:00 alarm must fall
        // on the following day.
        if (next.getTimeInMillis() <= now) next.add(Calendar.DATE, 1);
        assertTrue("the next one", at.getTimeInMillis() > now && at.get(Calendar.YEAR) == next.get(Calendar.YEAR)
                && at.get(Calendar.DAY_OF_YEAR) == next.get(Calendar.DAY_OF_YEAR));
    }

    /** Delivers the daily alarm the menu scheduled, as AlarmManager does when it is due. */
    private static void fireDailyAlarm(Context main) throws Exception {
        List<ShadowAlarmManager.ScheduledAlarm> live = liveAlarms(main);
        assertEquals(1, live.size());
        // Sending the operation delivers it as AlarmManager would when due; 300 ms of idling lets
        // the notification be posted.
        live.get(0).operation.send();
        AppFlows.idle(300);
    }

    private static MainActivity chooseLanguage(MainActivity main, int index) throws Exception {
        tap(row(main, R.id.layoutLanguage));
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The choice is clicked by position and id with no item view.
        choose.getListView().performItemClick(null, index, index);
        AppFlows.idle(100);
        // Choosing a different language must finish the activity, and follow returns its restarted
        // replacement.
        assertTrue("the screen restarts", main.isFinishing());
        return (MainActivity) AppFlows.follow(main);
    }

    /** Home's + button, then the category row of the create screen: the first category's header. */
    private static String firstCategoryName(MainActivity main) {
        tap(AppFlows.currentFragment(main, HomeFragment.class).requireView().findViewById(R.id.fabAdd));
        CreateTransactionFragment create = AppFlows.currentFragment(main, CreateTransactionFragment.class);
        tap(create.requireView().findViewById(R.id.layoutChooseCategory));
        RecyclerView list = list(main, CategoryListFragment.class);
        // The header of the list's first row is the name of the first category.
        return text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_header);
    }

    /** The + button, a category (first of the expense or income tab), the first money source, the amount, the date, Save. */
    private static void addTransaction(MainActivity main, boolean income, String amount, int daysAgo) {
        tap(AppFlows.currentFragment(main, HomeFragment.class).requireView().findViewById(R.id.fabAdd));
        CreateTransactionFragment create = AppFlows.currentFragment(main, CreateTransactionFragment.class);
        assertNotNull("create screen", create);
        tap(create.requireView().findViewById(R.id.layoutChooseCategory));
        // For income, the income tab is chosen before the first row is tapped.
        if (income) tap(main.findViewById(R.id.tvIncome));
        tapRow(list(main, CategoryListFragment.class), 0);
        tap(create.requireView().findViewById(R.id.layoutMoneySource));
        tapRow(list(main, ChooseMoneySourceFragment.class), 0);
        ((EditText) create.requireView().findViewById(R.id.edAmount)).setText(amount);
        if (daysAgo != 0) {
            tap(create.requireView().findViewById(R.id.layoutDate));
            Calendar day = Calendar.getInstance();
            // Subtracting daysAgo moves back in time, while a negative value moves forward.
            day.add(Calendar.DATE, -daysAgo);
            // The DatePickerDialog lives inside the DialogFragment tagged "date".
            DatePickerDialog picker = (DatePickerDialog) dialog(main, "date").getDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppFlows.idle(100);
        }
        // The create screen's menu action saves, and the test then expects Home to be back.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        AppFlows.idle(300);
        assertNotNull("saved, back on Home", AppFlows.currentFragment(main, HomeFragment.class));
    }

    /** Every text in a list, one string. */
    private static String texts(View v) {
        // The list is laid out first so its visible rows are bound before their texts are
        // collected.
        layout(v);
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }
}
