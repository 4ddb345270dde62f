/*
 * Shows an intro screen with a view pager that moves forward on its own every five seconds, plus
 * two links that leave for sign-in or registration. onCreate wires the pager adapter, starts an
 * RxJava interval timer whose ticks run on the main thread, and registers this activity as the
 * click listener for both links. onDestroy disposes that timer. Every view lookup goes through a
 * lazily built id-to-view cache that all these steps share.
 */
package com.telvonor.money.plan.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.Timed;

import com.telvonor.money.plan.LoadingActivity;
import com.telvonor.money.plan.R;
import com.telvonor.money.plan.ViewIdentifiers;
import com.telvonor.money.plan.adapter.ReportPagerAdapter;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class IntroActivity extends LoadingActivity {
    private ReportPagerAdapter pagerAdapter;
    private Disposable timerDisposable;
    private HashMap viewCache;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        Class activityClass;
        // Only the two intro links are handled; any other id returns once the base class has seen
        // the click.
        if (id != R.id.tvGotoLogin) {
            if (id != R.id.tvNewAccount) {
                return;
            }
            activityClass = RegisterActivity1.class;
        } else {
            activityClass = SignInActivity.class;
        }
        this.openActivity(activityClass);
        // finish removes the intro from the back stack, so pressing back on the next screen does
        // not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_intro);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.pagerAdapter = new ReportPagerAdapter(supportFragmentManager);
        ViewPager container = (ViewPager) this.findCachedView(com.telvonor.money.plan.ViewIdentifiers.container);
        container.setAdapter(this.pagerAdapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // while swiping.
        container.setOffscreenPageLimit(3);
        // Every 5 seconds move to the next of the 3 intro pages, wrapping around
        this.timerDisposable = Observable.interval(5L, TimeUnit.SECONDS).timeInterval().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Timed<Long>>() {
            @Override
            public void accept(Timed<Long> longTimed) throws Exception {
                ViewPager container = (ViewPager) IntroActivity.this.findCachedView(com.telvonor.money.plan.ViewIdentifiers.container);
                // Example: from index 2 the next index is (2 + 1) % 3 = 0, the first page.
                container.setCurrentItem((container.getCurrentItem() + 1) % 3);
            }
        });
        this.findCachedView(ViewIdentifiers.tvGotoLogin).setOnClickListener(this);
        this.findCachedView(ViewIdentifiers.tvNewAccount).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Disposable disposable = this.timerDisposable;
        if (disposable != null) {
            // Stops the ticks so no callback reaches the pager after the activity is gone.
            disposable.dispose();
        }
    }

    /**
     * Resolves each id with findViewById once and reuses the result; a null result is stored but
     * looked up again on the next call, because get returns null.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

}
