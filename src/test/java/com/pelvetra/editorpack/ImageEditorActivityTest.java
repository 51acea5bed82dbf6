/*
 * Robolectric tests that drive ImageEditorActivity_n through its widgets. Each test opens a
 * generated 320x240 photo through the imguri extra, picks a tool by clicking its thumb and changes
 * the photo. It then checks what is shown, what next keeps in a.bitmap, and the frame bitmap.
 * until and idle advance the main looper, where the work is posted. Static Utils bitmaps, the text
 * font and the ImageLoader singleton are reset after each test.
 */
package com.pelvetra.editorpack;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.esc.dragtextview.DragTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvetra.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mediastore.FolderMediaProvider;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ImageEditorActivity_n a;
	File out;

	@After
	public void reset() {
		Utils.tempbitmap = Utils.bmp = null;
		Utils.textfont = 0;
		ImageLoader.getInstance().destroy();
	}

	void open(String uri) throws Exception {
		out = new File(tmp.getRoot(), "out.jpg");
		a = Robolectric.buildActivity(ImageEditorActivity_n.class,
				new Intent().putExtra("imguri", uri).putExtra("output", out.getPath())).setup().get();
		// A bad URI finishes the activity instead of showing thumbs, so either outcome ends the
		// wait.
		until(() -> a.ivThumb.size() == 9 || a.isFinishing());
		idle();
	}

	// 320x240: red/green gradients, blue 4 px checks
	void open() throws Exception {
		int[] p = new int[320 * 240];
		for (int i = 0; i < p.length; i++)
			p[i] = Color.rgb(i % 320 * 4 / 5, i / 1280 * 4, (i % 320 / 4 + i / 1280) % 2 * 255);
		File f = new File(tmp.getRoot(), "in.png");
		write(p, f, Bitmap.CompressFormat.PNG);
		open("file://" + f);
	}

	static void write(int[] p, File f, Bitmap.CompressFormat format) throws Exception {
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(p, 320, 240, Bitmap.Config.ARGB_8888).compress(format, 95, o);
		}
	}

	void until(BooleanSupplier c) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advances looper time by 20 ms per round and sleeps 10 ms of real time so background
			// threads can post; fails after 15 s.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	void idle() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * As these tests use them: 0 effects, 1 crop, 2 rotate, 3 to 5 brightness, contrast and
	 * saturation, 6 draw, 7 text, 8 focus.
	 */
	void tool(int i) {
		a.llThumb.getChildAt(i).performClick();
		idle();
	}

	void next() {
		a.ivBtnNext.performClick();
		idle();
	}

	static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	static Bitmap frame() {
		return ImageEditorActivity_n.getFrameBitmap();
	}

	void drag(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		int[] act = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// f runs 0, 0.5, 1, 1: down at the start, moves at half and full distance, up at the
			// end, 50 ms apart.
			float f = Math.min(i, 2) / 2f;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, act[i], x + dx * f, y + dy * f, 0));
		}
		idle();
	}

	// centre of the focus area: the marker matrix times the marker's size
	int[] focus() {
		float[] m = new float[9];
		FocusTouch.matrix.getValues(m);
		// Uses only the scale and translation entries, so it holds while the marker matrix has no
		// rotation or skew.
		return new int[] { (int) (m[Matrix.MTRANS_X] + m[Matrix.MSCALE_X] * a.ivmat.getWidth() / 2),
				(int) (m[Matrix.MTRANS_Y] + m[Matrix.MSCALE_Y] * a.ivmat.getHeight() / 2) };
	}

	@Test
	public void opensPhotoWithToolsOrFailsOnBadUri() throws Exception {
		open();
		assertEquals(320, shown(a.ivImgPhoto).getWidth());
		assertEquals(9, a.llThumb.getChildCount());
		open("file:///no/such.png");
		assertTrue(a.isFinishing());
		assertEquals("Due to Bitmap Create Issue.", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		// the picker's content:// URI of a 320x240 JPEG with EXIF orientation 6: shown 240x320, red top-left quadrant top right
		int[] p = new int[320 * 240];
		for (int i = 0; i < p.length; i++)
			p[i] = i % 320 < 160 && i / 320 < 120 ? Color.RED : Color.BLUE;
		File dir = tmp.newFolder("media"), f = new File(dir, "turned.jpg");
		write(p, f, Bitmap.CompressFormat.JPEG);
		ExifInterface e = new ExifInterface(f.getPath());
		e.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		e.saveAttributes();
		Robolectric.setupContentProvider(FolderMediaProvider.class, MediaStore.AUTHORITY).setFolder(dir);
		// EXIF 6 means the stored image must be shown turned 90 degrees clockwise: stored x,y
		// moves to 239 - y, x, so the red quadrant x < 160, y < 120 fills x 120 to 239, y 0 to
		// 159.
		open("content://media/external/images/media/1");
		Bitmap b = shown(a.ivImgPhoto);
		assertEquals(240, b.getWidth());
		assertEquals(320, b.getHeight());
		int tr = b.getPixel(180, 80), tl = b.getPixel(60, 80);
		assertTrue(Color.red(tr) > 200 && Color.blue(tr) < 60 && Color.blue(tl) > 200 && Color.red(tl) < 60);
	}

	@Test
	public void nextSavesJpegBackCancelsBackInToolDrops() throws Exception {
		open();
		Bitmap b = a.bitmap;
		tool(3);
		a.sbContrast.setProgress(90);
		// Committing the seek bar starts the contrast work; until waits for the shown bitmap to be
		// replaced.
		a.onStopTrackingTouch(a.sbContrast);
		until(() -> shown(a.ivImgPhoto) != b);
		// The first back inside a tool drops the change and shows the tool list again; the second
		// back leaves the editor.
		a.ivBtnBack.performClick();
		assertSame(b, shown(a.ivImgPhoto));
		assertEquals(View.VISIBLE, a.hsThumbList.getVisibility());
		assertFalse(a.isFinishing());
		a.ivBtnBack.performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		open();
		next();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("file://" + out, shadowOf(a).getResultIntent().getStringExtra("muri"));
		BitmapFactory.Options o = new BitmapFactory.Options();
		byte[] j = Files.readAllBytes(out.toPath());
		assertEquals(320, BitmapFactory.decodeByteArray(j, 0, j.length, o).getWidth());
		assertEquals("image/jpeg", o.outMimeType);
		open();
		// The parent folder does not exist, so saving fails and the editor stays open.
		a._outputpath = new File(tmp.getRoot(), "no/out.jpg").getPath();
		next();
		assertFalse(a.isFinishing());
		assertEquals("Image could not be saved.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void effectPreviewTapChangesPhotoNextKeeps() throws Exception {
		open();
		a.llThumb.getChildAt(0).performClick();
		Object t = a.photoThumb;
		// Waits for both the sixteen preview cells and a new photoThumb.
		until(() -> a.llThumbResult.getChildCount() == 16 && a.photoThumb != t);
		a.llThumbResult.getChildAt(0).performClick();
		Bitmap o = shown(a.ivImgPhoto);
		// Preview 0 shows the photo as loaded, and preview 5 a changed copy of the same height.
		a.llThumbResult.getChildAt(5).performClick();
		Bitmap e = shown(a.ivImgPhoto);
		assertEquals(o.getHeight(), e.getHeight());
		assertFalse(e.sameAs(o));
		next();
		assertSame(e, a.bitmap);
	}

	@Test
	public void cropRatioAppliesNextKeepsSmallerImage() throws Exception {
		open();
		tool(1);
		assertEquals(View.GONE, a.hsThumbList.getVisibility());
		assertEquals(View.VISIBLE, a.llCrop.getVisibility());
		assertEquals(Utils.cropArrRes.length, a.llCropAspectRatio.getChildCount());
		Bitmap f = frame();
		// Child 1 follows Utils.cropArrRes order, so it picks 1:1.
		a.llCropAspectRatio.getChildAt(1).performClick();
		idle();
		next();
		assertEquals(a.bitmap.getWidth(), a.bitmap.getHeight(), 2);
		assertTrue(a.bitmap.getHeight() < f.getHeight());
		assertSame(a.bitmap, shown(a.ivImgPhoto));
	}

	@Test
	public void orientationNextKeepsWhatIsShown() throws Exception {
		open();
		Bitmap b0 = a.bitmap;
		tool(2);
		next(); // opened and left: nothing turned
		assertSame(b0, a.bitmap);
		tool(2);
		assertEquals(View.GONE, a.hsThumbList.getVisibility());
		assertEquals(View.VISIBLE, a.llRotate.getVisibility());
		assertEquals(View.VISIBLE, a.flExtraSupport.getVisibility());
		Bitmap s = shown(a.ivExtraSupport);
		a.btnRightRotate.performClick();
		assertNotNull(a.ivExtraSupport.getAnimation());
		a.btnHorizantalFlip.performClick();
		assertEquals(View.VISIBLE, a.flExtraSupport1.getVisibility());
		assertNotNull(a.flExtraSupport1.getAnimation());
		Bitmap r = shown(a.ivExtraSupport1);
		idle();
		next();
		Bitmap b = a.bitmap;
		assertSame(b, shown(a.ivImgPhoto));
		assertEquals(s.getWidth(), b.getHeight());
		// shown: s turned clockwise (r), then mirrored left-right = s transposed
		for (int[] p : new int[][] { { 5, 20 }, { 100, 40 }, { 200, 150 } }) {
			// A clockwise turn moves s at x,y to H - 1 - y, x, so r at p is s at p[1], H - 1 -
			// p[0]; with H 240, r(5,20) is s(20,234).
			assertEquals(s.getPixel(p[1], s.getHeight() - 1 - p[0]), r.getPixel(p[0], p[1]));
			assertEquals(s.getPixel(p[1], p[0]), b.getPixel(p[0], p[1]));
		}
	}

	@Test
	public void brightnessContrastSaturationChangePixelsNextKeeps() throws Exception {
		open();
		// Pairs of tool and seek-bar progress: the saturation bar takes 450, the others 90.
		for (int[] x : new int[][] { { 3, 90 }, { 4, 90 }, { 5, 450 } }) {
			Bitmap b = a.bitmap;
			tool(x[0]);
			a.sbContrast.setProgress(x[1]);
			a.onStopTrackingTouch(a.sbContrast);
			until(() -> shown(a.ivImgPhoto) != b);
			Bitmap c = shown(a.ivImgPhoto);
			// Pixel 100,100 starts as red 80, green 100, blue 0, so each adjustment must move it.
			assertNotEquals(b.getPixel(100, 100), c.getPixel(100, 100));
			next();
			assertSame(c, a.bitmap);
		}
	}

	@Test
	public void drawDragDrawsChosenColourNextKeeps() throws Exception {
		open();
		tool(6);
		assertEquals(Utils.mStrokeSizer.length, a.llDrawStroke.getChildCount());
		assertEquals(Utils.mDrawColor.length, a.llDrawColor.getChildCount());
		// Widest stroke and colour 2; the drag runs along y 100 from x 40 to 200, so x 120 lies in
		// the middle of the line.
		a.llDrawStroke.getChildAt(Utils.mStrokeSizer.length - 1).performClick();
		a.llDrawColor.getChildAt(2).performClick();
		drag(a.drawView, 40, 100, 160, 0);
		next();
		assertEquals(Utils.mDrawColor[2], a.bitmap.getPixel(120, 100));
	}

	@Test
	public void textEditedColouredMovedDeletedAndKept() throws Exception {
		open();
		Bitmap f0 = frame();
		tool(7);
		// Deleting and backing out before any text is applied must leave the frame as it was.
		a.btnDeleteText.performClick();
		a.ivBtnBack.performClick();
		idle();
		assertTrue(f0.sameAs(frame()));
		tool(7);
		DragTextView t = a.tview;
		assertTrue(t.isShown());
		assertEquals(View.VISIBLE, a.rlForText.getVisibility());
		Bitmap f = frame();
		a.edText.setText("Hello");
		a.ivBtnTxtApply.performClick();
		idle();
		// Each step (applied text, grid item 0, then font 1) must change the frame; f is updated
		// so each step is compared with the one before.
		assertFalse(f.sameAs(f = frame()));
		a.gridview.performItemClick(null, 0, 0);
		idle();
		assertFalse(f.sameAs(f = frame()));
		a.iv_font.performClick();
		a.gridviewFont.performItemClick(null, 1, 0);
		idle();
		assertFalse(f.sameAs(frame()));
		int x = t.getLeft();
		// Dragging from the view's middle by 30,20 moves its left edge by exactly 30.
		drag(t, t.getWidth() / 2, t.getHeight() / 2, 30, 20);
		assertEquals(x + 30, t.getLeft());
		next();
		tool(7);
		t.getChildAt(2).performClick(); // delete handle
		idle();
		assertNull(t.getParent());
		// Even with the view removed after next, the frame still differs from f0.
		assertFalse(f0.sameAs(frame()));
	}

	@Test
	public void focusBlursOutsideAreaDragMovesItNextKeeps() throws Exception {
		open();
		tool(8);
		Bitmap s = Utils.bmp;
		a.btnBlurCir.performClick();
		idle();
		int[] c = focus();
		Bitmap f = frame();
		assertEquals(s.getPixel(c[0], c[1]), f.getPixel(c[0], c[1]));
		// Inside the area the frame matches the sharp source; at 300,250, away from it, it must
		// differ.
		assertNotEquals(s.getPixel(300, 250), f.getPixel(300, 250));
		a.btnBlurRect.performClick();
		idle();
		c = focus();
		drag(a.flmat, c[0], c[1], 40, 30);
		int[] d = focus();
		assertArrayEquals(new int[] { c[0] + 40, c[1] + 30 }, d);
		next();
		// Next keeps the sharp area at its new place and the blur elsewhere.
		assertEquals(s.getPixel(d[0], d[1]), a.bitmap.getPixel(d[0], d[1]));
		assertNotEquals(s.getPixel(300, 250), a.bitmap.getPixel(300, 250));
	}
}
