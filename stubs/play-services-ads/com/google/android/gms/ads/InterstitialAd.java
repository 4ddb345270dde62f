// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads, not served here): never has an ad; loadAd
// reports onAdFailedToLoad (no fill) to the listener, posted on the main thread; isLoaded is always false.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * Never throws when no ad unit ID is set, unlike the real InterstitialAd.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(3); // 3 = no fill
        });
    }

    public void show() {
    }
}
