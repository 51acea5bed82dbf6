/*
 * Lists the .mp4 files in the folder returned by Utils.getPath, showing their names in a plain
 * list view and keeping the File objects in a parallel list for the click handler. Files are
 * sorted in reverse natural order before filtering, and a toast appears when nothing matches. A
 * tap sends a view intent with the file URI and a generic video type, so the system chooses the
 * player.
 */
package com.bralazo.birthday.videomaker.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bralazo.birthday.videomaker.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The videos in the app's folder, newest (highest file name) first. A tap opens the video in
 * another app.
 */
public class MyVideoFragment extends Fragment {

    Context mContext;
    ImageLoader imageLoader;
    /**
     * Kept in the same order as the names shown, so one list position indexes both.
     */
    ArrayList<File> videos = new ArrayList<>();

    public MyVideoFragment() {
    }

    public MyVideoFragment(Context context, ImageLoader imgLoader) {
        mContext = context;
        imageLoader = imgLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system recreates the fragment with the no-argument constructor, so the activity is taken here.
        mContext = getActivity();
        ListView lvVideo = new ListView(mContext);
        ArrayList<String> names = new ArrayList<>();
        videos.clear();
        // listFiles returns null when the path is not a readable directory; the check below
        // handles that case.
        File[] files = new File(Utils.getPath(mContext)).listFiles();
        if (files != null) {
            // File compares by path, so reverse order puts higher names first; for example,
            // video_20.mp4 comes before video_10.mp4.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                // Only the exact lower-case .mp4 suffix is accepted.
                if (file.getName().endsWith(".mp4")) {
                    videos.add(file);
                    names.add(file.getName());
                }
            }
        }
        if (videos.isEmpty())
            Toast.makeText(mContext, "No Media Record Found", Toast.LENGTH_SHORT).show();

        lvVideo.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(videos.get(position)), "video/*");
                startActivity(intent);
            }
        });
        return lvVideo;
    }
}
