/*
 * Queries the media store for all images, newest first, and folds the rows into one GallaryAlbum
 * per bucket, then shows them in a two-column grid. getAlbums must run before the adapter is set,
 * because the adapter reads the albums field directly and is never notified of changes. The first
 * row seen for a bucket fixes its name, cover id and cover URI. Every row, that first one
 * included, adds one to the bucket's count.
 */
package com.bralazo.birthday.videomaker.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.birthday.videomaker.R;
import com.bralazo.birthday.videomaker.object.GallaryAlbum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One entry per image folder (bucket), with its newest image as cover and its image count.
 */
public class AlbumFragment extends Fragment {

    Context mContext;
    ImageLoader imageLoader;
    /**
     * Filled by getAlbums and read by AlbumAdapter; it is cleared before each fill, so a recreated
     * view does not duplicate entries.
     */
    ArrayList<GallaryAlbum> albums = new ArrayList<>();

    public AlbumFragment() {
    }

    public AlbumFragment(Context context, ImageLoader imgLoader) {
        mContext = context;
        imageLoader = imgLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system recreates the fragment with the no-argument constructor, so the activity is taken here.
        mContext = getActivity();
        // Taken from the singleton for the same reason as mContext.
        imageLoader = ImageLoader.getInstance();
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        RecyclerView rvAlbumList = v.findViewById(R.id.rvAlubmPhotos);
        rvAlbumList.setLayoutManager(new GridLayoutManager(mContext, 2));
        getAlbums();
        rvAlbumList.setAdapter(new AlbumAdapter());
        return v;
    }

    private void getAlbums() {
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        // Newest first, so the first row of each bucket gives its cover.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
        // A null cursor leaves albums unchanged, so the grid shows whatever the list already held,
        // which is empty on the first load.
        if (cursor == null)
            return;
        // A LinkedHashMap keeps buckets in the order they are first met. With rows sorted by
        // descending id, the albums are therefore ordered by their newest image.
        LinkedHashMap<String, GallaryAlbum> buckets = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            GallaryAlbum album = buckets.get(bucketId);
            if (album == null) {
                album = new GallaryAlbum();
                album.bucketId = bucketId;
                album.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                album.imgId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // The cover URI is the images collection URI with the row id appended as its last
                // path segment.
                album.imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(album.imgId));
                buckets.put(bucketId, album);
            }
            // Counted for every row. A bucket met with image ids 9, 5 and 2 gets a count of 3 and
            // image 9 as its cover.
            album.count++;
        }
        cursor.close();
        albums.clear();
        albums.addAll(buckets.values());
    }

    class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(LayoutInflater.from(mContext).inflate(R.layout.row_album, parent, false));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            GallaryAlbum album = albums.get(position);
            imageLoader.displayImage(album.imgUri.toString(), holder.ivAlbumCover);
            // Shown as the name followed by the count in brackets, for example "Camera (3)".
            holder.tvAlbumName.setText(album.bucketName + " (" + album.count + ")");
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        ImageView ivAlbumCover;
        TextView tvAlbumName;

        AlbumHolder(View v) {
            super(v);
            ivAlbumCover = v.findViewById(R.id.ivAlbumCover);
            tvAlbumName = v.findViewById(R.id.tvAlbumName);
        }
    }
}
