/*
 * Builds the activity chosen by the screen property, lets queued work run through settle,
 * optionally turns the pager to the albums page, then walks the visible view tree to print what it
 * shows and draws the decor view into a bitmap saved as PNG. Storage and the media store are
 * redirected only when media is given; otherwise the activity sees Robolectric's default
 * environment.
 */
package com.bralazo.birthday.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.bralazo.birthday.videomaker.activity.AlbumListActivity;
import com.bralazo.birthday.videomaker.activity.MusicListActivity;
import com.bralazo.birthday.videomaker.activity.MyVideoActivity;
import com.pelvetra.editorpack.ImageEditorActivity_n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.FolderMediaProvider;

/**
 * The start, not a test: opens one screen as Android would, on the files given, prints what it
 * shows and writes target/screen-NAME.png. mvn -q test -Dtest=Start -Dscreen=photos|albums|videos|music|editor
 * -Dmedia=DIR (external storage and media store) -Dimage=FILE -Doutput=FILE (editor).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Any value other than editor, videos or music, including albums and typos, opens
        // AlbumListActivity.
        String screen = System.getProperty("screen", "photos");
        String media = System.getProperty("media");
        if (media != null) {
            File dir = new File(media).getAbsoluteFile();
            ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
            // Both storage and the media store read the same folder, so a page sees the same files
            // whichever of the two it reads.
            Robolectric.setupContentProvider(FolderMediaProvider.class, MediaStore.AUTHORITY).setFolder(dir);
        }
        Activity activity;
        if (screen.equals("editor")) {
            // Editor mode needs both image and output; a missing one makes new File(null) throw
            // NullPointerException.
            Intent intent = new Intent()
                    .putExtra("imguri", Uri.fromFile(new File(System.getProperty("image")).getAbsoluteFile()).toString())
                    .putExtra("output", new File(System.getProperty("output")).getAbsolutePath());
            activity = Robolectric.buildActivity(ImageEditorActivity_n.class, intent).setup().get();
        } else if (screen.equals("videos")) {
            activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        } else if (screen.equals("music")) {
            activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        } else {
            activity = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        }
        settle();
        View root = activity.getWindow().getDecorView();
        if (screen.equals("albums")) {
            // Switches without animation; find takes the first ViewPager in depth-first order.
            find(root, ViewPager.class).setCurrentItem(1, false);
            settle();
        }
        print(root);
        // Sized to the laid-out decor view and drawn once in software into this bitmap.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Relative to the working directory, so under Maven it lands in the project's target
        // folder, which must exist.
        File png = new File("target/screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reports whether the activity finished itself, as the editor does on an unreadable image.
        System.out.println("finishing: " + activity.isFinishing() + ", screen written to " + png.getAbsolutePath());
    }

    /** Lets background tasks and image loading post their results, about three seconds. */
    private static void settle() throws InterruptedException {
        // 150 rounds of idling the main looper and sleeping 20 ms; the sleep gives background
        // threads time, so their posted results run in a later idle.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is tried first, and the first match is
        // returned, or null when none exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view) {
        // Skips whole hidden subtrees, since isShown is false when this view or any ancestor is
        // not visible.
        if (!view.isShown()) {
            return;
        }
        // Each view prints at most one line, the first matching branch, but its children are still
        // visited, so a RecyclerView's cells print their own texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println("list: " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        } else if (view instanceof HorizontalScrollView) {
            // Assumes the scroll view's single child is a ViewGroup and counts that row's items.
            System.out.println("row: " + ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildCount() + " items");
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            System.out.println("list: " + ((AdapterView<?>) view).getCount() + " items");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
