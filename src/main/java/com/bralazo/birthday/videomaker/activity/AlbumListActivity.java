/*
 * Sets up the photo-picking screen. It finds the counter and the pager, makes sure the shared
 * ImageLoader is initialised, and hands both to a two-page adapter. setPicCounter is static so
 * that adapters with no reference to the activity can update the counter; it needs onCreate to
 * have filled tvPicCounter first.
 */
package com.bralazo.birthday.videomaker.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bralazo.birthday.videomaker.R;
import com.bralazo.birthday.videomaker.fragment.ViewPagerMainAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The launcher: page 0 lists the photos, page 1 the albums. The counter shows how many photos
 * are selected.
 */
public class AlbumListActivity extends FragmentActivity {

    /**
     * Static so that setPicCounter can reach it; it holds the view of the most recently created
     * instance.
     */
    static TextView tvPicCounter;
    ViewPager vpAlbum;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        tvPicCounter = findViewById(R.id.tvPicCounter);
        vpAlbum = findViewById(R.id.vpAlbum);

        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so it is initialised only when no earlier screen
        // has done so already.
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        vpAlbum.setAdapter(new ViewPagerMainAdapter(getSupportFragmentManager(), 2, this, imageLoader));
    }

    public static void setPicCounter(int count) {
        tvPicCounter.setText(String.valueOf(count));
    }
}
