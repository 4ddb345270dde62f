/*
 * Supplies a pager with a fixed count of three pages, each built by IntroFragment.FACTORY from its
 * page index.
 */
package com.telvonor.money.plan.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telvonor.money.plan.fragment.IntroFragment;

public final class ReportPagerAdapter extends FragmentPagerAdapter {

    public ReportPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int pos) {
        // Passes the pager index straight through, so the factory receives 0, 1 or 2.
        return IntroFragment.FACTORY.newInstance(pos);
    }
}
