/*
 * Holds app-wide state for a budgeting app as a process singleton and paces full-screen
 * interstitial ads. attachBaseContext stores a default language first. onCreate then publishes the
 * instance, sets up Firebase, the app database and the API base URLs, and refreshes the ad gate.
 * initInterstitial must run before showAd can display anything, because showAd only shows the
 * interstitial created there once it has loaded. Pacing data (requested shows, clicks, last show
 * and last click times) is kept through PreferenceHelper rather than in fields, while showAds
 * caches the click rule computed by updateAdCounter.
 */
package com.telvonor.money.plan;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.telvonor.money.plan.crypto.ApiClient;
import com.telvonor.money.plan.database.AppDatabase;
import com.telvonor.money.plan.model.AdsModel;
import com.telvonor.money.plan.model.Balance;
import com.telvonor.money.plan.model.Category;
import com.telvonor.money.plan.model.MoneySource;
import com.telvonor.money.plan.model.User;
import com.telvonor.money.plan.util.AppConstants;
import com.telvonor.money.plan.util.AppUtils;
import com.telvonor.money.plan.util.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class MyAppication extends Application {
    public static MyAppication instance;

    public interface AdCloseListener {
        void onAdClosed();

        void onAdFailed();
    }

    static {
        // Loads the native library behind the string-returning native methods below; this runs
        // when the class is first loaded, before any of them can be called.
        System.loadLibrary("adadss");
    }

    public final native String apdung();

    public final native String duoi();

    public final native String endlin();

    public final native String footerID();

    public final native String fullID();

    public final native String ghhdfgd();

    public final native String iphone();

    public final native String quangcao();

    public final native String sdfsdfsdg();

    public final native String start();

    public final native String ungdung();

    private AdsModel adsModel;
    /**
     * Guards the single retry in onAdFailedToLoad; only showAd sets it back to false, when it
     * displays an ad.
     */
    private boolean loadRetried;
    private boolean hasAdsFlag;
    // A field, not getUser(): ContextWrapper already has getUser() returning UserHandle.
    public User user;
    private ArrayList<Balance> balances = new ArrayList<>();
    private ArrayList<Category> categoryList = new ArrayList<>();
    private ArrayList<MoneySource> moneySources = new ArrayList<>();

    private FirebaseFirestore firestore;
    /**
     * updateAdCounter assigns this in both of its branches, so after onCreate it follows the click
     * rule; setShowAds overrides it only until the next updateAdCounter call.
     */
    private boolean showAds = true;

    private InterstitialAd interstitialAd;
    /**
     * Listener from the latest showAd call that displayed an ad; the AdListener's onAdClosed calls
     * back into it.
     */
    private MyAppication.AdCloseListener adCloseListener;

    private int adThreshold = 5;
    private ArrayList<Category> categories = new ArrayList<>();
    private ArrayList<Category> incomeCategories = new ArrayList<>();

    private AppDatabase database;
    /**
     * Built once so callers can deserialize category lists with Gson without building their own
     * TypeToken.
     */
    private final Type categoryListType = new CategoryListToken().getType();



    /**
     * Returns null until onCreate has run.
     */
    public static final MyAppication getInstance() {
        return instance;
    }


    public final void setHasAdsFlag(boolean flag) {
        hasAdsFlag = flag;
    }


    public final void setUser(User u) {
        user = u;
    }


    public final void setBalances(ArrayList<Balance> list) {
        balances = list;
    }


    public final void setCategoryList(ArrayList<Category> list) {
        categoryList = list;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
        // getBaseContext is usable only because super.attachBaseContext has already run above.
        CharSequence savedLanguage = PreferenceHelper.getString(getBaseContext(), AppConstants.INSTANCE.getKeyLanguage());
        // pick a default language on first launch
        if (savedLanguage == null || savedLanguage.length() == 0) {
            // Runs only when nothing is saved, so an existing choice is never overwritten. A
            // Vietnamese device default stores "vi"; any other locale, e.g. French, stores
            // Locale.US's language, "en".
            if (Locale.getDefault().getLanguage().equals("vi")) {
                PreferenceHelper.putString(getBaseContext(), AppConstants.INSTANCE.getKeyLanguage(), "vi");
            } else {
                PreferenceHelper.putString(getBaseContext(), AppConstants.INSTANCE.getKeyLanguage(), Locale.US.getLanguage());
            }
        }
    }

    public final int getAdThreshold() {
        return adThreshold;
    }

    public final void setAdThreshold(int i) {
        adThreshold = i;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code reached later in onCreate can already use getInstance.
        instance = this;
        FirebaseApp.initializeApp(this);
        firestore = FirebaseFirestore.getInstance();
        database = AppDatabase.getDatabase(getApplicationContext());
        // base URLs are assembled from parts held in the native library
        String ec = start() + AppConstants.INSTANCE.getPathSeparator() + AppConstants.INSTANCE.getPathSeparator() + apdung() + "." + ApiClient.INSTANCE.joinReversed(AppUtils.INSTANCE.splitByDot(ghhdfgd())) + "." + duoi() + AppConstants.INSTANCE.getPathSeparator();
        ApiClient.INSTANCE.setBaseUrl(ec);
        // The second URL has the same shape, but is built from sdfsdfsdg joined with joinShuffled
        // and ends with endlin.
        ApiClient.INSTANCE.setUnusedValue(start() + AppConstants.INSTANCE.getPathSeparator() + AppConstants.INSTANCE.getPathSeparator() + apdung() + "." + ApiClient.INSTANCE.joinShuffled(AppUtils.INSTANCE.splitByDot(sdfsdfsdg())) + "." + endlin() + AppConstants.INSTANCE.getPathSeparator());
        // The base URL is saved as source only when none is stored, so an earlier value is kept.
        CharSequence source = PreferenceHelper.getString(this, PreferenceHelper.source);
        if (source == null || source.length() == 0) {
            PreferenceHelper.putString(this, PreferenceHelper.source, ApiClient.INSTANCE.getBaseUrl());
        }
        // Refreshes the click gate before deciding whether to initialize MobileAds.
        updateAdCounter();
        if (showAds) {
            MobileAds.initialize(this, getString(R.string.app_unit_id));
        }
    }

    /**
     * Every condition must hold: at least 150000 ms since the last display, a network connection,
     * a loaded interstitial, at least three showAd calls since the last display, and ads enabled.
     * Example: with a stored count of 2, the next showAd increments it to 3 before this check, so
     * that call can pass.
     */
    private final boolean shouldShowAd() {
        long now = System.currentTimeMillis();
        return now - PreferenceHelper.getLong(this, PreferenceHelper.timeShowFull) >= 150000 && AppUtils.INSTANCE.isNetworkAvailable(this) && interstitialAd != null && interstitialAd.isLoaded() && PreferenceHelper.getInt(this, PreferenceHelper.countAds) >= 3 && showAds;
    }

    private final void loadInterstitial() {
        // Returns early when initInterstitial has not yet created the ad, or when a load is
        // running or finished, so repeated calls never stack requests.
        if (interstitialAd == null || interstitialAd.isLoading() || interstitialAd.isLoaded()) {
            return;
        }
        AdRequest adsRequest = new AdRequest.Builder().build();
        if (interstitialAd != null) {
            interstitialAd.loadAd(adsRequest);
        }
    }

    public final void showAd(MyAppication.AdCloseListener adCloseListener) {
        // Every call is counted, shown or not; updateAdCounter then refreshes showAds so
        // shouldShowAd sees the current click rule.
        int cnt = PreferenceHelper.getInt(this, PreferenceHelper.countAds);
        PreferenceHelper.putInt(this, PreferenceHelper.countAds, cnt + 1);
        updateAdCounter();

        if (shouldShowAd()) {
            loadRetried = false;
            this.adCloseListener = adCloseListener;
            if (interstitialAd != null) {
                interstitialAd.show();
            }
            // The caller is notified right after show(). The count is then reset and the time
            // stamped, so the next display needs three more calls and another 150000 ms.
            adCloseListener.onAdClosed();
            PreferenceHelper.putInt(this, PreferenceHelper.countAds, 0);
            PreferenceHelper.putLong(this, PreferenceHelper.timeShowFull, System.currentTimeMillis());
        } else {
            // When nothing can be shown, a load is started for a later call and the caller still
            // gets onAdFailed so it can continue.
            loadInterstitial();
            adCloseListener.onAdFailed();
        }
    }

    // ads stay disabled after three clicks within one period
    public final void updateAdCounter() {
        int click = PreferenceHelper.getInt(this, PreferenceHelper.countClick);
        long lastClick = PreferenceHelper.getLong(this, PreferenceHelper.timeClick);
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        // Example: if the last click was more than getMillisPerDay ago, the click count resets to
        // 0 and ads come back on; otherwise two stored clicks keep ads on and a third turns them
        // off.
        if (now - lastClick > AppConstants.INSTANCE.getMillisPerDay()) {
            PreferenceHelper.putInt(this, PreferenceHelper.countClick, 0);
            showAds = true;
        } else {
            showAds = click < 3;
        }
    }

    public final AdsModel getAdsModel() {
        return adsModel;
    }

    public final void setAdsModel(AdsModel model) {
        adsModel = model;
    }

    public final FirebaseFirestore getFirestore() {
        return firestore;
    }

    public final boolean getShowAds() {
        return showAds;
    }

    public final void setShowAds(boolean value) {
        showAds = value;
    }

    public final ArrayList<Category> getCategories() {
        return categories;
    }

    public final void setCategories(ArrayList<Category> value) {
        categories = value;
    }

    public final ArrayList<Category> getIncomeCategories() {
        return incomeCategories;
    }

    public final void setIncomeCategories(ArrayList<Category> value) {
        incomeCategories = value;
    }

    public final Type getCategoryListType() {
        return categoryListType;
    }

    public final AppDatabase getDatabase() {
        return database;
    }

    public final boolean getHasAdsFlag() {
        return hasAdsFlag;
    }

    public final ArrayList<Balance> getBalances() {
        return balances;
    }

    public final ArrayList<Category> getCategoryList() {
        return categoryList;
    }

    public final ArrayList<MoneySource> getMoneySources() {
        return moneySources;
    }

    public final void initInterstitial(Context context) {
        // While ads are gated off, no ad object is created, so showAd keeps failing.
        if (!showAds) {
            return;
        }
        // The first init stamps the show time, so the first display must wait 150000 ms from this
        // point.
        if (PreferenceHelper.getLong(this, PreferenceHelper.timeShowFull) == 0L) {
            PreferenceHelper.putLong(this, PreferenceHelper.timeShowFull, System.currentTimeMillis());
        }
        // The ad object is created only once; later calls, even with another context, reuse it and
        // its listener.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(fullID());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Once a displayed ad closes, the stored listener receives onAdFailed.
                    if (adCloseListener != null) {
                        adCloseListener.onAdFailed();
                    }
                    loadInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // retry loading only once until the next shown ad
                    if (!loadRetried) {
                        loadRetried = true;
                        loadInterstitial();
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // Each click increments countClick and stamps timeClick, and updateAdCounter
                    // then turns ads off as soon as the third click within the period is recorded.
                    int clicks = PreferenceHelper.getInt(MyAppication.this, PreferenceHelper.countClick);
                    PreferenceHelper.putInt(MyAppication.this, PreferenceHelper.countClick, clicks + 1);
                    Calendar cal = Calendar.getInstance();
                    PreferenceHelper.putLong(MyAppication.this, PreferenceHelper.timeClick, cal.getTimeInMillis());
                    updateAdCounter();
                }
            });
            // Starts the first load; later loads come from the callbacks and from showAd.
            loadInterstitial();
        }
    }

}
