/*
 * Drives the app's account screens under Robolectric, from start-up through sign-out. The tests
 * assert which activity each tap starts, which field errors, dialogs and toasts appear, and what
 * lands in Firebase Auth, the Firestore User documents, preferences and the MyAppication
 * singleton. Every test starts signed out and builds its user through the screens using the
 * AppFlows helpers, so later steps within a method depend on the earlier ones. Screen changes are
 * read from Robolectric's started-intent records, which getNextStartedActivity consumes, so start
 * checks must follow the order in which screens start.
 */
package com.telvonor.money.plan;

import static com.telvonor.money.plan.AppFlows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.andrognito.pinlockview.PinLockView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.sun.net.httpserver.HttpServer;
import com.telvonor.money.plan.activity.IntroActivity;
import com.telvonor.money.plan.activity.MainActivity;
import com.telvonor.money.plan.activity.RegisterActivity1;
import com.telvonor.money.plan.activity.RegisterActivity2;
import com.telvonor.money.plan.activity.ResetPasswordActivity;
import com.telvonor.money.plan.activity.SignInActivity;
import com.telvonor.money.plan.activity.SplashActivity;
import com.telvonor.money.plan.custom.AddSubCategoryDialog;
import com.telvonor.money.plan.custom.ConfirmDialogFragment;
import com.telvonor.money.plan.fragment.AccountInfoFragment;
import com.telvonor.money.plan.fragment.CategoryListFragment;
import com.telvonor.money.plan.fragment.ChangePasswordFragment;
import com.telvonor.money.plan.fragment.CreateTransactionFragment;
import com.telvonor.money.plan.fragment.HomeFragment;
import com.telvonor.money.plan.model.Category;
import com.telvonor.money.plan.model.MoneySource;
import com.telvonor.money.plan.model.Transaction;
import com.telvonor.money.plan.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/** Jobs of issue 8: start-up, intro, register, sign in (e-mail, Google, Facebook), reset, profile, account, password. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * This is the application context, reset before each test. It is used for string lookups,
     * preferences and the connectivity service.
     */
    private Context app;

    @Before
    public void signedOut() {
        app = RuntimeEnvironment.getApplication();
        // Clears any user an earlier test left signed in, so each flow begins on the signed-out
        // path of the screens.
        FirebaseAuth.getInstance().signOut();
    }

    // ---- 1 Start ----

    @Test
    public void startAsksPasscodeAndGoesToIntro() throws Exception {
        // The passcode is stored before launch so the splash finds it when it starts; the next
        // assert expects the PIN pad to be visible as a result.
        PreferenceHelper.putString(app, PreferenceHelper.passcode, "123456");
        Activity splash = launch(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rootPinCode).getVisibility());
        // After a wrong six-digit code, the error text must show and no activity may start.
        pressPin(splash, "111111");
        TextView message = splash.findViewById(R.id.tvMessage);
        assertEquals(app.getString(R.string.message_re_pincode_error1), message.getText().toString());
        noneStarted("a wrong PIN goes nowhere", splash);
        // pressPin matches each character against button labels. The six leading non-digit
        // characters press whichever key carries that label before 123456 is typed. The pad must
        // then hide, and Intro starts because nobody is signed in.
        pressPin(splash, "\u232B\u232B\u232B\u232B\u232B\u232B123456");
        assertEquals(View.GONE, splash.findViewById(R.id.rootPinCode).getVisibility());
        assertStarts(splash, IntroActivity.class);
    }

    @Test
    public void startKeepsRemoteConfig() throws Exception {
        HttpServer server = null;
        // Port 8080 may still be held from another run. Binding is retried every 100 ms, and the
        // BindException is rethrown on the attempt where i reaches 300, after about 30 seconds of
        // sleeping.
        for (int i = 0; server == null; i++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
            } catch (BindException e) {
                if (i == 300) throw e;
                Thread.sleep(100);
            }
        }
        // The server answers every path with this JSON body. Only a path ending in ads.txt gets
        // status 200; any other path gets 404 with the same body. The length header is taken from
        // the UTF-8 bytes.
        String config = "{\"type\":1,\"google\":{\"id_footer\":\"f1\",\"id_full\":\"x1\"}}";
        server.createContext("/", exchange -> {
            byte[] body = config.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("ads.txt") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Wi-Fi is faked before launch, so the splash sees a network when it fetches the
            // config.
            connected();
            Activity splash = launch(SplashActivity.class);
            assertStarts(splash, IntroActivity.class);
            // The splash must store the body verbatim under saveAds and build the app's ads model
            // from it.
            assertEquals(config, PreferenceHelper.getString(app, PreferenceHelper.saveAds));
            assertNotNull(MyAppication.getInstance().getAdsModel());
        } finally {
            // stop(0) releases the port at once. It sits in finally so a failed assert does not
            // leave 8080 bound for the next run.
            server.stop(0);
        }
    }

    @Test
    public void startResumesProfileOrLoadsDataIntoHome() throws Exception {
        // Only the first register step is done, so the account exists without a completed profile.
        Activity register = launch(RegisterActivity1.class);
        type(register, R.id.edEmail, uniqueEmail());
        type(register, R.id.edPassword, "secret1");
        tap(register, R.id.tvRegister2);
        assertTrue(follow(register) instanceof RegisterActivity2);

        // Relaunching the splash with that half-registered user must resume at the profile step,
        // not at Home.
        Activity profile = follow(launch(SplashActivity.class));
        assertTrue("incomplete profile resumes", profile instanceof RegisterActivity2);
        type(profile, R.id.edWalletName, "Anna");
        tap(profile, R.id.tvContinue);
        assertTrue(follow(profile) instanceof MainActivity);

        // The list is emptied so that the Cash entry checked below must come from the start-up
        // load, not from state left over by the profile step.
        MyAppication.getInstance().getMoneySources().clear();
        MainActivity main = (MainActivity) follow(launch(SplashActivity.class));
        idle(300);
        assertNotNull(currentFragment(main, HomeFragment.class));
        // Index 0 must be the default Cash source written when the profile was completed.
        assertEquals("Cash", MyAppication.getInstance().getMoneySources().get(0).getSName());
        assertEquals("Anna", MyAppication.getInstance().user.getFirst_name());
    }

    // ---- 2 Intro ----

    @Test
    public void introAdvancesAndOpensSignInOrRegister() throws Exception {
        IntroActivity intro = launch(IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.container);
        // The pager holds three pages. The loop polls up to 200 times with idle(50) until page 0
        // is left, and the assert then demands exactly page 1, so an auto-advance that skipped a
        // page also fails.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < 200 && pager.getCurrentItem() == 0; i++) idle(50);
        assertEquals("the pager moves on by itself", 1, pager.getCurrentItem());
        tap(intro, R.id.tvGotoLogin);
        assertStarts(intro, SignInActivity.class);
        // A second IntroActivity keeps the register-start check apart from the sign-in start
        // already consumed above.
        IntroActivity again = launch(IntroActivity.class);
        tap(again, R.id.tvNewAccount);
        assertStarts(again, RegisterActivity1.class);
    }

    // ---- 3 Register ----

    @Test
    public void registerChecksFieldsAndSignsInAnUsedEmail() throws Exception {
        String email = uniqueEmail();
        // An account is made first and then signed out, so the register screen later meets an
        // e-mail that is already in use.
        registerNewUser(email, "secret1", "Bob");
        FirebaseAuth.getInstance().signOut();

        Activity register = launch(RegisterActivity1.class);
        type(register, R.id.edEmail, "not-an-email");
        type(register, R.id.edPassword, "secret1");
        tap(register, R.id.tvRegister2);
        // Each invalid field is reported as an EditText error, and no user gets signed in.
        assertEquals(app.getString(R.string.title_invalid_email), error(register, R.id.edEmail));
        type(register, R.id.edEmail, email);
        // A password of two spaces is refused just like an empty one.
        type(register, R.id.edPassword, "  ");
        tap(register, R.id.tvRegister2);
        assertEquals(app.getString(R.string.title_invalid_password), error(register, R.id.edPassword));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(register, R.id.edPassword, "wrong1");
        tap(register, R.id.tvRegister2);
        // With the used e-mail and a wrong password, the screen shows the failure dialog tagged
        // dialog, hides its loading layout and starts nothing.
        assertEquals(app.getString(R.string.title_false_to_register), dialogArg(register, "dialog", "message"));
        assertEquals(View.GONE, register.findViewById(R.id.layoutLoading).getVisibility());
        noneStarted(register);

        // With the matching password, the used e-mail is signed in instead of registered. It lands
        // on Main with the name Bob saved at registration.
        type(register, R.id.edPassword, "secret1");
        tap(register, R.id.tvRegister2);
        assertStarts(register, MainActivity.class);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Bob", MyAppication.getInstance().user.getFirst_name());
    }

    // ---- 4 Sign in ----

    @Test
    public void signInWithEmailReachesHomeWithData() throws Exception {
        String email = uniqueEmail();
        registerNewUser(email, "secret1", "Carl");
        FirebaseAuth.getInstance().signOut();
        // Emptied so that the Cash source checked after sign-in must be reloaded by the sign-in
        // flow itself.
        MyAppication.getInstance().getMoneySources().clear();

        Activity signIn = launch(SignInActivity.class);
        type(signIn, R.id.edEmail, email);
        type(signIn, R.id.edPassword, "wrong1");
        // A wrong password yields the ConfirmDialogFragment tagged dialog with the
        // authentication-failure text, and no new screen.
        tap(signIn, R.id.tvSignIn);
        assertEquals(app.getString(R.string.title_authen_fail), dialogArg(signIn, "dialog", "message"));
        noneStarted(signIn);

        type(signIn, R.id.edPassword, "secret1");
        tap(signIn, R.id.tvSignIn);
        MainActivity main = (MainActivity) follow(signIn);
        idle(300);
        assertNotNull(currentFragment(main, HomeFragment.class));
        assertEquals("Cash", MyAppication.getInstance().getMoneySources().get(0).getSName());

        // Both links are tapped on one activity. Each assertStarts pops the next started intent,
        // so the order of the two taps must match the order of the asserts.
        Activity other = launch(SignInActivity.class);
        tap(other, R.id.tvForgotPass);
        assertStarts(other, ResetPasswordActivity.class);
        tap(other, R.id.tvRegister2);
        assertStarts(other, RegisterActivity1.class);
    }

    @Test
    public void signInWithIncompleteProfileResumesIt() throws Exception {
        String email = uniqueEmail();
        Activity register = launch(RegisterActivity1.class);
        type(register, R.id.edEmail, email);
        type(register, R.id.edPassword, "secret1");
        tap(register, R.id.tvRegister2);
        assertTrue(follow(register) instanceof RegisterActivity2);
        // Register step one followed by sign-out leaves an account that has no profile.
        FirebaseAuth.getInstance().signOut();

        Activity signIn = launch(SignInActivity.class);
        type(signIn, R.id.edEmail, email);
        type(signIn, R.id.edPassword, "secret1");
        tap(signIn, R.id.tvSignIn);
        // Signing in to that account must resume the profile step. Completing it writes first_name
        // into the User document found by uid.
        Activity profile = follow(signIn);
        assertTrue(profile instanceof RegisterActivity2);
        type(profile, R.id.edWalletName, "Dana");
        tap(profile, R.id.tvContinue);
        assertTrue(follow(profile) instanceof MainActivity);
        assertEquals("Dana", userDoc(FirebaseAuth.getInstance().getUid()).get("first_name"));
    }

    // ---- 5 Google ----

    @Test
    public void googleSignInRegistersThenSignsIn() throws Exception {
        String email = uniqueEmail();
        // Random id and token values and a fresh e-mail make each run a new Google user. That
        // e-mail is later read back from the User document.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + UUID.randomUUID() + "\",\"tokenId\":\""
                + UUID.randomUUID() + "\",\"email\":\"" + email + "\",\"expirationTime\":\"9999999999\","
                + "\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}");

        Activity signIn = launch(SignInActivity.class);
        // A new Google user goes to the profile step, and the User document already holds the
        // e-mail.
        Activity profile = googleSignIn(signIn, account);
        assertTrue(profile instanceof RegisterActivity2);
        assertEquals(email, userDoc(FirebaseAuth.getInstance().getUid()).get("email"));
        type(profile, R.id.edWalletName, "Gina");
        tap(profile, R.id.tvContinue);
        assertTrue(follow(profile) instanceof MainActivity);

        FirebaseAuth.getInstance().signOut();
        // The same account after sign-out skips the profile step and loads the saved name.
        Activity main = googleSignIn(launch(SignInActivity.class), account);
        assertTrue("a known Google account goes on to Home", main instanceof MainActivity);
        assertEquals("Gina", MyAppication.getInstance().user.getFirst_name());

        FirebaseAuth.getInstance().signOut();
        // A second account with its own e-mail, started from the register screen, must also land
        // on the profile step.
        GoogleSignInAccount other = GoogleSignInAccount.zaa("{\"id\":\"g2\",\"tokenId\":\"" + UUID.randomUUID()
                + "\",\"email\":\"" + uniqueEmail() + "\",\"expirationTime\":\"9999999999\","
                + "\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}");
        assertTrue("Google on the register screen", googleSignIn(launch(RegisterActivity1.class), other) instanceof RegisterActivity2);
    }

    private static Activity googleSignIn(Activity signIn, GoogleSignInAccount account) throws Exception {
        tap(signIn, R.id.layoutGoogle);
        // Reading the for-result record confirms the Google flow was started for a result. The
        // assert accepts either the sign-in action or the sign-in hub component, and prints the
        // intent on failure.
        Intent google = shadowOf(signIn).getNextStartedActivityForResult().intent;
        assertTrue(google.toString(), String.valueOf(google.getAction()).contains("GOOGLE_SIGN_IN")
                || String.valueOf(google.getComponent()).contains("SignInHubActivity"));
        // The answer is delivered as RESULT_OK, with the account under the googleSignInAccount
        // extra.
        shadowOf(signIn).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return follow(signIn);
    }

    // ---- 6 Facebook ----

    @Test
    public void facebookSignInGoesOnAsEmail() throws Exception {
        Activity signIn = launch(SignInActivity.class);
        tap(signIn, R.id.layoutFacebook);
        Activity next = follow(signIn);
        // The first Facebook tap may meet an account that is already known, so the profile step is
        // completed only if it appears.
        if (next instanceof RegisterActivity2) {
            type(next, R.id.edWalletName, "Finn");
            tap(next, R.id.tvContinue);
            next = follow(next);
        }
        assertTrue(next instanceof MainActivity);
        // uid is kept to prove that the later Facebook sign-ins reach the same Firebase user.
        String uid = FirebaseAuth.getInstance().getUid();

        FirebaseAuth.getInstance().signOut();
        Activity again = launch(SignInActivity.class);
        tap(again, R.id.layoutFacebook);
        assertTrue(follow(again) instanceof MainActivity);
        assertEquals("the same Facebook account", uid, FirebaseAuth.getInstance().getUid());

        FirebaseAuth.getInstance().signOut();
        Activity register = launch(RegisterActivity1.class);
        tap(register, R.id.layoutFacebook);
        // The register screen's Facebook button leads to the same user and goes straight to Main,
        // not to the profile step.
        assertTrue(follow(register) instanceof MainActivity);
        assertEquals(uid, FirebaseAuth.getInstance().getUid());

        // The Facebook session (no e-mail) is kept: either screen's button goes on with it.
        Activity kept = launch(SignInActivity.class);
        tap(kept, R.id.layoutFacebook);
        assertTrue(follow(kept) instanceof MainActivity);
        Activity keptRegister = launch(RegisterActivity1.class);
        // This taps layoutGoogle, not layoutFacebook, to show that the kept session wins over the
        // button pressed: the uid must stay unchanged.
        tap(keptRegister, R.id.layoutGoogle);
        assertTrue(follow(keptRegister) instanceof MainActivity);
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
    }

    // ---- 7 Reset password ----

    @Test
    public void resetPasswordSendsToKnownEmailOnly() throws Exception {
        // Connectivity is faked before any reset request is made.
        connected();
        String email = uniqueEmail();
        // The returned task is not awaited; the known-e-mail send below expects the account to
        // exist by then.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();

        Activity reset = launch(ResetPasswordActivity.class);
        type(reset, R.id.edEmail, "bad@");
        tap(reset, R.id.tvSend);
        assertEquals(app.getString(R.string.title_invalid_email), error(reset, R.id.edEmail));
        type(reset, R.id.edEmail, uniqueEmail());
        tap(reset, R.id.tvSend);
        // A well-formed but unknown e-mail gets the send error as the field's error, not as a
        // dialog.
        assertEquals(app.getString(R.string.message_send_email_error), error(reset, R.id.edEmail));

        type(reset, R.id.edEmail, email);
        tap(reset, R.id.tvSend);
        // The known e-mail shows the success dialog tagged forgot. It also relabels the button to
        // resend and clears the field error left by the previous attempt.
        assertEquals(app.getString(R.string.message_send_email_succes), dialogArg(reset, "forgot", "message"));
        assertEquals(app.getString(R.string.title_resend), ((TextView) reset.findViewById(R.id.tvSend)).getText().toString());
        assertNull(error(reset, R.id.edEmail));
    }

    // ---- 8 Complete profile ----

    @Test
    public void profileRefusesEmptyNameAndWritesUserAndCash() throws Exception {
        Activity register = launch(RegisterActivity1.class);
        type(register, R.id.edEmail, uniqueEmail());
        type(register, R.id.edPassword, "secret1");
        tap(register, R.id.tvRegister2);
        Activity profile = follow(register);

        Spinner currency = profile.findViewById(R.id.spnCurrency);
        assertTrue(currency.getAdapter().getCount() > 1);
        tap(profile, R.id.layoutChangeLanguage);
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the language list is chosen, and the stored language preference must
        // become vi.
        languages.getListView().performItemClick(null, 1, 1);
        idle(100);
        assertEquals("vi", PreferenceHelper.getString(profile, "language"));
        // The language change brings up a new profile activity, so the spinner is fetched again
        // from it. Its selected currency must follow the language.
        profile = follow(profile);
        currency = profile.findViewById(R.id.spnCurrency);
        assertTrue("Vietnamese picks VND", currency.getSelectedItem().toString().startsWith("VND"));

        // Granted before the tap, because the picker start below is expected with no permission
        // step in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(profile, R.id.tvChangeImage);
        // The for-result record gives the intent to answer, and the plain started record shows a
        // chooser. An 8×8 ARGB bitmap comes back under the data extra as the new avatar.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(profile).getNextStartedActivity().getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // A name made only of spaces is refused with a toast, and no screen starts.
        type(profile, R.id.edWalletName, "   ");
        tap(profile, R.id.tvContinue);
        assertEquals(profile.getString(R.string.title_valid_name), ShadowToast.getTextOfLatestToast());
        noneStarted("an empty name is refused", profile);

        type(profile, R.id.edWalletName, "Eve");
        tap(profile, R.id.tvContinue);
        MainActivity main = (MainActivity) follow(profile);
        idle(300);
        assertNotNull(currentFragment(main, HomeFragment.class));
        String uid = FirebaseAuth.getInstance().getUid();
        // The User document must carry the chosen name, the VND currency picked for vi, a symbol,
        // the language chosen on this screen and a non-empty avatar value.
        Map<String, Object> user = userDoc(uid);
        assertEquals("Eve", user.get("first_name"));
        assertEquals("VND", user.get("currency"));
        assertNotNull(user.get("currencySymbol"));
        assertEquals("the language chosen here", "vi", user.get("language"));
        assertFalse(String.valueOf(user.get("avatar")).isEmpty());
        String path = MyAppication.getInstance().user.getPath();
        // The default money source is read from the MoneySource subcollection under User/path.
        // path comes from the app's user object, not from the uid.
        MoneySource cash = FirebaseFirestore.getInstance().collection("User").document(path).collection("MoneySource")
                .get().getResult().toObjects(MoneySource.class).get(0);
        // The first source must have the id 0 and an amount of exactly 0.0; delta 0 allows no
        // rounding.
        assertEquals("0", cash.getSID());
        assertEquals(0.0, cash.getNAmount(), 0);
    }

    // ---- 9 Account info ----

    @Test
    public void accountShowsSavesNameAndSignsOut() throws Exception {
        FirebaseAuth.getInstance().signOut();
        nextStarted(launch(SplashActivity.class)); // the app's start: splash reads the category trees
        String email = uniqueEmail();
        MainActivity main = registerNewUser(email, "secret1", "Hank");
        // The drawer header fragment shows the name, e-mail and avatar of the signed-in user.
        View header = main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        assertEquals("Hank", ((TextView) header.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(email, ((TextView) header.findViewById(R.id.tvEmail)).getText().toString());
        assertNotNull(((android.widget.ImageView) header.findViewById(R.id.imvAvatar)).getDrawable());

        tap(header, R.id.layoutAccount);
        AccountInfoFragment account = currentFragment(main, AccountInfoFragment.class);
        assertNotNull(account);
        assertEquals("Hank", ((EditText) account.requireView().findViewById(R.id.edWalletName)).getText().toString());
        ((EditText) account.requireView().findViewById(R.id.edWalletName)).setText(" Ivan ");
        // The menu item saves the form. The padded " Ivan " typed above must be stored and shown
        // trimmed, in both the User document and the header.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        idle(200);
        assertEquals("Ivan", userDoc(FirebaseAuth.getInstance().getUid()).get("first_name"));
        assertEquals("Ivan", ((TextView) header.findViewById(R.id.tvUserName)).getText().toString());

        // One transaction row is inserted on a worker thread, because Room refuses database work
        // on the main thread by default; join waits so rows() can see it. Its uid belongs to no
        // account, so the later zero count shows that sign-out clears every row, not only the
        // user's.
        Thread db = new Thread(() -> {
            Transaction t = new Transaction();
            t.setUid("someone");
            MyAppication.getInstance().getDatabase().getTransactionDao().insert(t);
        });
        db.start();
        db.join();
        assertTrue(rows() > 0);

        // a sub-category of this account's own, added on the category list
        tap(main, R.id.fabAdd);
        // The path to the category list runs through creating a transaction and choosing its
        // category.
        tap(currentFragment(main, CreateTransactionFragment.class).requireView(), R.id.layoutChooseCategory);
        idle(50);
        // The add icon on the first list item opens the sub-category dialog, which is found by its
        // addsub tag.
        list(main, CategoryListFragment.class).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imvAdd).performClick();
        idle(100);
        AddSubCategoryDialog add = (AddSubCategoryDialog) main.getSupportFragmentManager().findFragmentByTag("addsub");
        ((EditText) add.requireView().findViewById(R.id.edCategoryName)).setText("Hank's own");
        tap(add.requireView(), R.id.tvCreate);
        // The new name must join the sub-list of category 0 in the app singleton.
        assertTrue(MyAppication.getInstance().getCategories().get(0).getSubList().stream().anyMatch(c -> "Hank's own".equals(c.getName())));

        tap(header, R.id.layoutAccount);
        account = currentFragment(main, AccountInfoFragment.class);
        tap(account.requireView(), R.id.layoutSignOut);
        // Sign-out is confirmed through the positive button of the dialog tagged dialog.
        ConfirmDialogFragment confirm = (ConfirmDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        // Sign-out returns to Intro and clears both the Firebase user and the app's user object.
        assertStarts(main, IntroActivity.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(MyAppication.getInstance().user);
        // The table is cleared asynchronously, so rows() is polled up to 100 times before the
        // count must be zero.
        for (int i = 0; i < 100 && rows() > 0; i++) idle(20);
        assertEquals("the local database is cleared", 0, rows());
        // Category 0 must be rebuilt with its built-in sub-categories but without the one this
        // account added, so custom entries do not carry over to the next account.
        Category food = MyAppication.getInstance().getCategories().get(0);
        assertTrue("the next account gets the built-in sub-categories alone", !food.getSubList().isEmpty()
                && food.getSubList().stream().noneMatch(c -> "Hank's own".equals(c.getName())));
    }

    private static long rows() throws Exception {
        // A one-element array lets the worker lambda hand back the count, since a captured local
        // must be effectively final.
        long[] n = new long[1];
        Thread t = new Thread(() -> {
            // COUNT(*) always yields exactly one row, so moveToFirst succeeds even on an empty
            // trans table and getLong(0) reads 0. The cursor closes with the try block.
            try (android.database.Cursor c = MyAppication.getInstance().getDatabase().getOpenHelper()
                    .getReadableDatabase().query("SELECT COUNT(*) FROM trans")) {
                c.moveToFirst();
                n[0] = c.getLong(0);
            }
        });
        // The query runs on another thread for the same main-thread rule as the insert. join also
        // makes the write to n[0] visible here.
        t.start();
        t.join();
        return n[0];
    }

    // ---- 10 Change password ----

    @Test
    public void changePasswordChecksOldAndMatchThenSignsInWithNew() throws Exception {
        // A faked Wi-Fi connection comes first, because the password change and sign-in talk to
        // the server.
        connected();
        String email = uniqueEmail();
        MainActivity main = registerNewUser(email, "secret1", "Jill");
        View header = main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        tap(header, R.id.layoutAccount);
        tap(currentFragment(main, AccountInfoFragment.class).requireView(), R.id.tvChangePassword);
        ChangePasswordFragment change = currentFragment(main, ChangePasswordFragment.class);
        assertNotNull(change);
        View form = change.requireView();

        ((EditText) form.findViewById(R.id.edOldPassword)).setText("secret1");
        ((EditText) form.findViewById(R.id.edNewPassword1)).setText("newpass2");
        ((EditText) form.findViewById(R.id.edNewPassword2)).setText("newpass3");
        // Mismatched new passwords are reported on the second field. String.valueOf turns a
        // missing error into the text null, so the compare fails with a readable message.
        tap(form, R.id.tvSave);
        assertEquals(app.getString(R.string.message_new_pass_dont_match),
                String.valueOf(((EditText) form.findViewById(R.id.edNewPassword2)).getError()));

        ((EditText) form.findViewById(R.id.edOldPassword)).setText("wrong1");
        ((EditText) form.findViewById(R.id.edNewPassword2)).setText("newpass2");
        // Matching new passwords with a wrong old one end in the failure dialog tagged dialog.
        tap(form, R.id.tvSave);
        assertEquals(app.getString(R.string.message_update_password_fail), dialogArg(main, "dialog", "message"));

        ((EditText) form.findViewById(R.id.edOldPassword)).setText("secret1");
        // Only the old password is corrected. The new fields still hold newpass2, which becomes
        // the account's password.
        tap(form, R.id.tvSave);
        assertEquals(app.getString(R.string.title_update_success), ShadowToast.getTextOfLatestToast());

        // A wrong old password whose answer comes after the user went back.
        tap(currentFragment(main, AccountInfoFragment.class).requireView(), R.id.tvChangePassword);
        form = currentFragment(main, ChangePasswordFragment.class).requireView();
        ((EditText) form.findViewById(R.id.edOldPassword)).setText("wrong1");
        ((EditText) form.findViewById(R.id.edNewPassword1)).setText("newpass4");
        ((EditText) form.findViewById(R.id.edNewPassword2)).setText("newpass4");
        // The click and the back press happen back to back. The late failure for the wrong old
        // password must leave the account screen in place, which the assert after idle(200)
        // checks.
        form.findViewById(R.id.tvSave).performClick();
        main.onBackPressed();
        // executePendingTransactions applies the pop at once, so the password screen is gone
        // before its answer is handled.
        main.getSupportFragmentManager().executePendingTransactions();
        idle(200);
        assertNotNull(currentFragment(main, AccountInfoFragment.class));

        FirebaseAuth.getInstance().signOut();
        Activity signIn = launch(SignInActivity.class);
        type(signIn, R.id.edEmail, email);
        type(signIn, R.id.edPassword, "secret1");
        tap(signIn, R.id.tvSignIn);
        // A fresh sign-in proves which password took effect: secret1 fails, and newpass2 succeeds
        // rather than the abandoned newpass4.
        noneStarted("the old password no longer signs in", signIn);
        type(signIn, R.id.edPassword, "newpass2");
        tap(signIn, R.id.tvSignIn);
        assertStarts(signIn, MainActivity.class);
    }

    // ---- helpers ----

    private static void assertStarts(Activity from, Class<?> type) {
        // The next started intent comes from nextStarted. Its component class name is compared
        // with the expected type, and the failure message names both screens.
        Intent next = nextStarted(from);
        assertNotNull(from.getClass().getSimpleName() + " starts " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    private static void noneStarted(Activity activity) {
        // Same check, using a default message.
        noneStarted("no screen follows", activity);
    }

    private static void noneStarted(String why, Activity activity) {
        // Waits first so a start triggered late by a tap is already recorded.
        // getNextStartedActivity also pops, so one pending start both fails the check and is
        // consumed.
        idle(300);
        assertNull(why, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Keys are matched by button text, row by row, and every matching button is clicked. The pad's
     * children must be ViewGroup rows of Buttons or the casts throw. One idle(100) follows the
     * whole sequence, not each key.
     */
    private static void pressPin(Activity splash, String keys) {
        PinLockView pad = splash.findViewById(R.id.mPinLockView);
        for (char key : keys.toCharArray()) {
            for (int r = 0; r < pad.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) pad.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    Button b = (Button) row.getChildAt(k);
                    if (b.getText().toString().equals(String.valueOf(key))) b.performClick();
                }
            }
        }
        idle(100);
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Returns null when no error is set, so callers can assert that an earlier error was
        // cleared.
        return error == null ? null : error.toString();
    }

    private static String dialogArg(Activity activity, String tag, String key) {
        // A short wait lets the dialog fragment be added before the lookup by tag. The value is
        // read from the fragment's arguments bundle, not from the rendered dialog, and the
        // activity must be a FragmentActivity for the cast.
        idle(100);
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag + " shown", dialog);
        return dialog.getArguments().getString(key);
    }

    private static Map<String, Object> userDoc(String uid) {
        // Returns the data of the first User document whose uid field matches, reading the result
        // straight from the query task. If none matches, the loop body never runs and the test
        // fails.
        for (QueryDocumentSnapshot doc : FirebaseFirestore.getInstance().collection("User").whereEqualTo("uid", uid).get().getResult()) {
            return doc.getData();
        }
        throw new AssertionError("no User document for " + uid);
    }

    private void connected() {
        // Gives the active network Wi-Fi capabilities through Robolectric shadows, so connectivity
        // checks see a connection. Only the remote-config, reset and change-password tests call
        // it.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }
}
