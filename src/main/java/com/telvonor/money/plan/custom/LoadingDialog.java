/*
 * Custom layout that inflates the loading overlay into itself, plays an animated GIF from the app
 * assets and tints the spinner and the image with the primary colour. Clicks on the full-screen
 * container are swallowed, and setLoadingTitle changes the caption. Child views are found through
 * an id-to-view cache that is built on the first lookup.
 */
package com.telvonor.money.plan.custom;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvonor.money.plan.R;
import com.telvonor.money.plan.ViewIdentifiers;

import java.util.HashMap;

/**
 * @description 加载对话框
 */
public final class LoadingDialog extends RelativeLayout {
    private HashMap viewCache;

    public LoadingDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot set to true adds the inflated children directly under this layout, so the
        // lookups below can reach them right away.
        LayoutInflater.from(context).inflate(R.layout.loading_dialog, this, true);
        // The android_asset URL makes Glide read the GIF from the packaged assets, not from the
        // network.
        com.bumptech.glide.Glide.with(context).load("file:///android_asset/images/ic_loading.gif").into((ImageView) this.findCachedView(ViewIdentifiers.imvLoading));
        ProgressBar mProgressBar;
        RelativeLayout loadingFull;
        // API 23 added the getColor overload that takes a theme; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 23) {
            mProgressBar = (ProgressBar) this.findCachedView(ViewIdentifiers.mProgressBar);
            // SRC_IN keeps the drawable's shape and alpha and replaces its colour with the primary
            // colour.
            mProgressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.colorPrimary, context.getTheme()), PorterDuff.Mode.SRC_IN);
            ((ImageView) this.findCachedView(ViewIdentifiers.imvLoading)).setColorFilter(this.getResources().getColor(R.color.colorPrimary, context.getTheme()), PorterDuff.Mode.SRC_IN);
        } else {
            mProgressBar = (ProgressBar) this.findCachedView(ViewIdentifiers.mProgressBar);
            mProgressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            ((ImageView) this.findCachedView(ViewIdentifiers.imvLoading)).setColorFilter(this.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

        // Consume clicks on the loading layout
        loadingFull = (RelativeLayout) this.findCachedView(ViewIdentifiers.loadingFull);
        // Setting a click listener makes the container clickable, so taps land here instead of on
        // the views behind the overlay.
        loadingFull.setOnClickListener(new NoOpClickListener());
    }

    // Default-argument bridge: bit 2 drops attrs, bit 4 resets defStyleAttr to 0
    public LoadingDialog(Context context, AttributeSet attrs, int defStyleAttr, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public LoadingDialog(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and forces defStyleAttr to 0, because (4 & 2) is 0 and (4 & 4) is 4.
        this(context, attrs, 0, 4, (kotlin.jvm.internal.DefaultConstructorMarker) null);
    }

    /**
     * Resolves each id once with findViewById; a null result is looked up again on later calls.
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

    public final void setLoadingTitle(String title) {
        TextView tvLoading = (TextView) this.findCachedView(com.telvonor.money.plan.ViewIdentifiers.tvLoading);
        tvLoading.setText(title);
    }
}
