/*
 * Pager adapter that gives every page a new MyVideoFragment built with the same context and image
 * loader. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged makes the pager drop
 * and rebuild all of its pages.
 */
package com.bralazo.birthday.videomaker.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    int NumbOfTabs;
    Context pagerContext;
    ImageLoader imgLoader;


    /**
     * With this constructor NumbOfTabs stays 0, so the pager shows no pages.
     */
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAdapter(FragmentManager fm, int numbOfTabs, Context context, ImageLoader imageloader) {
        super(fm);
        this.pagerContext = context;
        this.NumbOfTabs = numbOfTabs;
        this.imgLoader = imageloader;
    }

    @Override
    public Fragment getItem(int position) {
        return new MyVideoFragment(pagerContext, imgLoader);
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
