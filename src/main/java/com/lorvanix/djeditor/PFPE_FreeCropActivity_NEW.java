/*
 * Lets the user trace a freehand outline over the shared image in PFPE_Utills.erase_bmp_view and
 * cuts that outline out as a new bitmap. Tapping the draw-path or clear button runs onDrawPath,
 * which resets the PFPE_DrawerView's path and registers this activity to receive the outline's
 * size and start point. The crop button then snapshots imag_layout through its drawing cache,
 * masks it with the drawer's outline, and publishes the result through the static btmAsync and
 * PFPE_DensityUtils.bitmap, with the outline's centre and size in the static x, y, w and h. On
 * success the activity either returns RESULT_OK in the gallery flow or opens PFPE_EditorActivity,
 * after an interstitial ad if one has loaded.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.lorvanix.view.PFPE_DrawerView;

import java.util.ArrayList;

public class PFPE_FreeCropActivity_NEW extends Activity implements PFPE_GetRectPointListener {

	ImageView btnBack, imgCrop;
	ImageView mImg;
	RelativeLayout screen,header;
	public static RelativeLayout imag_layout;
	/**
	 * Filled once after the first layout by DrawView with a snapshot of lay_hide.
	 */
	public static Bitmap original_bmp;
	/**
	 * Centre of the outline's bounds from the last crop() call, in the path's coordinates.
	 */
	public static float x, y;
	/**
	 * Width and height of the outline's bounds from crop(), truncated to int.
	 */
	public static int w, h;

	int screenWidth, screenHeight;
	public static Bitmap original = null;
	/**
	 * Result of the last crop; onDrawPath sets it back to null so that a new drawing starts with
	 * no cut.
	 */
	public static Bitmap btmAsync = null;
	PFPE_DrawerView myDrawView;
	ArrayList<Bitmap> bitmapArray = new ArrayList<>();
	ImageView btn_clear;
	RelativeLayout lout_template;
	InterstitialAd interstitialAd;
	String[] mTestArray;

	ImageView lay_drowpath;
	/**
	 * Set to "path" once drawing mode starts.
	 */
	String cropString = "null";

	TextView headertext;
	RelativeLayout lay_hide;

	private String tempValue;
	SharedPreferences.Editor editor;
	SharedPreferences prefs;

	String number;

	boolean frameflag = true;
	/**
	 * Rounded start point reported through onGetPoints.
	 */
	private static int x0, y0;
	/**
	 * Outline size from onGetPoints; 215 and 296 are used whenever the reported width or height is
	 * zero.
	 */
	private static int finalWidth0 = 215;
	private static int finalHeight0 = 296;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.pfpe_freecrop_activity);
		// The ad starts loading here; Crop shows it only if isLoaded is true by then and otherwise
		// goes straight on.
		loadInterstitial();

		header = findViewById(R.id.header);

		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new Back());

		imgCrop = findViewById(R.id.img_crop);
		imgCrop.setOnClickListener(new Crop());

		// The crop button stays hidden until onDrawPath shows it along with the drawer.
		imgCrop.setVisibility(View.GONE);

		myDrawView = (PFPE_DrawerView) findViewById(R.id.draw);
		myDrawView.setVisibility(View.GONE);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;

		mImg = (ImageView) findViewById(R.id.cp_img);
		mImg.setImageBitmap(PFPE_Utills.erase_bmp_view);
		// init must run before the listener on btn_clear is attached below, because btn_clear is
		// looked up there, and after myDrawView is found, because init posts DrawView to it.
		init();

		headertext = (TextView) findViewById(R.id.headertext);
		lay_drowpath = (ImageView) findViewById(R.id.lay_drowpath);

		layArr[0] = findViewById(R.id.lay_drowpath);

		lay_drowpath.setOnClickListener(new Lay_Drowpath());
		btn_clear.setOnClickListener(new Clear());

		setSelected(R.id.lay_drowpath);

		setLayout();
	}

	private void init() {

		editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

		prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
		// On first run tempValue is stored as "1" and committed, so every later read finds a
		// value.
		if (prefs.getString("tempValue", null) != null) {
			tempValue = prefs.getString("tempValue", "No name defined");
		} else {
			editor.putString("tempValue", "1");
			editor.commit();
			tempValue = prefs.getString("tempValue", "No name defined");
		}

		btn_clear = (ImageView) findViewById(R.id.btn_clear);
		lout_template = (RelativeLayout) findViewById(R.id.lout_template);
		imag_layout = (RelativeLayout) findViewById(R.id.imag_layout);
		img_setbackImg = (ImageView) findViewById(R.id.img_setbackImg);
		screen = (RelativeLayout) findViewById(R.id.screen);
		lay_hide = (RelativeLayout) findViewById(R.id.lay_hide);
		// Posting defers the lay_hide snapshot until after the first layout pass, when the view
		// has a size to draw.
		myDrawView.post(new DrawView());
	}

	ImageView img_setbackImg;
	private View[] layArr = new View[1];

	public void setSelected(int id) {

		for (int i = 0; i < layArr.length; i++) {
			if (layArr[i].getId() == id) {

			} else {

			}
		}
	}

	/**
	 * Enters drawing mode: drops the previous crop result and template views, then shows the crop
	 * button and the drawer.
	 */
	public void onDrawPath() {
		btmAsync = null;
		lout_template.removeAllViews();
		frameflag = true;
		cropString = "path";
		imgCrop.setVisibility(View.VISIBLE);
		myDrawView.setVisibility(View.VISIBLE);
		// Path state is only reset while no finger is on the drawer view.
		if (myDrawView.fingerUp) {
			myDrawView.pre_arX.clear();
			myDrawView.pre_arY.clear();
			myDrawView.pre_path.reset();
			myDrawView.path.reset();
			// Registers this activity so the drawer can report the new outline's size and start
			// point through onGetPoints.
			myDrawView.setGetRectPointListener(this);
			myDrawView.invalidate();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode!=RESULT_OK)
			return;

	}

	/**
	 * Stores the reported size and rounded start point in the statics, with zero sizes replaced by
	 * the defaults; e.g. (0, 120, 10.6f, 4.4f) stores 215 by 120 at (11, 4).
	 */
	@Override
	public void onGetPoints(int width, int height, float startX, float startY)
	{
		if(width==0)
			finalWidth0 = 215;
		else
			finalWidth0 = width;
		if(height==0)
			finalHeight0 = 296;
		else
			finalHeight0 = height;

		x0 = Math.round(startX);
		y0 = Math.round(startY);
	}

	/**
	 * Cuts the path out of sourceBitmap: the path is painted with a 30-pixel blur onto a
	 * transparent ARGB_8888 canvas of the same size, then the source is drawn with SRC_IN, so only
	 * pixels under the soft-edged mask survive. The result keeps the source's full size. Example:
	 * bounds 100..300 by 50..250 give x=200, y=150, w=200, h=200.
	 */
	Bitmap crop(Bitmap sourceBitmap, Path path) {

		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));
		canvas.drawPath(path, paint);
		RectF bounds = new RectF();
		path.computeBounds(bounds, false);
		PointF center = new PointF((bounds.left + bounds.right) / 2,
				(bounds.top + bounds.bottom) / 2);
		x = center.x;
		y = center.y;
		w = (int) (bounds.right - bounds.left);
		h = (int) (bounds.bottom - bounds.top);
		// The xfermode is set only after the mask is drawn; in SRC_IN mode the path would be drawn
		// against an empty canvas and leave nothing to keep.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		return resultBitmap;
	}

	/**
	 * Converts dp to pixels with the system display density, truncating; e.g. 10 dp at density
	 * 2.75 gives 27.
	 */
	public static int dpToPx(Context context, int dp) {
		context.getResources();
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Takes the cut: the bitmap is built from imag_layout's drawing cache before caching is
	 * switched off again, then masked with the drawer's outline.
	 */
	class Crop implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			imag_layout.setDrawingCacheEnabled(true);
			if (imag_layout.getDrawingCache() == null)
				Toast.makeText(getApplicationContext(),
						"Please Cut image 1st", Toast.LENGTH_LONG)
							.show();
			else
				btmAsync = PFPE_FreeCropActivity_NEW.this.crop(
					Bitmap.createBitmap(imag_layout.getDrawingCache()),
					myDrawView.outline);

			imag_layout.setDrawingCacheEnabled(false);

			myDrawView.setVisibility(View.GONE);
			// The cut is handed on through the static PFPE_DensityUtils.bitmap; null means nothing
			// was cut and the user is told to cut first.
			PFPE_DensityUtils.bitmap=btmAsync;
			if (PFPE_DensityUtils.bitmap == null) {
				Toast.makeText(getApplicationContext(),
						"Please Cut image 1st", Toast.LENGTH_LONG)
						.show();
			} else {
				// The gallery flow returns RESULT_OK to the caller; the other flow opens
				// PFPE_EditorActivity, after the interstitial closes if one is loaded.
				if(PFPE_Utills.isFromGallery)
				{
					setResult(RESULT_OK);
					finish();
				}
				else {
					if (interstitialAd.isLoaded()) {
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								Intent i = new Intent(PFPE_FreeCropActivity_NEW.this,
										PFPE_EditorActivity.class);
								startActivity(i);
								finish();
							}
						});
						interstitialAd.show();
					} else {
						Intent i = new Intent(PFPE_FreeCropActivity_NEW.this,
								PFPE_EditorActivity.class);
						startActivity(i);
						finish();
					}
				}

			}
		}
	}

	/**
	 * Copies lay_hide's drawing cache into the static original_bmp.
	 */
	class DrawView implements Runnable {
		public void run() {
			lay_hide.setDrawingCacheEnabled(true);
			PFPE_FreeCropActivity_NEW.original_bmp = Bitmap.createBitmap(lay_hide
					.getDrawingCache());
			lay_hide.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * The Back button routes here too, so both paths clear the bitmap list before finishing.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		bitmapArray.clear();
		finish();
	}

	class Back implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	class Lay_Drowpath implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			btn_clear.setVisibility(View.VISIBLE);
			setSelected(R.id.lay_drowpath);
			onDrawPath();
		}
	}

	/**
	 * Clearing reuses onDrawPath, which wipes the current path and any earlier crop result.
	 */
	class Clear implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			onDrawPath();
		}
	}

	/**
	 * Sizes the buttons in proportion to the screen: the draw-path button is 180/1080 of the width
	 * and the clear button 150/1920 of the height, so a 720 by 1280 screen gives squares of 120
	 * and 100 pixels.
	 */
	void setLayout() {
		LinearLayout.LayoutParams layout_drawpath = new LinearLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 180 / 1080,
				getResources().getDisplayMetrics().widthPixels * 180 / 1080);
		lay_drowpath.setLayoutParams(layout_drawpath);

		LinearLayout.LayoutParams layout_clear = new LinearLayout.LayoutParams(
				getResources().getDisplayMetrics().heightPixels * 150 / 1920,
				getResources().getDisplayMetrics().heightPixels * 150 / 1920);
		layout_clear.gravity = Gravity.CENTER;
		btn_clear.setLayoutParams(layout_clear);

	}

	/**
	 * Builds the interstitial with the unit id from resources and starts loading at once.
	 */
	private void loadInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
	}
}
