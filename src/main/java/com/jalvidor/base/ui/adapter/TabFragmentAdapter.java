package com.jalvidor.base.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of a tabbed screen: one fragment per tab, with a title that can change (a count). */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    /**
     * titles needs at least as many entries as there are fragments, or getPageTitle throws for the
     * last pages.
     */
    private final List<? extends Fragment> fragments;

    /** icons: a drawable per tab for an indicator that shows them, or null; TabPageIndicator shows titles only. */
    public TabFragmentAdapter(FragmentManager fm, String[] titles, int[] icons, List<? extends Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public String getTitle(int position) {
        return titles[position];
    }

    public void setTitle(int position, String title) {
        // Writes into the array passed to the constructor, which is kept, not copied, so the
        // caller's array changes too.
        titles[position] = title;
    }
}
