/*
 * Shows a one-page pager that lists the app's saved videos. The shared ImageLoader singleton is
 * passed to the adapter as it is, with no initialisation here.
 */
package com.bralazo.birthday.videomaker.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.bralazo.birthday.videomaker.R;
import com.bralazo.birthday.videomaker.fragment.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Hosts the list of videos made by the app.
 */
public class MyVideoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ViewPager vpPager = findViewById(R.id.vpPager);
        vpPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), 1, this, ImageLoader.getInstance()));
    }
}
