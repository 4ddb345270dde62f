/*
 * Helpers that drive the app's activities under Robolectric the way a user would: they launch an
 * activity through its full lifecycle, type into and tap views, pump the main looper, and catch
 * the next activity an activity starts so it can be launched in turn. Every tap ends with idle,
 * which alternates running queued main-looper tasks with real sleeps so work finished on other
 * threads can post its results back. registerNewUser chains these through the register, profile
 * and Home screens. The list and layout helpers lay a RecyclerView out at a fixed off-screen size
 * so its rows exist as child views that can be inspected or clicked.
 */
package com.telvonor.money.plan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.telvonor.money.plan.activity.MainActivity;
import com.telvonor.money.plan.activity.RegisterActivity1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.UUID;

/** Drives the app as a user does: launches activities, types, taps, and follows the activities it starts. */
public final class AppFlows {
    /**
     * No instances; every member is static.
     */
    private AppFlows() {
    }

    /**
     * An explicit intent plus setup() drives create, start, resume and the first layout before the
     * instance is returned.
     */
    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Launches whatever activity an intent names, such as one caught by nextStarted; the class is
     * loaded from the component's class name, so the intent must be explicit, since getComponent
     * is null otherwise.
     */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper while background work (store, Room, Rx) finishes. */
    public static void idle(long millis) {
        // Steps of 20 ms from 0 through millis inclusive, so idle(100) runs six idle-and-sleep
        // rounds plus the final idle, about 120 ms of real time.
        for (long t = 0; t <= millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs to the end, but each later
                // sleep throws at once, so the remaining rounds pass without waiting.
                Thread.currentThread().interrupt();
            }
        }
        // A last pass runs anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that {@code from} starts, or null after a few seconds. */
    public static Intent nextStarted(Activity from) {
        // Up to 250 rounds, each an idle plus idle(20), which is two 20 ms sleeps, so roughly ten
        // seconds before giving up.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so the same start is never
            // reported twice.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            idle(20);
        }
        return null;
    }

    /** Follows the started activity and launches it. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = nextStarted(from);
        assertNotNull(from.getClass().getSimpleName() + " starts another screen", next);
        return launch(next);
    }

    /**
     * Throws ClassCastException if the id is not an EditText, and NullPointerException if the
     * activity has no such view.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view fails with the id's resource name instead of a NullPointerException.
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle(100);
    }

    /**
     * For a view tree such as a fragment's or dialog's root, which activity.findViewById may not
     * reach; here a missing id throws a NullPointerException.
     */
    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle(100);
    }

    public static String uniqueEmail() {
        // The first eight characters of a random UUID make each registration use a fresh address,
        // so repeated runs never collide on an existing account.
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** A new account through the register screen and the profile screen; returns MainActivity on Home. */
    public static MainActivity registerNewUser(String email, String password, String name) throws Exception {
        Activity register = launch(RegisterActivity1.class);
        type(register, R.id.edEmail, email);
        type(register, R.id.edPassword, password);
        // Registering must start the profile screen, which follow then catches and launches.
        tap(register, R.id.tvRegister2);
        Activity profile = follow(register);
        type(profile, R.id.edWalletName, name);
        tap(profile, R.id.tvContinue);
        // Continuing from the profile screen must start MainActivity; the cast at the return fails
        // if any other activity starts.
        Activity main = follow(profile);
        // Extra time for Home to load its data after launch.
        idle(300);
        return (MainActivity) main;
    }

    public static MainActivity registerNewUser() throws Exception {
        return registerNewUser(uniqueEmail(), "secret1", "Tester");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T currentFragment(FragmentActivity activity, Class<T> type) {
        // Only fragments added directly to this manager are searched, not children of fragments;
        // the first visible instance of the class wins, and null means none is shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return (T) f;
        }
        return null;
    }

    /** The list of a shown screen (mRecyclerView1), laid out so its rows exist. */
    public static RecyclerView list(FragmentActivity main, Class<? extends Fragment> type) {
        Fragment f = currentFragment(main, type);
        assertNotNull(type.getSimpleName() + " shown", f);
        // The fragment's layout must contain R.id.mRecyclerView1; otherwise findViewById gives
        // null and layout throws.
        RecyclerView rv = f.requireView().findViewById(R.id.mRecyclerView1);
        layout(rv);
        return rv;
    }

    public static void tapRow(RecyclerView rv, int position) {
        layout(rv);
        // findViewHolderForAdapterPosition is null for a row that was not laid out, so position
        // must fall within the 6000 px height.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(200);
    }

    /** Measures and lays out a view off screen, tall enough for every row of a list. */
    public static void layout(View v) {
        // Exact 1080 x 6000 specs make the list bind rows until that height is filled, even though
        // the view is never shown on a real screen.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
    }

    /** How many observers a LiveData holds (a screen's observers must leave with it). */
    public static int observers(LiveData<?> data) throws Exception {
        // LiveData exposes only hasObservers, so the private observer map is read by reflection;
        // NoSuchFieldException is thrown if the field is absent.
        Field f = LiveData.class.getDeclaredField("mObservers");
        f.setAccessible(true);
        return ((SafeIterableMap<?, ?>) f.get(data)).size();
    }

    /** Appends every text under {@code v}, each followed by '|'. */
    public static void collect(View v, StringBuilder sb) {
        // TextView subclasses such as EditText and Button count too; an empty text still appends a
        // lone '|'.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        // Depth first, so texts appear in child order, parents before children.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
