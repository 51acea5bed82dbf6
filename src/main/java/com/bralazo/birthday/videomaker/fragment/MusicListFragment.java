/*
 * Reads the title and file path of every song on external storage, sorted by title, into two
 * parallel lists, and shows the titles in a plain list view. A tap looks up the path at the same
 * position, sets it as the host activity's OK result under "path", and finishes that activity.
 */
package com.bralazo.birthday.videomaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The device's songs by title. A tap returns the song's path to the caller as extra "path".
 */
public class MusicListFragment extends Fragment {

    Context mContext;
    /**
     * Parallel to the local titles list: index n of each refers to the same row, and the click
     * handler relies on that.
     */
    ArrayList<String> paths = new ArrayList<>();

    public MusicListFragment() {
    }

    public MusicListFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system recreates the fragment with the no-argument constructor, so the activity is taken here.
        mContext = getActivity();
        ListView lvMusic = new ListView(mContext);
        ArrayList<String> titles = new ArrayList<>();
        // Cleared because onCreateView can run again on the same instance; without this, every
        // path would be appended a second time and the indexes would no longer match the titles.
        paths.clear();
        String[] projection = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA };
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE);
        // With no cursor, both lists stay empty and the list view shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns are read by index in projection order: 0 is the title and 1 is the file
                // path.
                titles.add(cursor.getString(0));
                paths.add(cursor.getString(1));
            }
            cursor.close();
        }

        lvMusic.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, titles));
        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("path", paths.get(position));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        return lvMusic;
    }
}
