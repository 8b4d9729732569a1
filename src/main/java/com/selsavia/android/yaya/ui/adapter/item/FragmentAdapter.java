/*
 * Pager adapter over a replaceable list of Fragments. FragmentStatePagerAdapter asks getItem for
 * each page and takes care of saving and destroying fragments that leave the window.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty, so getCount is 0 until setFragments is called.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        // The list is kept by reference, and the pager is notified so it reads getCount again.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
