/*
 * Shows a one-page pager whose adapter builds the song list. The list fragment sets this
 * activity's result and finishes it, so a caller must start this activity for a result to receive
 * the chosen path.
 */
package com.bralazo.birthday.videomaker.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.bralazo.birthday.videomaker.R;
import com.bralazo.birthday.videomaker.fragment.ViewPagerAudioAdapter;

/**
 * Hosts the song list; the chosen song comes back as this activity's result.
 */
public class MusicListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ViewPager vpPager = findViewById(R.id.vpPager);
        vpPager.setAdapter(new ViewPagerAudioAdapter(getSupportFragmentManager(), 1, this));
    }
}
