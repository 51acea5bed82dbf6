/*
 * Loads images from the device media store on a background task and shows them in a three-column
 * grid. onCreateView inflates the layout and setupRecyclerFeed starts getMediaAsync. That task
 * shows a blocking progress dialog and empties the shared Utils.imageUri2 list, then fills it in
 * getMedia off the main thread. Afterwards it attaches a PhotoListAdapter, or shows a toast when
 * no image was found. onResume refreshes the adapter if one exists and passes the size of
 * Utils.listBid to AlbumListActivity's counter.
 */
package com.bralazo.birthday.videomaker.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bralazo.birthday.videomaker.R;
import com.bralazo.birthday.videomaker.activity.AlbumListActivity;
import com.bralazo.birthday.videomaker.adapter.PhotoListAdapter;
import com.bralazo.birthday.videomaker.object.AlbumImageSelect;
import com.bralazo.birthday.videomaker.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PhotoFragment extends Fragment {

    /**
     * Folder name whose bucket is left out of the query; getMedia sets it from the app_folder_name
     * string.
     */
    String Appname;
    Context mContext;
    ImageLoader imageLoader;
    RecyclerView rvAlbumLList;
    PhotoListAdapter albumAdapter;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the same task; it is null until
     * the first task runs.
     */
    ProgressDialog pdSelection = null;

    public PhotoFragment() {
    }

    /**
     * Both fields are used by the grid layout, the query and the dialog. onCreate sets them again
     * from the activity, because the system recreates the fragment with the no-argument constructor.
     */
    public PhotoFragment(Context context, ImageLoader imgLoader) {
        mContext = context;
        imageLoader = imgLoader;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        return v;
    }

    private void setupRecyclerFeed(View v) {
        rvAlbumLList = v.findViewById(R.id.rvAlubmPhotos);
        // Three images per row.
        rvAlbumLList.setLayoutManager(new GridLayoutManager(mContext, 3));

        // The task's dialog uses mContext, which onCreate has already set by the time onCreateView
        // gets here.
        new getMediaAsync().execute();
    }

    /**
     * Runs on the worker thread, appends one AlbumImageSelect to Utils.imageUri2 for each matching
     * row whose file exists, and closes the cursor afterward.
     */
    private void getMedia() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT };
        // Falls back to a fixed folder name if the string resource cannot be read.
        try {
            Appname = getResources().getString(R.string.app_folder_name);
        } catch (Exception e) {
            Appname = "MovieMaker";
        }

        // Skip images stored in the app's own output folder
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != ?";
        String[] selectionArgs = {Appname};

        // Sorting by _ID DESC lists the most recently added rows first.
        Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.Images.Media._ID + " DESC");

        if (cursor != null && cursor.getCount() >= 0) {
            // Read the data
            if (cursor.moveToFirst()) {
                // These column indexes are looked up once, before walking the rows.
                int indexId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                do {
                    int imgId = cursor.getInt(index);
                    // Builds the item's content URI from its id; for example, id 42 gives the
                    // images content URI followed by /42.
                    Uri imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imgId));

                    int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String iuri = cursor.getString(dataIndex);
                    File image = new File(iuri);
                    // Rows whose file path no longer exists on disk are dropped, so the list can
                    // be shorter than the cursor.
                    if (image.exists()) {
                        AlbumImageSelect obj = new AlbumImageSelect();
                        obj.bucketId = cursor.getString(indexId);
                        obj.imgId = imgId;
                        obj.imgUri = imgUri;
                        obj.imgPos = -1;
                        Utils.imageUri2.add(obj);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        }
    }

    /**
     * Redraws the grid from whatever the adapter now reads, and updates the activity's counter
     * with the number of entries in Utils.listBid.
     */
    @Override public void onResume() {
        super.onResume();
        if (albumAdapter != null)
            albumAdapter.notifyDataSetChanged();

        AlbumListActivity.setPicCounter(Utils.listBid.size());
    }

    /**
     * Inner class, so its callbacks can reach the fragment's fields; onPreExecute and
     * onPostExecute run on the main thread and doInBackground on a worker.
     */
    class getMediaAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            pdSelection = new ProgressDialog(mContext, R.style.AppDialogTheme);
            pdSelection.setMessage("Preparing...");
            pdSelection.setCancelable(false);
            pdSelection.show();

            // Clearing here, before getMedia runs, stops a second load from appending duplicates
            // to the shared list.
            if (Utils.imageUri2.size() > 0)
                Utils.imageUri2.clear();
        }

        @Override
        protected String doInBackground(Void... params) {
            getMedia();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pdSelection != null && pdSelection.isShowing())
                pdSelection.dismiss();

            // An adapter is made only when at least one image passed the filter; otherwise the
            // grid stays empty and a toast is shown.
            if (Utils.imageUri2.size() > 0) {
                albumAdapter = new PhotoListAdapter(mContext, imageLoader);
                rvAlbumLList.setAdapter(albumAdapter);
            } else {
                Toast.makeText(mContext, "No Media Record Found", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
