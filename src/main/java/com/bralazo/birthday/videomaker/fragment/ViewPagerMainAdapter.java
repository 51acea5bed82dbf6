/*
 * Pager adapter that builds a PhotoFragment for page 0 and an AlbumFragment for every other
 * position, both with the shared context and image loader. The constructor sets the page count.
 */
package com.bralazo.birthday.videomaker.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerMainAdapter extends FragmentStatePagerAdapter {

    int NumbOfTabs;
    Context pagerContext;
    ImageLoader imgLoader;

    public ViewPagerMainAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerMainAdapter(FragmentManager fm, int numbOfTabs, Context context, ImageLoader imageloader) {
        super(fm);
        this.pagerContext = context;
        this.NumbOfTabs = numbOfTabs;
        this.imgLoader = imageloader;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // With a count of 2, position 0 lists photos and position 1 gets an AlbumFragment; any
        // higher position also gets an AlbumFragment.
        if (position == 0) {
            fragment = new PhotoFragment(pagerContext, imgLoader);
        } else {
            fragment = new AlbumFragment(pagerContext, imgLoader);
        }

        return fragment;
    }

    /**
     * POSITION_NONE makes the pages be recreated on notifyDataSetChanged, which starts
     * PhotoFragment's media query again when its view is rebuilt.
     */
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
