/*
 * Static state shared across screens, plus small helpers. PhotoFragment's task refills imageUri2,
 * and listBid's size feeds AlbumListActivity's counter. The helpers load fonts from assets, check
 * mobile or Wi-Fi connectivity, and convert dp to pixels. They also read the screen size from
 * system display metrics, build the app folder path on external storage, and map a seconds string
 * to a float step in getTransCut. The fields are plain statics with no locking, and any class may
 * read or change them.
 */
package com.bralazo.birthday.videomaker.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.bralazo.birthday.videomaker.R;
import com.bralazo.birthday.videomaker.object.AlbumImageSelect;
import com.bralazo.birthday.videomaker.object.ImageSelect;
import com.bralazo.birthday.videomaker.object.SelectBucketImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Utils {

    public static ArrayList<SelectBucketImage> imageUri = new ArrayList<>();
    /**
     * PhotoFragment clears this list on the main thread and refills it from the media store on a
     * worker thread.
     */
    public static ArrayList<AlbumImageSelect> imageUri2 = new ArrayList<>();
    public static Map<Integer, Integer> listImgid = new HashMap<>();
    /**
     * Its size is what PhotoFragment.onResume passes to AlbumListActivity.setPicCounter.
     */
    public static ArrayList<String> listBid = new ArrayList<>();
    public static boolean isFromOnlineFrame = false;
    public static String onlineFramePath;
    public static int height;
    public static int width;
    public static boolean isUpHoneycomb = false;
    public static ArrayList<ImageSelect> selectImageList = new ArrayList<>();
    public static ArrayList<ImageSelect> selectTmpImageList = new ArrayList<>();
    public static HashMap<Integer, Set<String>> cropSelection = new HashMap<>();
    public static Bitmap bitmap = null;
    public static boolean isFromPush = false;
    public static Typeface tf;
    public static int framePostion = -1;
    public static int filterIndex = -1;
    public static ArrayList<String> arrlink = new ArrayList<>();
    public static int pos = -1;
    public static boolean isPermission = true;


    /**
     * get font for all textview
     *
     * @param activity
     */
    public static Typeface getTypeface(Context activity) {
        // Each call builds a new Typeface from the asset file; nothing here caches the result.
        return Typeface.createFromAsset(activity.getAssets(), "helvetica_neue.ttf");
    }

    public static Typeface getTypeface(Context activity, String fontname) {
        return Typeface.createFromAsset(activity.getAssets(), fontname);
    }

    public static boolean isInternetConnected(Context mContext) {
        try {
            // Returns true if the mobile or Wi-Fi network is connected or connecting. Other
            // network types are not checked. A null manager, or any exception (after its stack
            // trace is printed), gives false.
            ConnectivityManager connect = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // ARE WE CONNECTED TO THE NET
            if (connect != null) {
                // MOBILE
                NetworkInfo resultMobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // WIFI
                NetworkInfo resultWifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (resultMobile != null && resultMobile.isConnectedOrConnecting()) {
                    return true;
                } else return resultWifi != null && resultWifi.isConnectedOrConnecting();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates; for example, 10 dp at density 2.75 gives
        // 27.5, which becomes 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        // System metrics reflect the current orientation, so width and height swap when the device
        // rotates.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static String getPath(Context context) {
        // Returns the external storage root, a slash, and the app_folder_name string, with no
        // trailing slash. This is the same folder name PhotoFragment leaves out of its query.
        return Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_folder_name);
    }

    public static float getTransCut(String userSec) {
        // A string that is not an integer makes parseInt throw NumberFormatException, and this
        // method does not catch it.
        int sec = Integer.parseInt(userSec);
        float i;
        // Ranges: below 3 gives 5.0, 3 to 4 gives 2.0, 5 to 7 gives 1.0, 8 to 10 gives 0.8, 11 to
        // 15 gives 0.5, 16 to 20 gives 0.3, 21 to 25 gives 0.2, and 26 or more gives 0.1. For
        // example, "6" gives 1.0, and "-1" falls in the first range and gives 5.0.
        if (sec < 3) {
            i = 5.0f;
        } else if (sec < 5) {
            i = 2.0f;
        } else if (sec < 8) {
            i = 1.0f;
        } else if (sec < 11) {
            i = 0.8f;
        } else if (sec < 16) {
            i = 0.5f;
        } else if (sec < 21) {
            i = 0.3f;
        } else if (sec < 26) {
            i = 0.2f;
        } else {
            i = 0.1f;
        }
        return i;
    }
}
