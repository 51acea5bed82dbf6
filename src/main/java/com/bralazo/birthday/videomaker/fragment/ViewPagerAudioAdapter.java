/*
 * Pager adapter whose pages are each a new MusicListFragment built with the stored context. The
 * page count comes from the constructor, and POSITION_NONE makes every data-set change rebuild the
 * pages.
 */
package com.bralazo.birthday.videomaker.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAudioAdapter extends FragmentStatePagerAdapter {
    int NumbOfTabs;
    Context mContext;

    /**
     * With this constructor NumbOfTabs stays 0 and mContext stays null.
     */
    public ViewPagerAudioAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAudioAdapter(FragmentManager fm, int numbOfTabs, Context context) {
        super(fm);
        this.mContext = context;
        this.NumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        return new MusicListFragment(mContext);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
