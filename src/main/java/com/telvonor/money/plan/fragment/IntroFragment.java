/*
 * Shows one of three intro pages, chosen by a section number stored in the fragment's arguments.
 * Factory.newInstance puts the number into a Bundle, and onCreateView reads it back twice: once to
 * pick the title string and once to pick the drawable, which Glide loads into the page. The two
 * lists run in parallel, so index n selects the n-th title and the n-th image.
 */
package com.telvonor.money.plan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.telvonor.money.plan.KeyboardFragment;
import com.telvonor.money.plan.R;
import com.telvonor.money.plan.ViewIdentifiers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class IntroFragment extends KeyboardFragment {
    /**
     * FACTORY is what sets the section number, so a fragment built any other way has no arguments
     * and onCreateView throws.
     */
    public static final Factory FACTORY = new Factory(null);
    private static final String SECTION_NUMBER_KEY = "section_number";
    /**
     * Indexes 0 to 2 must line up with titleResIds, so adding a page means adding an entry to both
     * lists.
     */
    private final ArrayList<Integer> imageResIds = CollectionsKt.arrayListOf(R.drawable.ic_intro1, R.drawable.ic_intro2, R.drawable.ic_intro3);
    private final ArrayList<Integer> titleResIds = CollectionsKt.arrayListOf(R.string.title_intro1, R.string.title_intro2, R.string.title_intro3);
    private HashMap viewCache;

    public static final class Factory {
        private Factory() {
        }

        /**
         * sectionNumber must be 0, 1 or 2; any other value makes onCreateView fail with an index
         * error when it reads the lists.
         */
        public final IntroFragment newInstance(int sectionNumber) {
            IntroFragment fragment = new IntroFragment();
            Bundle args = new Bundle();
            args.putInt(getSectionNumberKey(), sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Ignores its argument and delegates to the private constructor.
         */
        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_intro, container, false);
        Intrinsics.checkExpressionValueIsNotNull(rootView, "rootView");
        TextView textView = (TextView) rootView.findViewById(ViewIdentifiers.section_label);
        Intrinsics.checkExpressionValueIsNotNull(textView, "rootView.section_label");
        Bundle arguments = getArguments();
        Integer imageResId = null;
        // Bundle.getInt returns 0 when the key is absent, so arguments without a section number
        // show the first page.
        Integer titleIndex = arguments != null ? Integer.valueOf(arguments.getInt(SECTION_NUMBER_KEY)) : null;
        if (titleIndex != null) {
            Integer titleResId = this.titleResIds.get(titleIndex.intValue());
            Intrinsics.checkExpressionValueIsNotNull(titleResId, "listIntroTexts[arguments…nt(ARG_SECTION_NUMBER)!!]");
            textView.setText(getString(titleResId));
            RequestManager requestManager = Glide.with(this);
            Bundle arguments2 = getArguments();
            Integer imageIndex = arguments2 != null ? Integer.valueOf(arguments2.getInt(SECTION_NUMBER_KEY)) : null;
            if (imageIndex != null) {
                imageResId = this.imageResIds.get(imageIndex.intValue());
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
            requestManager.load(imageResId).into((ImageView) rootView.findViewById(ViewIdentifiers.imvIntro));
            return rootView;
        }
        // Reached when the fragment has no arguments; it throws NullPointerException instead of
        // returning a view.
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    public static final String getSectionNumberKey() {
        return SECTION_NUMBER_KEY;
    }
}
