/*
 * Robolectric tests for the picker screens: photos, albums, videos and music run against files
 * written into a temporary folder that serves both as external storage and, through
 * FolderMediaProvider, as the media store. Helpers create files with chosen colours and
 * modification times, start or recreate an activity, pump the main looper until a condition holds,
 * and read back grid cells and their decoded colours. The static selection lists in Utils are
 * cleared after each test. The last two tests check Utils.getTransCut and
 * Utils.isInternetConnected directly.
 */
package com.bralazo.birthday.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.birthday.videomaker.activity.*;
import com.bralazo.birthday.videomaker.fragment.*;
import com.bralazo.birthday.videomaker.object.ImageSelect;
import com.bralazo.birthday.videomaker.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediastore.FolderMediaProvider;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Points external storage at the fresh temporary root so each test sees only the files it
     * writes.
     */
    @Before public void setUp() {
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
    }

    @After public void tearDown() {
        // These lists are static and outlive the activities, so a selection left here would leak
        // into the next test.
        Utils.imageUri2.clear();
        Utils.listBid.clear();
        Utils.selectImageList.clear();
        // The ImageLoader singleton would stay initialised across tests; destroying it means each
        // test starts with it uninitialised.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    // a file under the storage root, modified at t s; color != 0 makes it a 4x4 PNG of that colour
    File file(String path, int t, int color) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            // With colour 0 nothing is written, leaving an empty file, as the video and music
            // tests use.
            if (color != 0) b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the order of t matters to the tests; the long literal keeps t * 1000000 from
        // overflowing int.
        f.setLastModified(t * 1000000L);
        return f;
    }

    <T extends FragmentActivity> T start(Class<T> c) throws Exception {
        // Registered before the activity is built, so its first media query already reads the
        // temporary folder.
        Robolectric.setupContentProvider(FolderMediaProvider.class, MediaStore.AUTHORITY).setFolder(tmp.getRoot());
        return Robolectric.buildActivity(c).setup().get();
    }

    // as after a rotation: the system recreates the pages through their no-argument constructors
    static <T extends FragmentActivity> T recreated(Class<T> c) {
        return Robolectric.buildActivity(c).setup().recreate().get();
    }

    static void loop(BooleanSupplier done) throws Exception {
        // Gives up silently after five seconds; the assertion that follows reports the failure.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
    }

    static View page(FragmentActivity a, Class<?> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        return null;
    }

    /**
     * Waits for n laid-out children, which with these few items means every item is bound, then
     * checks that the adapter agrees.
     */
    static RecyclerView grid(FragmentActivity a, Class<?> c, int n) throws Exception {
        RecyclerView rv = page(a, c).findViewById(R.id.rvAlubmPhotos);
        loop(() -> rv.getChildCount() == n);
        assertEquals(n, rv.getAdapter().getItemCount());
        return rv;
    }

    static View cell(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static int color(View cell, int id) throws Exception {
        ImageView iv = cell.findViewById(id);
        loop(() -> iv.getDrawable() != null);
        // Test images are one flat colour, so pixel 0,0 identifies which file the cell shows.
        return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test public void photosNewestFirstWithoutAppFolder() throws Exception {
        start(AlbumListActivity.class);
        // With no files the screen reports it by toast before any grid exists.
        loop(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Media Record Found", ShadowToast.getTextOfLatestToast());
        file("DCIM/a.png", 1, Color.RED);
        file("Pics/b.png", 2, Color.GREEN);
        file("MovieMaker/c.png", 3, Color.BLUE);
        // c.png is the newest, but it lives in MovieMaker, so only two photos show: b (t 2) before
        // a (t 1).
        RecyclerView rv = grid(start(AlbumListActivity.class), PhotoFragment.class, 2);
        assertEquals(Color.GREEN, color(cell(rv, 0), R.id.ivPhoto));
        assertEquals(Color.RED, color(cell(rv, 1), R.id.ivPhoto));
        grid(recreated(AlbumListActivity.class), PhotoFragment.class, 2);
    }

    static List<String> selected() {
        List<String> l = new ArrayList<>();
        for (ImageSelect s : Utils.selectImageList) l.add(s.imgUri);
        return l;
    }

    static String uri(int i) {
        return Utils.imageUri2.get(i).imgUri.toString();
    }

    /**
     * Each tap is followed by checks that the counter text, listBid and the selection order all
     * agree on the new count.
     */
    static void tap(RecyclerView rv, int i, int count, TextView counter, String... uris) throws Exception {
        cell(rv, i).performClick();
        loop(() -> !rv.hasPendingAdapterUpdates());
        assertEquals("" + count, counter.getText().toString());
        assertEquals(count, Utils.listBid.size());
        assertEquals(Arrays.asList(uris), selected());
    }

    @Test public void tapSelectsAndUnselects() throws Exception {
        for (int i = 1; i < 4; i++) file("P/" + i + ".png", i, Color.RED);
        AlbumListActivity a = start(AlbumListActivity.class);
        RecyclerView rv = grid(a, PhotoFragment.class, 3);
        TextView counter = a.findViewById(R.id.tvPicCounter);
        tap(rv, 1, 1, counter, uri(1));
        assertEquals(View.VISIBLE, cell(rv, 1).findViewById(R.id.vSelected).getVisibility());
        // Selection keeps tap order: index 1 stays first after index 0 is added.
        tap(rv, 0, 2, counter, uri(1), uri(0));
        // Tapping index 1 again unselects it, leaving only index 0, and resets its imgPos to -1.
        tap(rv, 1, 1, counter, uri(0));
        assertEquals(-1, Utils.imageUri2.get(1).imgPos);
        assertEquals(View.GONE, cell(rv, 1).findViewById(R.id.vSelected).getVisibility());
    }

    @Test public void albumsOnePerFolder() throws Exception {
        file("A/1.png", 1, Color.RED);
        file("A/2.png", 3, Color.GREEN);
        file("B/3.png", 2, Color.BLUE);
        RecyclerView rv = grid(start(AlbumListActivity.class), AlbumFragment.class, 2);
        // A holds two files and B one; the cover is each folder's newest file, so A shows 2.png (t
        // 3, green).
        assertEquals("A (2)", ((TextView) cell(rv, 0).findViewById(R.id.tvAlbumName)).getText().toString());
        assertEquals("B (1)", ((TextView) cell(rv, 1).findViewById(R.id.tvAlbumName)).getText().toString());
        assertEquals(Color.GREEN, color(cell(rv, 0), R.id.ivAlbumCover));
        assertEquals(Color.BLUE, color(cell(rv, 1), R.id.ivAlbumCover));
        assertEquals(Color.GREEN, color(cell(grid(recreated(AlbumListActivity.class), AlbumFragment.class, 2), 0), R.id.ivAlbumCover));
    }

    @Test public void videosListedTapOpens() throws Exception {
        // Empty .mp4 files suffice; the png in the same folder must not appear.
        file("MovieMaker/v1.mp4", 2, 0);
        File v2 = file("MovieMaker/v2.mp4", 1, 0);
        file("MovieMaker/p.png", 3, Color.RED);
        MyVideoActivity a = start(MyVideoActivity.class);
        ListView lv = (ListView) page(a, MyVideoFragment.class);
        assertEquals(2, lv.getCount());
        // v2.mp4, the older of the two, is listed first.
        assertEquals("v2.mp4", lv.getItemAtPosition(0));
        shadowOf(lv).performItemClick(0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.fromFile(v2), i.getData());
        assertEquals("video/*", i.getType());
        assertEquals(2, ((ListView) page(recreated(MyVideoActivity.class), MyVideoFragment.class)).getCount());
    }

    @Test public void songTapReturnsPath() throws Exception {
        File b = file("Music/b.mp3", 1, 0);
        file("Music/a.mp3", 2, 0);
        MusicListActivity a = start(MusicListActivity.class);
        ListView lv = (ListView) page(a, MusicListFragment.class);
        // Titles appear without extension, a before b.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(lv.getItemAtPosition(0), lv.getItemAtPosition(1)));
        // Picking row 1, which is b, finishes with RESULT_OK and its path in the path extra.
        shadowOf(lv).performItemClick(1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(b.getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));
        assertEquals(2, ((ListView) page(recreated(MusicListActivity.class), MusicListFragment.class)).getCount());
    }

    @Test public void transCutBands() {
        // Each pair is input:expected, listing both ends of every band: up to 2 gives 5, 3 to 4
        // gives 2, 5 to 7 gives 1, and so on down to 0.1 from 26, checked with zero tolerance.
        for (String p : "-1:5 2:5 3:2 4:2 5:1 7:1 8:.8 10:.8 11:.5 15:.5 16:.3 20:.3 21:.2 25:.2 26:.1 90:.1".split(" ")) {
            String[] kv = p.split(":");
            assertEquals(p, Float.parseFloat(kv[1]), Utils.getTransCut(kv[0]), 0);
        }
        assertThrows(NumberFormatException.class, () -> Utils.getTransCut("4s"));
    }

    static NetworkInfo net(NetworkInfo.State s) {
        return ShadowNetworkInfo.newInstance(null, 0, 0, true, s);
    }

    @Test public void internetBranches() {
        Context c = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo on = net(NetworkInfo.State.CONNECTED), wait = net(NetworkInfo.State.CONNECTING), off = net(NetworkInfo.State.DISCONNECTED);
        // Cases 0 to 3 have a connected or connecting mobile or wifi network and expect true; case
        // 4 has both disconnected and case 5 has neither, both expecting false.
        NetworkInfo[] mobile = {on, wait, off, off, off, null}, wifi = {off, null, on, wait, off, null};
        for (int i = 0; i < 6; i++) {
            cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile[i]);
            cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi[i]);
            assertEquals("case " + i, i < 4, Utils.isInternetConnected(c));
        }
        // A context whose connectivity service is null, and a null context, must both give false
        // rather than throw.
        assertFalse(Utils.isInternetConnected(new ContextWrapper(c) {
            @Override public Object getSystemService(String name) { return null; }
        }));
        assertFalse(Utils.isInternetConnected(null));
    }
}
