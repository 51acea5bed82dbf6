/*
 * Runs a photo editor screen: it loads the image named by the "imguri" extra into a working
 * bitmap, lets the user open one tool at a time, and saves the result as a JPEG to the "output"
 * path, returning that file's URI. The field bitmap holds the committed image, Utils.tempbitmap
 * holds the open tool's pending result, and backPage holds which tool is open, with 99 meaning
 * none. onClick opens a tool and sets backPage. Back and the Next button both go through
 * performActivityChange, which closes the panel, commits or drops the pending bitmap according to
 * isapply, and resets backPage. Several tools commit a drawing-cache snapshot of flImgEditor.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.esc.dragtextview.DragTextView;
import com.esc.dragtextview.TextManagerListener;
import com.pelvetra.adapter.colorGridAdapter;
import com.pelvetra.adapter.fontlistAdapter;
import com.pelvetra.cameraeffect.R;
import com.pelvetra.utils.BitmapCompression;
import com.pelvetra.utils.Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * The activity is its own click, seek-bar, touch and text-manager listener, so onClick has to tell
 * its sources apart by view identity, by list position and by view id.
 */
public class ImageEditorActivity_n extends Activity implements OnClickListener, OnSeekBarChangeListener,
		OnTouchListener, TextManagerListener {
	TextView tvHeader;
	LinearLayout llText;
	LinearLayout llForFont, llFocus;
	ImageButton ivBtnBack, ivBtnNext, btnAddText, btnEditText,
			btnDeleteText, btnColorText, btnFontText;
	ImageView ivBtnTxtApply, ivBtnTxtCancel;
	ImageView btnBlurCir, btnBlurRect;

	private Vibrator vib;
	/**
	 * Alternating off and on durations in milliseconds, so one play gives two 4 ms buzzes with no
	 * gap before either of them.
	 */
	private long[] pattern = { 0, 4, 0, 4 };

	ImageView ivImgPhoto;
	/**
	 * Static so that the static getFrameBitmap can snapshot it; findById assigns it again each
	 * time an activity instance is created.
	 */
	static FrameLayout flImgEditor;
	ImageView ivExtraSupport;
	FrameLayout flExtraSupport;
	ImageView ivExtraSupport1;
	FrameLayout flExtraSupport1;
	/**
	 * Set from ivImgPhoto's laid-out size when addTextManagerView creates the text layer.
	 */
	public static int imgwidth, imghight;

	ImageView btnLeftRotate, btnRightRotate, btnHorizantalFlip, btnVerticalFlip;

	LinearLayout hsThumbList, llThumb;

	LinearLayout hsThumbResult,llThumbResult;

	LinearLayout llCrop, llCropAspectRatio;
	LinearLayout llDraw, llDrawStroke, llDrawColor, llDrawView;

	LinearLayout llRotate;
	LinearLayout llContrast;
	Animation r_l;

	SeekBar sbContrast;

	RotationAdjust rotationAdjust;

	/**
	 * Code of the open tool, copied from Utils.thumbposition when a tool thumbnail is tapped; 99
	 * is the main screen, where Back cancels the activity and Next saves.
	 */
	int backPage = 99;

	CropImageView croppedView;
	Uri mImageUri;

	int width, height;
	/**
	 * Angles for the rotate preview animation: p_starting is the angle shown now and p_current
	 * stays 90 above it, e.g. 0 and 90 on entry, then -90 and 0 after one left turn.
	 */
	float p_current, p_starting;

	/**
	 * Tool thumbnails in the same order as Utils.thumbposition, so onClick can map the index of a
	 * tapped view to a tool code.
	 */
	ArrayList<ImageView> ivThumb = new ArrayList<ImageView>();
	/**
	 * llArr, llStroke and llColor hold the crop-ratio, stroke and colour option views; onClick
	 * finds the tapped one by using its numeric tag as the index.
	 */
	ArrayList<LinearLayout> llArr = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> llStroke = new ArrayList<LinearLayout>();
	ArrayList<LinearLayout> llColor = new ArrayList<LinearLayout>();
	/**
	 * Effect preview views added by addThumbToHs; they are cleared together with their layout when
	 * the effects tool closes.
	 */
	ArrayList<ImageView> ivThumbEffect = new ArrayList<ImageView>();

	/**
	 * Committed image. Only performActivityChange with isapply set replaces it from
	 * Utils.tempbitmap, and saveImage writes it out.
	 */
	Bitmap bitmap;

	LightenEffect lightenEffect;

	PhotoThumb photoThumb;
	int imageWidth, imageHeight;

	/**
	 * Set by the Next button just before it calls performActivityChange, so that call commits
	 * instead of discarding.
	 */
	boolean isapply = false;
	boolean isImageEffetable = false;

	String _imgUri = "", _outputpath = "";

	DrawingView drawView;
	DrawText pictureView;

	Matrix m = new Matrix();

	/**
	 * Scale factors for the flip preview. pY1 and pY2, like pX1 and pX2, start as 1 and -1 and are
	 * only ever swapped with each other, so each pair always stays opposite.
	 */
	float pY1 = 1, pY2 = -1, temp;
	float pX1 = 1, pX2 = -1, xTemp;
	/**
	 * isFlip means the flip frame flExtraSupport1 is showing instead of the rotate frame; isRotate
	 * makes closing reset both frames; isFirst is set when orientation opens and cleared by a
	 * rotate or by a flip that switches frames.
	 */
	boolean isFlip = false;
	boolean flag = false;
	boolean isRotate = false;
	boolean isFirst = false;

	FrameLayout flTextWork;
	FrameLayout flTextManager;

	DragTextView selectview = null;

	EditText edText;

	ImageLoader imageLoader;

	ListView lvFont;

	DragTextView tview;

	int widthnew;
	int heightnew;
	ImageView iv_color, iv_font;
	LinearLayout linearColor;
	GridView gridview, gridviewFont;

	/**
	 * Eighteen colours for the text colour grid, chosen by grid position in the gridview listener.
	 */
	final int[] dialogColors = { Color.parseColor("#f26d7d"),
			Color.parseColor("#f06eaa"), Color.parseColor("#a864a8"),
			Color.parseColor("#8560a8"), Color.parseColor("#605ca8"),
			Color.parseColor("#5674b9"), Color.parseColor("#448ccb"),
			Color.parseColor("#00bff3"), Color.parseColor("#1cbbb4"),
			Color.parseColor("#3cb878"), Color.parseColor("#7cc576"),
			Color.parseColor("#acd373"), Color.parseColor("#fff568"),
			Color.parseColor("#fbaf5d"), Color.parseColor("#f68e56"),
			Color.parseColor("#f26c4f"), Color.parseColor("#ffffff"),
			Color.parseColor("#000000") };

	FrameLayout flmat;
	ImageView ivmat;
	drawCircle drawcircle;
	colorGridAdapter adapter;
	/**
	 * Dialog shown while prepareImageLoad waits for the loader; dolightenBg uses its own dialog.
	 */
	ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake while editing; onResume sets the flag again and onStop clears it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_image_editor);
		/**
		 * Creates UIL configuration
		 */
		if (imageLoader == null) {
			// A new activity instance starts with imageLoader null, so this runs on every create
			// and sets up the ImageLoader singleton.
			initImageLoader();
		}
		Intent intent = getIntent();
		// Either extra may be missing, which leaves that field null; _outputpath is read only when
		// saveImage runs.
		_imgUri = intent.getStringExtra("imguri");
		_outputpath = intent.getStringExtra("output");
		tvHeader = findViewById(R.id.tvHeader);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"roboto_medium.ttf");
		tvHeader.setTypeface(tf);
		findById();
		tvHeader.setText("Edit Photo");

		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		prepareImageLoad();
	}

	private void findById() {
		ivBtnBack = findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header back arrow takes the same path as the system Back key.
				onBackPressed();
			}
		});
		ivBtnNext = findViewById(R.id.ivBtnNext);
		// Next either commits the open tool or, on the main screen, saves and finishes.
		ivBtnNext.setOnClickListener(onclickSave);
		ivImgPhoto = findViewById(R.id.ivImgPhoto);
		flImgEditor = findViewById(R.id.flIImgEditor);
		ivExtraSupport = findViewById(R.id.ivExtraSupport);
		flExtraSupport = findViewById(R.id.flExtraSupport);
		ivExtraSupport1 = findViewById(R.id.ivExtraSupport1);
		flExtraSupport1 = findViewById(R.id.flExtraSupport1);
		hsThumbList = findViewById(R.id.hsThumbImage);
		llThumb = findViewById(R.id.llhorizonList);
		hsThumbResult = findViewById(R.id.hsThumbResult);
		llThumbResult = findViewById(R.id.llhorizonresut);
		llRotate = findViewById(R.id.llRotate);
		btnLeftRotate = findViewById(R.id.btnRotateLeft);
		btnRightRotate = findViewById(R.id.btnRotateRight);
		btnHorizantalFlip = findViewById(R.id.btnFlipHorizantal);
		btnVerticalFlip = findViewById(R.id.btnFlipVertical);

		btnLeftRotate.setOnClickListener(this);
		btnRightRotate.setOnClickListener(this);
		btnHorizantalFlip.setOnClickListener(this);
		btnVerticalFlip.setOnClickListener(this);

		llContrast = findViewById(R.id.llContrast);
		sbContrast = findViewById(R.id.sbContrast);
		// One seek bar serves brightness, contrast and saturation; backPage decides which effect
		// its value drives.
		sbContrast.setOnSeekBarChangeListener(this);

		// Crop
		llCrop = findViewById(R.id.llCrop);
		llCropAspectRatio = findViewById(R.id.llCropAspectRatio);
		croppedView = findViewById(R.id.CropImageView);

		// Draw
		llDraw = findViewById(R.id.llDraw);
		llDrawView = findViewById(R.id.llDrawView);
		llDrawStroke = findViewById(R.id.llDrawStroke);
		llDrawColor = findViewById(R.id.llDrawColor);

		// Text
		llText = findViewById(R.id.llText);
		edText = findViewById(R.id.edText);
		btnAddText = findViewById(R.id.ivBtnAddText);
		btnAddText.setOnClickListener(onclickbtnaddText);
		btnEditText = findViewById(R.id.ivBtnEditText);
		btnEditText.setOnClickListener(onclickbtnEditText);
		btnDeleteText = findViewById(R.id.ivBtnDeleteText);
		btnDeleteText.setOnClickListener(onclickbtnDeleteText);
		btnFontText = findViewById(R.id.ivBtnFontText);
		btnFontText.setOnClickListener(onclickbtnFontText);
		btnColorText = findViewById(R.id.ivBtnColorText);
		btnColorText.setOnClickListener(onclickbtnColor);

		// for layout
		rlForText = findViewById(R.id.rlForText);
		llForFont = findViewById(R.id.llForFont);
		flTextWork = findViewById(R.id.flTextWork);
		lvFont = findViewById(R.id.lvTextFont);

		ivBtnTxtApply = findViewById(R.id.ivBtnTxtApply);
		ivBtnTxtApply.setOnClickListener(onclickTxtApply);
		ivBtnTxtCancel = findViewById(R.id.ivBtnTxtCancel);
		ivBtnTxtCancel.setOnClickListener(onclickTxtCancel);

		// focus section
		llFocus = findViewById(R.id.llFocus);
		btnBlurRect = findViewById(R.id.btnBlurRect);
		btnBlurCir = findViewById(R.id.btnBlurCircle);

		ivmat = findViewById(R.id.imageView);

		gridview = findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Needs tview to exist and position to fall within the 18 dialogColors; the colour
				// is set at once, with no apply step.
				tview.SetTextColor(dialogColors[position]);
			}
		});

		gridviewFont = findViewById(R.id.gridviewFont);

		iv_font = findViewById(R.id.iv_font);

		iv_color = findViewById(R.id.iv_colorimage);

		linearColor = findViewById(R.id.linearColor);

		flmat = findViewById(R.id.flmatContenor);

		// Touches on the focus overlay go to onTouch, which only moves the focus shape once
		// drawcircle exists.
		flmat.setOnTouchListener(this);

		// focus blur click events

		btnBlurRect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnBlurRect.setImageResource(R.drawable.btn_focus_rectpress);
				btnBlurCir.setImageResource(R.drawable.btn_focus_circle);
				DisplayMetrics display = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(display);
				int widthPixels = display.widthPixels;
				int heightPixels = display.heightPixels;

				// Only one focus shape stays in flImgEditor, because the previous one is removed
				// before a new one is made.
				if (drawcircle != null) {
					flImgEditor.removeView(drawcircle);
				}
				drawcircle = new drawCircle(getApplicationContext(),
						widthPixels, heightPixels, true);
				// The result of fastblur(4) becomes the pending bitmap and is shown in ivImgPhoto
				// straight away.
				Utils.tempbitmap = drawcircle.fastblur(4);
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				RectF drawableRect = new RectF(0, 0, 50, 50);
				RectF viewRect = new RectF(0, 0, 100, 100);
				flImgEditor.addView(drawcircle);
				FocusTouch.iview = ivmat;
				FocusTouch.drawcircle = drawcircle;
				// Mapping the 50-unit square onto the 100-unit square with CENTER gives a uniform
				// scale of 2 and no offset.
				FocusTouch.matrix.setRectToRect(drawableRect, viewRect, ScaleToFit.CENTER);
				// The rectangle starts at the left edge, raised from mid-screen by twice
				// effect_bg_size plus 100 px; on a 1920 px tall screen with a 150 px dimension the
				// shift is 960 - 300 - 100 = 560.
				FocusTouch.matrix.postTranslate(
						0,
						heightPixels
								/ 2
								- getResources().getDimension(
										R.dimen.effect_bg_size) * 2 - 100);
				ivmat.setImageMatrix(FocusTouch.matrix);

				// The shape's rectangle is read back from the matrix: the translation gives its
				// corner and the scale times ivmat's size gives its extent, e.g. scale 2 on a 120
				// px wide ivmat gives 240.
				float[] matvalues = new float[9];
				FocusTouch.matrix.getValues(matvalues);
				float globalX = matvalues[Matrix.MTRANS_X];
				float globalY = matvalues[Matrix.MTRANS_Y];
				float width = matvalues[Matrix.MSCALE_X] * ivmat.getWidth();
				float height = matvalues[Matrix.MSCALE_Y] * ivmat.getHeight();
				drawcircle.setRect((int) globalX, (int) globalY, (int) width,
						(int) height);
				FocusTouch.animFadeOut();

			}
		});

		btnBlurCir.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnBlurRect.setImageResource(R.drawable.btn_focus_rect);
				btnBlurCir.setImageResource(R.drawable.btn_focus_circlepress);
				DisplayMetrics display = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(display);
				int widthPixels = display.widthPixels;
				int heightPixels = display.heightPixels;

				if (drawcircle != null) {
					flImgEditor.removeView(drawcircle);
				}
				drawcircle = new drawCircle(getApplicationContext(),
						widthPixels, heightPixels, false);
				Utils.tempbitmap = drawcircle.fastblur(4);
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				flImgEditor.addView(drawcircle);
				FocusTouch.iview = ivmat;
				FocusTouch.drawcircle = drawcircle;
				RectF drawableRect = new RectF(0, 0, 50, 50);
				RectF viewRect = new RectF(0, 0, 100, 100);
				FocusTouch.matrix.setRectToRect(drawableRect, viewRect, ScaleToFit.CENTER);
				// The circle's x shift is half the screen width minus twice the view rect's width,
				// so a 1080 px wide screen gives 540 - 200 = 340; the y shift is the same as in
				// the rectangle case.
				FocusTouch.matrix.postTranslate(
						widthPixels / 2 - viewRect.width() * 2,
						heightPixels
								/ 2
								- getResources().getDimension(
										R.dimen.effect_bg_size) * 2 - 100);
				ivmat.setImageMatrix(FocusTouch.matrix);

				float[] matvalues = new float[9];
				FocusTouch.matrix.getValues(matvalues);
				float globalX = matvalues[Matrix.MTRANS_X];
				float globalY = matvalues[Matrix.MTRANS_Y];
				float width = matvalues[Matrix.MSCALE_X] * ivmat.getWidth();
				float height = matvalues[Matrix.MSCALE_Y] * ivmat.getHeight();
				drawcircle.setRect((int) globalX, (int) globalY, (int) width,
						(int) height);
				FocusTouch.animFadeOut();

			}
		});

		lvFont.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// The chosen position goes to pictureView only when it exists, and the font panel
				// closes either way.
				if (pictureView != null)
					pictureView.setTextTypeface(pos);
				flTextWork.setVisibility(View.GONE);
				llForFont.setVisibility(View.GONE);
				rlForText.setVisibility(View.GONE);
			}
		});

		gridviewFont.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Utils.textfont keeps the chosen index; pos must index Utils.fontArray, and tview
				// must exist.
				Utils.textfont = pos;
				Typeface typeface = Typeface.createFromAsset(
						getApplicationContext().getAssets(), Utils.fontArray[pos]);
				tview.setTypeface(typeface);
				flTextWork.setVisibility(View.GONE);
				llForFont.setVisibility(View.GONE);
				// After a font pick the text-entry row opens again, whereas the list handler above
				// hides it.
				rlForText.setVisibility(View.VISIBLE);
			}
		});

	}

	private void prepareImageLoad() {
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		width = display.widthPixels;
		// The decode target is the full screen width and the screen height minus 148 dp;
		// FIT_INSIDE lets the loader shrink the image to fit inside that box.
		height = display.heightPixels - Utils.dpToPx(148);
		ImageSize targetSize = new ImageSize(width, height);
		ImageAware imageAware = new NonViewAware(targetSize,
				ViewScaleType.FIT_INSIDE);
		pd = new ProgressDialog(ImageEditorActivity_n.this);
		pd.setMessage("Preparing...");
		// Not cancelable, so the user waits until one of the three ending callbacks below
		// dismisses it.
		pd.setCancelable(false);
		pd.show();

		imageLoader.displayImage(_imgUri, imageAware, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// A failed load ends the activity with RESULT_CANCELED, so the caller receives no
				// output.
				Toast.makeText(ImageEditorActivity_n.this,
						"Due to Bitmap Create Issue.", Toast.LENGTH_SHORT)
						.show();
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
				setResult(RESULT_CANCELED);
				finish();
			}

			@Override
			public void onLoadingComplete(String path, View view, Bitmap bmp) {
				Matrix m = null;
				if (path.indexOf("content://") != -1) {
					m = BitmapCompression.adjustImageOrientationMatrix(
							ImageEditorActivity_n.this, Uri.parse(path));
				}
				// Only content URIs get an orientation matrix, and the working copy has the size of
				// the upright image: a 90° turn of 800×600 gives a 600×800 ARGB_4444 copy.
				Bitmap turned = m != null ? Bitmap.createBitmap(bmp, 0, 0,
						bmp.getWidth(), bmp.getHeight(), m, false) : bmp;
				Bitmap res = Bitmap.createBitmap(turned.getWidth(),
						turned.getHeight(), Bitmap.Config.ARGB_4444);
				new Canvas(res).drawBitmap(turned, 0, 0, null);
				bitmap = res;
				_imgUri = path;
				ivImgPhoto.setImageBitmap(bitmap);
				// Tool thumbnails are added only after the working bitmap exists, so no tool can
				// open on a null bitmap.
				initHsThumbList();
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
				Toast.makeText(ImageEditorActivity_n.this,
						"Due to Bitmap Create Issue.", Toast.LENGTH_SHORT)
						.show();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	// Initialize HorizontalScroller
	private void initHsThumbList() {
		// Adds one view per entry of Utils.mThumbResId; ivThumb is passed to HSinitThumbList, and
		// onClick indexes that list in step with Utils.thumbposition.
		HsBoundRuntime hscall = new HsBoundRuntime(ImageEditorActivity_n.this);
		int len = Utils.mThumbResId.length;
		for (int i = 0; i < len; i++) {
			llThumb.addView(hscall.HSinitThumbList(i, ivThumb));
		}
	}

	/**
	 * Runs each time crop opens, after any old options have been cleared, so llArr and the layout
	 * hold a single set.
	 */
	private void initHsCropList() {
		HsBoundRuntime hscall = new HsBoundRuntime(ImageEditorActivity_n.this);
		int len = Utils.cropArrRes.length;
		for (int i = 0; i < len; i++) {
			llCropAspectRatio.addView(hscall.HSCropList(i, llArr));
		}
	}

	/**
	 * Builds one stroke option per Utils.mStrokeSizer entry and passes llStroke along for onClick
	 * to match taps against.
	 */
	private void initDrawStroke() {
		HsBoundRuntime hscall = new HsBoundRuntime(ImageEditorActivity_n.this);
		int len = Utils.mStrokeSizer.length;
		for (int i = 0; i < len; i++) {
			llDrawStroke.addView(hscall.HSDrawStroke(i, llStroke));
		}
	}

	/**
	 * Builds one colour option per Utils.mDrawColor entry and passes llColor along for onClick to
	 * match taps against.
	 */
	private void initDrawColor() {
		HsBoundRuntime hscall = new HsBoundRuntime(ImageEditorActivity_n.this);
		int len = Utils.mDrawColor.length;
		for (int i = 0; i < len; i++) {
			llDrawColor.addView(hscall.HSDrawColor(i, llColor));
		}
	}

	@Override
	public void onBackPressed() {
		performActivityChange();
	}

	/**
	 * Closes the open tool in two steps. The switch hides that tool's panel and clears its option
	 * lists; the isapply branch then either commits the pending result into bitmap or shows bitmap
	 * again and resets the pending one. Back and Next both end here, and backPage is always 99
	 * afterwards.
	 */
	public void performActivityChange() {
		tvHeader.setText("Edit Photo");
		switch (backPage) {
		case 0:
			hsThumbList.setVisibility(View.VISIBLE);
			hsThumbResult.setVisibility(View.GONE);
			// Effect previews are rebuilt on the next visit, so the old views and their list are
			// cleared together.
			ivThumbEffect.clear();
			llThumbResult.removeAllViews();
			llFocus.setVisibility(View.GONE);

			break;
		case 1:
			hsThumbList.setVisibility(View.VISIBLE);
			llCrop.setVisibility(View.GONE);
			croppedView.setVisibility(View.GONE);
			llArr.clear();
			llCropAspectRatio.removeAllViews();
			break;
		case 2:
			hsThumbList.setVisibility(View.VISIBLE);
			llRotate.setVisibility(View.GONE);
			// The orientation tool hid ivImgPhoto behind its own frames; it is shown again here.
			ivImgPhoto.setVisibility(View.VISIBLE);
			break;
		case 3:
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
		case 4:
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
		case 5:
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			// Saturation set the maximum to 512; restoring 100 makes 50 the midpoint again for
			// brightness and contrast.
			sbContrast.setMax(100);
			break;
		case 6:
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
		case 7:
			hsThumbList.setVisibility(View.VISIBLE);
			llContrast.setVisibility(View.GONE);
			break;
		case 8:
			hsThumbList.setVisibility(View.VISIBLE);
			llDraw.setVisibility(View.GONE);
			llDrawStroke.removeAllViews();
			llDrawColor.removeAllViews();
			llColor.clear();
			llStroke.clear();
			break;

		case 10:
			// HideBorderView is static on DragTextView and runs only when a text view exists.
			if (tview != null)
				DragTextView.HideBorderView();

			linearColor.setVisibility(View.GONE);
			hsThumbList.setVisibility(View.VISIBLE);
			llText.setVisibility(View.GONE);
			ivBtnTxtApply.setVisibility(View.GONE);
			ivBtnTxtCancel.setVisibility(View.GONE);
			flTextWork.setVisibility(View.GONE);
			rlForText.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);

			// Closing the text tool also hides the soft keyboard that edText may have opened.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
			break;

		case 13:
			hsThumbList.setVisibility(View.VISIBLE);
			llFocus.setVisibility(View.GONE);
			flmat.setVisibility(View.GONE);
			btnBlurRect.setImageResource(R.drawable.btn_focus_rect);
			btnBlurCir.setImageResource(R.drawable.btn_focus_circle);
			break;

		case 99:
			// On the main screen Back leaves without a result, discarding every edit.
			setResult(RESULT_CANCELED);

			finish();

			break;

		default:
			break;
		}
		// Only the Next button sets isapply, so Back always takes the else branch.
		if (isapply) {
			if (isRotate) {
				ivImgPhoto.setImageBitmap(null);
				ivExtraSupport.setImageBitmap(null);
				ivExtraSupport1.setImageBitmap(null);
				flExtraSupport.setVisibility(View.GONE);
				flExtraSupport1.setVisibility(View.GONE);
				isRotate = false;
				// Zero-length rotate and identity scale animations with fillAfter replace the
				// transforms the preview kept from earlier turns and flips, so both frames start
				// straight next time.
				RotateAnimation anim = new RotateAnimation(0.0f, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(300);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				ivExtraSupport.startAnimation(anim);
				ScaleAnimation anim4 = new ScaleAnimation(1, 1, 1, 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim4.setDuration(500);
				anim4.setFillAfter(true);
				anim4.setFillEnabled(true);
				flExtraSupport1.startAnimation(anim4);
			}

			// Crop, draw, focus and text produce their result here; the other tools already left
			// theirs in Utils.tempbitmap.
			if (backPage == 1) {
				Utils.tempbitmap = croppedView.getCroppedImage();
			} else if (backPage == 8 || backPage == 9) {
				// The draw result is a snapshot of flImgEditor, so it holds whatever that frame
				// shows when Next is pressed.
				Utils.tempbitmap = getFrameBitmap();

				llDrawView.setVisibility(View.GONE);
				if (drawView != null) {
					drawView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}

			}

			else if (backPage == 13) {

				if (drawcircle != null) {
					// sethideRect(true) is applied before the snapshot is taken, and the shape is
					// removed afterwards.
					drawcircle.sethideRect(true);
				}
				Utils.tempbitmap = getFrameBitmap();
				flImgEditor.removeView(drawcircle);

			} else if (backPage == 10) {

				if (pictureView != null) {
					pictureView.refreshViewForDraw();

				}
				Utils.tempbitmap = getFrameBitmap();
				if (pictureView != null) {
					pictureView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}
				llDrawView.setVisibility(View.GONE);
			}

			// A null pending result keeps the committed image; otherwise the pending bitmap
			// becomes the new committed one.
			if (Utils.tempbitmap == null) {

				ivImgPhoto.setImageBitmap(bitmap);
			} else {
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				bitmap = Utils.tempbitmap;
			}
			isapply = false;
		} else {
			if (isRotate) {
				ivExtraSupport.setImageBitmap(null);
				ivExtraSupport1.setImageBitmap(null);
				flExtraSupport.setVisibility(View.GONE);
				flExtraSupport1.setVisibility(View.GONE);
				isRotate = false;
				RotateAnimation anim = new RotateAnimation(0.0f, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(300);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);
				ivExtraSupport.startAnimation(anim);
				ScaleAnimation anim4 = new ScaleAnimation(1, 1, 1, 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim4.setDuration(500);
				anim4.setFillAfter(true);
				anim4.setFillEnabled(true);
				flExtraSupport1.startAnimation(anim4);
				flExtraSupport.setVisibility(View.GONE);
			}
			// Discarding: the view goes back to the committed image and the pending bitmap is
			// reset to it, so the next tool starts from bitmap.
			ivImgPhoto.setImageBitmap(bitmap);

			Utils.tempbitmap = bitmap;

			// Drops the snapshot that the focus tool kept in Utils.bmp.
			Utils.bmp = null;

			if (backPage == 8 || backPage == 9) {
				llDrawView.setVisibility(View.GONE);
				if (drawView != null) {
					drawView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}
			} else if (backPage == 13) {
				flImgEditor.removeView(drawcircle);
			}

			else if (backPage == 10) {
				llDrawView.setVisibility(View.GONE);
				if (pictureView != null) {
					pictureView.destroyDrawingCache();
					llDrawView.removeAllViews();
				}
				// The text is dropped with its layer, so the next visit builds a new one.
				flImgEditor.removeView(flTextManager);
				tview = null;
			}

		}
		// Always back to the main screen, so a second Back press finishes the activity.
		backPage = 99;
	}

	/**
	 * Handles three kinds of source in order: tool thumbnails matched in ivThumb (which return
	 * early), option views in llArr, llStroke and llColor matched by tag and index, and the rotate
	 * and flip buttons matched by id.
	 */
	@Override
	public void onClick(View v) {
		for (int i = 0; i < ivThumb.size(); i++) {
			if (v == ivThumb.get(i)) {
				// The list index maps to a tool code, and that code drives both this switch and
				// performActivityChange.
				backPage = Utils.thumbposition[i];

				switch (Utils.thumbposition[i]) {
				case 0:// effects
					tvHeader.setText("Effect");
					croppedView.setVisibility(View.GONE);
					hsThumbList.setVisibility(View.GONE);
					hsThumbResult.setVisibility(View.VISIBLE);
					// Effects start on a 100×100 thumbnail of bitmap. addThumbToHs makes 16
					// previews, then loadEffectBitmap swaps in a PhotoThumb built on a frame
					// snapshot, so a tap before that swap applies the effect to the thumbnail
					// source.
					photoThumb = new PhotoThumb(getApplicationContext(),
							ThumbnailUtils.extractThumbnail(bitmap, 100, 100));

					new addThumbToHs().execute();

					// Taken now so that Next without picking an effect commits the current frame.
					Utils.tempbitmap = getFrameBitmap();

					break;
				case 1: // crop
					tvHeader.setText("Crop");
					hsThumbList.setVisibility(View.GONE);
					llCrop.setVisibility(View.VISIBLE);
					// The crop view starts from a snapshot of the frame, and Next later takes its
					// cropped region.
					croppedView.setImageBitmap(getFrameBitmap());
					croppedView.setVisibility(View.VISIBLE);
					if (llArr.size() > 0) {
						llArr.clear();
						llCropAspectRatio.removeAllViews();
					}
					initHsCropList();
					break;
				case 2: // orientation
					tvHeader.setText("Orientation");
					croppedView.setVisibility(View.GONE);
					hsThumbList.setVisibility(View.GONE);
					llRotate.setVisibility(View.VISIBLE);
					// isRotate makes performActivityChange reset the preview frames when the tool
					// closes.
					isRotate = true;
					rotationAdjust = new RotationAdjust(this);

					ivImgPhoto.setVisibility(View.GONE);
					flExtraSupport.setVisibility(View.VISIBLE);

					// On first opening, the rotation source is the committed image; rotate and
					// flip then keep replacing Utils.tempbitmap.
					if (!isFirst) {
						Utils.tempbitmap = bitmap;
						isFirst = true;
					}

					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					// createScaledBitmap needs a non-zero width and height; ivImgPhoto was only
					// just hidden, so it still reports its last laid-out size.
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(
							Utils.tempbitmap, ivImgPhoto.getWidth(),
							ivImgPhoto.getHeight(), true);
					Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0,
							0, scaledBitmap.getWidth(), scaledBitmap
									.getHeight(), matrix, true);

					// isFirst is true here, so the tool opens on the committed bitmap, upright; the
					// turned copy is not used.
					if (!isFirst) {
						Utils.tempbitmap = rotatedBitmap;
					} else {
						Utils.tempbitmap = bitmap;
						isFirst = true;
					}

					r_l = AnimationUtils.loadAnimation(this, R.anim.r_left);
					// Angles 0 and 90 and scale pairs of 1 and -1 match a preview that shows the
					// image unturned and unflipped.
					p_starting = 0;
					p_current = 90;

					pY1 = 1;
					pY2 = -1;
					pX1 = 1;
					pX2 = -1;

					ivExtraSupport.setImageBitmap(Utils.tempbitmap);

					break;
				case 3: // Brightness
					tvHeader.setText("Brightness");
					croppedView.setVisibility(View.GONE);
					// 50 is the midpoint of the default 0–100 range. setProgress also fires
					// onProgressChanged, which vibrates, but the effect only runs when a drag
					// ends.
					sbContrast.setProgress(50);
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					lightenEffect = new LightenEffect(ImageEditorActivity_n.this);
					break;
				case 4: // Contrast
					tvHeader.setText("Contrast");
					croppedView.setVisibility(View.GONE);
					sbContrast.setProgress(50);
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					lightenEffect = new LightenEffect(ImageEditorActivity_n.this);
					break;
				case 5: // saturation
					tvHeader.setText("Saturation");
					croppedView.setVisibility(View.GONE);
					hsThumbList.setVisibility(View.GONE);
					llContrast.setVisibility(View.VISIBLE);
					Utils.tempbitmap = bitmap;
					// Saturation uses 0–512 with 256 as the midpoint, which setLightenonSeekBar
					// turns into a factor of 1.0.
					sbContrast.setMax(512);
					sbContrast.setProgress(256);
					lightenEffect = new LightenEffect(ImageEditorActivity_n.this);
					break;
				case 8: // draw
					tvHeader.setText("Draw");
					croppedView.setVisibility(View.GONE);
					hsThumbList.setVisibility(View.GONE);
					llDraw.setVisibility(View.VISIBLE);
					llDrawView.setVisibility(View.VISIBLE);
					// Old stroke and colour options are removed so that each visit has exactly one
					// set.
					if (llStroke.size() > 0) {
						llStroke.clear();
						llDrawStroke.removeAllViews();
					}
					if (llColor.size() > 0) {
						llColor.clear();
						llDrawColor.removeAllViews();
					}
					initDrawStroke();
					initDrawColor();
					Utils.tempbitmap = bitmap;
					if (drawView != null) {
						llDrawView.removeAllViews();
						drawView.destroyDrawingCache();

					}

					// A new drawing layer is made on each visit; it stays in llDrawView until the
					// tool closes.
					drawView = new DrawingView(ImageEditorActivity_n.this, 0);
					drawView.setDrawingCacheEnabled(true);
					llDrawView.addView(drawView);

					break;

				case 10: // text edit
					tvHeader.setText("Edit Text");
					croppedView.setVisibility(View.GONE);
					hsThumbList.setVisibility(View.VISIBLE);
					llText.setVisibility(View.GONE);
					llDrawView.setVisibility(View.VISIBLE);

					Utils.tempbitmap = bitmap;
					// The text layer and its DragTextView are created only when no text view
					// exists, so a text view kept from an earlier commit is reused.
					if (tview == null) {
						addTextManagerView(widthnew, heightnew);
						addText();
					}
					Utils.tempbitmap = bitmap;

					// isAddText false opens the panel in edit mode for the existing text view.
					isAddText = false;
					flTextWork.setVisibility(View.VISIBLE);
					ivBtnTxtApply.setVisibility(View.VISIBLE);
					ivBtnTxtCancel.setVisibility(View.VISIBLE);

					hsThumbList.setVisibility(View.GONE);
					linearColor.setVisibility(View.GONE);
					llForFont.setVisibility(View.GONE);
					rlForText.setVisibility(View.VISIBLE);
					setimage();

					break;

				case 13: // Focus
					tvHeader.setText("Focus");
					hsThumbList.setVisibility(View.GONE);
					llFocus.setVisibility(View.VISIBLE);
					flmat.setVisibility(View.VISIBLE);
					// The focus tool keeps a frame snapshot in Utils.bmp and starts the shape's
					// image with an identity matrix.
					Utils.bmp = getFrameBitmap();
					FocusTouch.matrix.reset();
					break;

				}

				return;
			}
		}
		// Option views carry their list index as a numeric tag.
		int position = 0;

		try {
			if (v.getTag() != null)
				position = Integer.parseInt(v.getTag() + "");

		} catch (Exception e) {
			// non-numeric tag: keep position 0
		}

		// The tag picks an index and the view must be the one stored there, so a view from another
		// list with the same tag is skipped.
		if (position < llArr.size() && v == llArr.get(position)) {

			for (int i = 0; i < llArr.size(); i++) {
				if (position == i) {
					// Applies the ratio at index i to the crop view and highlights only the chosen
					// option.
					RotationAdjust.cropView(i, croppedView);
					llArr.get(i).setBackgroundColor(Color.parseColor("#44000000"));
				} else {
					llArr.get(i).setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}

		if (position < llStroke.size() && v == llStroke.get(position)) {

			for (int i = 0; i < llStroke.size(); i++) {
				if (position == i) {
					// drawView exists here because stroke and colour options are only built when
					// the draw tool opens, and they are cleared when it closes.
					drawView.setStroke(i);
					llStroke.get(i).setBackgroundColor(Color.parseColor("#44000000"));
				} else {
					llStroke.get(i).setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}

		if (position < llColor.size() && v == llColor.get(position)) {
			for (int i = 0; i < llColor.size(); i++) {
				if (position == i) {
					drawView.setPaintColor(i);
					llColor.get(i).setBackgroundColor(Color.parseColor("#44000000"));
				} else {
					llColor.get(i).setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}

		// Rotate left: both angles drop by 90 and the animation runs from the old angle to the new
		// one, e.g. 0 and 90 become -90 and 0, animating from 0 to -90.
		if (v.getId() == R.id.btnRotateLeft) {
			isFirst = false;

			// After flips the rotate frame takes over again: it shows Utils.tempbitmap as the
			// flips left it, hides the flip frame, and restarts the angles at 0 and 90.
			if (isFlip == true) {
				flExtraSupport.setVisibility(View.VISIBLE);
				flExtraSupport1.setVisibility(View.GONE);
				ivExtraSupport.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport1.setImageBitmap(null);
				isFlip = false;
				p_starting = 0;
				p_current = 90;

			}
			p_starting = p_starting - 90;
			p_current = p_current - 90;
			RotateAnimation anim = new RotateAnimation(p_current, p_starting,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(300);
			anim.setFillAfter(true);
			anim.setFillEnabled(true);
			ivExtraSupport.startAnimation(anim);

			// RotateBitmap(2) for left and RotateBitmap(1) for right supplies the new pending
			// bitmap.
			Utils.tempbitmap = RotationAdjust.RotateBitmap(2);
		} else if (v.getId() == R.id.btnRotateRight) {
			isFirst = false;
			if (isFlip == true) {
				flExtraSupport.setVisibility(View.VISIBLE);
				flExtraSupport1.setVisibility(View.GONE);
				ivExtraSupport.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport1.setImageBitmap(null);
				isFlip = false;
				p_starting = 0;
				p_current = 90;
			}
			// Rotate right animates from p_starting to p_current and then moves both up by 90, so
			// a run from 0 to 90 leaves 90 and 180.
			RotateAnimation anim = new RotateAnimation(p_starting, p_current,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(300);
			anim.setFillAfter(true);
			p_starting += 90;
			p_current = p_starting + 90;
			anim.setFillEnabled(true);
			ivExtraSupport.startAnimation(anim);
			Utils.tempbitmap = RotationAdjust.RotateBitmap(1);
		} else if (v.getId() == R.id.btnFlipHorizantal) {
			// Switching from rotation, or flipping on first use, shows Utils.tempbitmap in the
			// flip frame and resets all four scale factors.
			if (isFlip == false || isFirst) {
				flExtraSupport1.setVisibility(View.VISIBLE);
				flExtraSupport.setVisibility(View.GONE);
				ivExtraSupport1.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport.setImageBitmap(null);
				isFirst = false;
				isFlip = true;
				pX1 = 1;
				pX2 = -1;

				pY1 = 1;
				pY2 = -1;

			}
			// Horizontal flip animates x from pX1 to pX2 while y holds at pY1, since -pY2 equals
			// pY1; the swap afterwards makes the next flip run back, first 1 to -1, then -1 to 1.
			ScaleAnimation anim3 = new ScaleAnimation(pX1, pX2, pY1, -pY2,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim3.setDuration(500);
			anim3.setFillAfter(true);
			anim3.setFillEnabled(true);
			flExtraSupport1.startAnimation(anim3);
			flExtraSupport1.setSaveEnabled(true);
			xTemp = pX2;
			pX2 = pX1;
			pX1 = xTemp;

			// flipImage(2) for horizontal and flipImage(1) for vertical supplies the new pending
			// bitmap, using the RotationAdjust made when the tool opened.
			Utils.tempbitmap = rotationAdjust.flipImage(2);
		} else if (v.getId() == R.id.btnFlipVertical) {
			if (isFlip == false || isFirst) {
				flExtraSupport1.setVisibility(View.VISIBLE);
				flExtraSupport.setVisibility(View.GONE);
				ivExtraSupport1.setImageBitmap(Utils.tempbitmap);
				ivExtraSupport.setImageBitmap(null);
				isFirst = false;
				isFlip = true;
				pX1 = 1;
				pX2 = -1;

				pY1 = 1;
				pY2 = -1;
			}
			// Vertical flip holds x at pX1, since -pX2 equals pX1, and animates y from pY1 to pY2;
			// after one horizontal flip x stays at -1, so the preview keeps both mirrors.
			ScaleAnimation anim4 = new ScaleAnimation(pX1, -pX2, pY1, pY2,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim4.setDuration(500);
			anim4.setFillAfter(true);
			anim4.setFillEnabled(true);
			flExtraSupport1.startAnimation(anim4);
			flExtraSupport1.setSaveEnabled(true);
			temp = pY2;
			pY2 = pY1;
			pY1 = temp;
			Utils.tempbitmap = rotationAdjust.flipImage(1);
		}

	}

	/**
	 * The text layer takes ivImgPhoto's current size, recorded in imgwidth and imghight, and is
	 * centred in flImgEditor so the text lies over the image.
	 */
	private void addTextManagerView(int width, int height) {
		flTextManager = new FrameLayout(this);
		imgwidth = ivImgPhoto.getWidth();
		imghight = ivImgPhoto.getHeight();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				imgwidth, imghight);
		params.gravity = Gravity.CENTER;
		flTextManager.setLayoutParams(params);
		flImgEditor.addView(flTextManager);

	}

	/**
	 * Creates the DragTextView with its zoom, delete and border drawables, a 28 dp size and
	 * placeholder text, and adds it to flTextManager, which addTextManagerView must have created
	 * first.
	 */
	private void addText() {
		tview = new DragTextView(this, "DOUBLE TAP TO EDIT TEXT HERE...");
		tview.intializeview(R.drawable.dragtextzoom_change,
				R.drawable.dragtextdelete_change,
				R.drawable.border_textview, dpToPx(28));
		flTextManager.addView(tview);

		tview.SetTextString("Tap To\n Add Text", "Add Text");

	}

	/**
	 * Converts using the physical horizontal dpi over 160, so at an xdpi of 320, 28 dp gives 56
	 * px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return Math.round(dp
				* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Snapshots flImgEditor together with every overlay inside it through the drawing cache, so it
	 * must run on the UI thread. The cache is rebuilt on each call and createBitmap reads it
	 * before destroyDrawingCache releases it; postInvalidate only schedules a later redraw.
	 */
	public static Bitmap getFrameBitmap() {
		flImgEditor.postInvalidate();
		flImgEditor.setDrawingCacheEnabled(true);
		flImgEditor.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(flImgEditor.getDrawingCache());
		flImgEditor.destroyDrawingCache();
		return bm;
	}

	/**
	 * Builds flImgEditor's drawing cache and releases it at once, returning nothing.
	 */
	public void getFrameBitmapRedeye() {
		flImgEditor.postInvalidate();
		flImgEditor.setDrawingCacheEnabled(true);
		flImgEditor.buildDrawingCache();
		flImgEditor.destroyDrawingCache();
	}

	/**
	 * The same snapshot as getFrameBitmap, taken of the rotate frame flExtraSupport instead.
	 */
	public Bitmap getRelBitmap() {
		flExtraSupport.postInvalidate();
		flExtraSupport.setDrawingCacheEnabled(true);
		flExtraSupport.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(flExtraSupport.getDrawingCache());
		flExtraSupport.destroyDrawingCache();
		return bm;
	}

	/**
	 * Writes the committed bitmap as JPEG at quality 70 to _outputpath and closes the stream
	 * whether or not writing succeeds; any exception, including the one new File throws for a null
	 * path, returns false.
	 */
	private boolean saveImage() {
		try {
			File file = new File(_outputpath);
			// The URI is set before the stream opens; onclickSave hands it back only when writing
			// succeeds.
			mImageUri = Uri.parse("file://" + file.getPath());

			FileOutputStream fos = new FileOutputStream(file);
			try {
				bitmap.compress(CompressFormat.JPEG, 70, fos);
				fos.flush();
			} finally {
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	OnClickListener onclickSave = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the main screen saves; inside a tool, Next first commits that tool, and a
			// second press saves.
			if (backPage == 99) {
				// A failed write keeps the editor open and says so.
				if (!saveImage()) {
					Toast.makeText(ImageEditorActivity_n.this,
							"Image could not be saved.", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent in = new Intent();
				// The caller reads the saved file's URI from the "muri" extra.
				in.putExtra("muri", mImageUri.toString());
				setResult(RESULT_OK, in);
				finish();
			} else {
				isapply = true;
				performActivityChange();
			}
		}
	};

	OnClickListener onclickeffectthumb = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the effect index 0–15 set in addThumbToHs; the effect uses whatever
			// source photoThumb holds at this moment.
			int i = Integer.parseInt(v.getTag()+"");
			ivImgPhoto.setImageBitmap(null);
			// The scale type stays CENTER_CROP after this, including for later tools.
			ivImgPhoto.setScaleType(ScaleType.CENTER_CROP);
			Bitmap bm = photoThumb.ApplyEfffectToImg(i);
			ivImgPhoto.setImageBitmap(bm);
			Utils.tempbitmap = bm;
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Buzzes once per value change, including changes made through setProgress, because -1
		// means no repeat.
		vib.vibrate(pattern, -1);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The effect is computed once per drag, on release, from the final progress.
		new dolightenBg(seekBar.getProgress()).execute();
	}

	/**
	 * Runs on dolightenBg's worker thread; it reads backPage and writes the effect output to
	 * Utils.tempbitmap, which onPostExecute then shows.
	 */
	public void setLightenonSeekBar(int p) {
		switch (backPage) {

		case 3: // Brightness
			Utils.tempbitmap = lightenEffect.doBrightness(p);
			break;
		case 4: // Contrast
			Utils.tempbitmap = lightenEffect.adjustedContrast(p);
			break;
		case 5: // saturation
			// p runs from 0 to 512 here, so 256 gives 1.0 and 512 gives 2.0.
			float sat = p / 256f;
			Utils.tempbitmap = lightenEffect.setSaturation(sat);
			break;
		case 6: // sepia toning
			// Below 45 the strengths come from integer division, so p = 40 gives 20 and 5; above
			// 55, p = 80 gives 20; from 45 to 55 Utils.tempbitmap is left as it was.
			if (p < 45) {
				Utils.tempbitmap = lightenEffect.createSepiaToningEffect(
						3, p / 2, p / 8, 1.0);
			} else if (p > 55) {
				Utils.tempbitmap = lightenEffect.createSepiaToningEffect(
						3, 1.0, 1.0, p / 4);
			}
			break;
		case 7: // sharp
			Utils.tempbitmap = lightenEffect.sharpenImage(p);
			break;
		}
	}

	/**
	 * Runs setLightenonSeekBar off the UI thread behind a progress dialog; the result travels
	 * through Utils.tempbitmap, since the returned value is always null.
	 */
	private class dolightenBg extends AsyncTask<Void, Void, Bitmap> {
		ProgressDialog pd = null;
		int p;

		public dolightenBg(int progress) {
			this.p = progress;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(ImageEditorActivity_n.this,
					R.style.AppDialogTheme);
			pd.setMessage("Processing...");
			pd.show();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			setLightenonSeekBar(p);
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// For sepia, the band strictly between 45 and 55 shows the committed image; at exactly
			// 45 or 55 the else branch shows Utils.tempbitmap, which setLightenonSeekBar left
			// unchanged.
			if (backPage == 6) {
				if ((p > 45 && p < 55)) {
					ivImgPhoto.setImageBitmap(bitmap);
				} else {
					ivImgPhoto.setImageBitmap(Utils.tempbitmap);
				}
			} else {
				ivImgPhoto.setImageBitmap(Utils.tempbitmap);
			}
			pd.dismiss();
		}
	}

	/**
	 * Forwards focus-overlay gestures to FocusTouch while a focus shape exists and applies its
	 * matrix to ivmat after each event. Returning true is what keeps the later move and up events
	 * coming; without a shape it returns false and the gesture is ignored here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (drawcircle != null) {

			ivmat.setVisibility(View.VISIBLE);

			// Masking off the pointer index lets ACTION_POINTER_DOWN and ACTION_POINTER_UP match
			// for any finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				FocusTouch.touchstart(v, event);
				break;
			case MotionEvent.ACTION_UP:
				FocusTouch.touchup(v, event);

				break;
			case MotionEvent.ACTION_MOVE:
				FocusTouch.touchmove(v, event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				FocusTouch.pointerDown(v, event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				FocusTouch.pointerup(v, event);
			}
			ivmat.setImageMatrix(FocusTouch.matrix);
			return true;
		}
		return false;
	}

	/**
	 * Shows the text tool's colour and font panel with the colour tab active; the tab listeners
	 * are set again on each call, and the font tab builds a new fontlistAdapter on every tap.
	 */
	public void setimage() {
		hsThumbList.setVisibility(View.GONE);

		linearColor.setVisibility(View.VISIBLE);

		adapter = new colorGridAdapter(this);
		gridview.setAdapter(adapter);
		iv_color.setImageResource(R.drawable.colorlib_presed);
		iv_font.setImageResource(R.drawable.fontlib_unpresed);
		gridview.setVisibility(View.VISIBLE);
		gridviewFont.setVisibility(View.GONE);

		iv_color.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_color.setImageResource(R.drawable.colorlib_presed);
				iv_font.setImageResource(R.drawable.fontlib_unpresed);
				gridviewFont.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
			}
		});
		iv_font.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_color.setImageResource(R.drawable.colorlib_unpresed);
				iv_font.setImageResource(R.drawable.fontlib_presed);
				gridview.setVisibility(View.GONE);
				gridviewFont.setVisibility(View.VISIBLE);
				fontlistAdapter adapter = new fontlistAdapter(
						ImageEditorActivity_n.this, 1);
				gridviewFont.setAdapter(adapter);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStop() {
		// This undoes the keep-screen-on flag set in onCreate and onResume.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		// Recycles the committed bitmap and the bitmaps still held in the static fields of Utils.
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (Utils.bmp != null) {
			Utils.bmp.recycle();
		}
		if (Utils.tempbitmap != null) {
			Utils.tempbitmap.recycle();
		}
		if (imageLoader != null) {
			// Empties both ImageLoader caches when the editor closes.
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}

	/**
	 * Makes the effect previews one at a time off the UI thread and posts each into llThumbResult
	 * as a 72 dp view; once all are queued it starts loadEffectBitmap.
	 */
	private class addThumbToHs extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Sixteen is the fixed number of effects, and each preview's tag is its index for
			// onclickeffectthumb.
			for (int i = 0; i < 16; i++) {
				// Final copies let each posted Runnable keep its own index and bitmap.
				final int pos = i;
				final Bitmap thumb = photoThumb.ApplyEfffectToImg(i);

				runOnUiThread(new Runnable() {
					public void run() {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								Utils.dpToPx(72), Utils.dpToPx(72));
						lp.setMargins(Utils.dpToPx(8), 0, 0, 0);
						lp.gravity = Gravity.CENTER;

						ImageView imageView = new ImageView(getApplicationContext());
						imageView.setLayoutParams(lp);
						imageView.setScaleType(ScaleType.FIT_XY);
						imageView.setImageBitmap(thumb);
						ivThumbEffect.add(imageView);
						imageView.setTag(pos + "");
						imageView.setOnClickListener(onclickeffectthumb);

						llThumbResult.addView(imageView);
					}
				});
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				new loadEffectBitmap().execute();
			}
		}
	}

	/**
	 * Replaces photoThumb with one built on a snapshot of the whole frame, so effects picked after
	 * this apply at the frame's size.
	 */
	class loadEffectBitmap extends AsyncTask<Void, Void, Bitmap> {
		Bitmap frame;

		@Override
		protected void onPreExecute() {
			// The drawing cache is built on the UI thread.
			frame = getFrameBitmap();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The background step only hands the snapshot on to onPostExecute.
			return frame;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			photoThumb = new PhotoThumb(getApplicationContext(), result);
		}
	}

	// Colour
	OnClickListener onclickbtnColor = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the text panel and opens a colour picker that starts at blue; OK sends the
			// colour to pictureView when it exists, and cancel changes nothing.
			flTextWork.setVisibility(View.GONE);

			AmbilWarnaDialog dialog = new AmbilWarnaDialog(
					ImageEditorActivity_n.this, Color.BLUE,
					new OnAmbilWarnaListener() {

						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							if (pictureView != null)
								pictureView.setTextColor(color);
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {

						}

					});
			dialog.show();

		}
	};

	// Add Text

	LinearLayout rlForText;

	/**
	 * Opens the text-entry panel in add mode, recorded in isAddText.
	 */
	OnClickListener onclickbtnaddText = new OnClickListener() {

		@Override
		public void onClick(View v) {
			flTextWork.setVisibility(View.VISIBLE);
			ivBtnTxtApply.setVisibility(View.VISIBLE);
			ivBtnTxtCancel.setVisibility(View.VISIBLE);
			rlForText.setVisibility(View.VISIBLE);
			llForFont.setVisibility(View.GONE);
			isAddText = true;
		}
	};

	// Edit Text

	Boolean isAddText = false;

	OnClickListener onclickbtnEditText = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isAddText = false;
			flTextWork.setVisibility(View.VISIBLE);
			ivBtnTxtApply.setVisibility(View.VISIBLE);
			ivBtnTxtCancel.setVisibility(View.VISIBLE);

			hsThumbList.setVisibility(View.GONE);
			linearColor.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.VISIBLE);
			// Needs tview: its current text is copied into edText with the cursor placed at the
			// end.
			edText.setText(tview.getTextString());
			edText.setSelection(edText.getText().length());
		}
	};

	// Apply Text

	OnClickListener onclickTxtApply = new OnClickListener() {

		@Override
		public void onClick(View v) {
			flTextWork.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.GONE);

			// The typed text replaces tview's text, so tview must exist.
			tview.SetTextString(edText.getText().toString());

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);

		}
	};

	// Delete Text

	OnClickListener onclickbtnDeleteText = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (pictureView != null)
				pictureView.removeText();

		}
	};

	// Font

	OnClickListener onclickbtnFontText = new OnClickListener() {

		@Override
		public void onClick(View v) {
			flTextWork.setVisibility(View.VISIBLE);
			ivBtnTxtApply.setVisibility(View.GONE);
			ivBtnTxtCancel.setVisibility(View.GONE);

			llForFont.setVisibility(View.VISIBLE);
			rlForText.setVisibility(View.GONE);

			// A new font adapter is set on each tap.
			fontlistAdapter adapter = new fontlistAdapter(
					ImageEditorActivity_n.this, 1);
			lvFont.setAdapter(adapter);

		}
	};

	// Cancel Text

	OnClickListener onclickTxtCancel = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the panels and the keyboard and leaves tview's text untouched.
			flTextWork.setVisibility(View.GONE);
			llForFont.setVisibility(View.GONE);
			rlForText.setVisibility(View.GONE);

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);

		}
	};

	@Override
	public void onAddViewListener(DragTextView view) {
		// The text manager reports each view it adds; later tap and delete callbacks act on this
		// one.
		selectview = view;
	}

	@Override
	public void onTapListener(View view) {
		// For Text

		rlForText.setVisibility(View.VISIBLE);
		// A tap on the text shows the entry row and the colour and font panel.
		setimage();
	}

	@Override
	public void onSingleTapOnTextView() {
		selectview.ShowBorderView(R.drawable.border_textview);
	}

	@Override
	public void onDoubleTapOnTextView() {
		if (selectview != null)
			selectview.ShowBorderView(R.drawable.border_textview);
	}

	@Override
	public void onTextDeleteTapListener() {
		// Removing the view and clearing tview makes the next visit to the text tool create a new
		// one.
		if (selectview != null) {
			flTextManager.removeView(selectview);
			tview = null;
			selectview = null;
		}
	}

	@Override
	public void onLayoutParamsTvModified(FrameLayout.LayoutParams params) {
		if (selectview != null) {
			selectview.setLayoutParmasExistView(params);
		}
	}

	@Override
	public boolean onSizeLessExceed(boolean b) {
		return false;
	}

	private void initImageLoader() {
		if (imageLoader == null) {
			// Default options cache in memory and on disk and decode as RGB_565 with a 400 ms
			// fade; the memory cache holds weak references.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(400))
					.build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions)
					.build();
			// ImageLoader is a process-wide singleton, and init applies this configuration to it.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}
}
