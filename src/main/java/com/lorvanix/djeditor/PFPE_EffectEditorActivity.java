/*
 * Applies one of eleven colour or GPU effects and an adjustable translucent overlay to the shared
 * bitmap in PFPE_Utills.imagebitmap, then saves the composed screen as a JPEG and opens a share
 * screen. onCreate wires the buttons: the effect button builds eleven preview thumbnails once, the
 * overlay button toggles the overlay list and its alpha bar, and the save button starts
 * LoadSaveTask. Each effect is recomputed from the same source bitmap, through a GPUImage filter
 * or the pixel loops tintImage5 and tintImage4, and shown in imgMain. Saving snapshots the rlSave
 * container, crops zero-valued edges with TrimBitmap and writes the file under a folder named
 * after the app. It then asks the media scanner to index the file and, after an interstitial ad if
 * one is loaded, passes the path to PFPE_ShareImageActivity.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

public class PFPE_EffectEditorActivity extends Activity {

    /**
     * Upper clamp for each rebuilt channel in tintImage5 and tintImage4; values below 0 clamp to
     * 0.
     */
    private static int COLOR_MAX = 255;
    /**
     * Set by saveImage to the trimmed snapshot that was written. LoadSaveTask passes it to
     * onPostExecute, where a non-null value means success.
     */
    public static Bitmap selectedImg;
    ImageView imgMain;
    /**
     * One preview per effect. Index i holds the same effect that filter_image_fill shows for
     * viewId i, so both lists must change together.
     */
    Bitmap[] thumb_bmp;
    /**
     * Last result of filter_image_fill. Saving does not read it; it captures the rlSave view
     * instead.
     */
    Bitmap filteredImage;
    ImageView btnBack, btnSave, btnEffect, btnOverlay, imgOverlay;
    RecyclerView.LayoutManager mLayoutManager;
    PFPE_Filter_Adapter filterAdapter;
    GPUImage mGPUImage;
    RelativeLayout rlSave, LaySeek;
    String path, applicationName;
    File file;
    Uri selectedImage;
    /**
     * File URI of the latest save. It is assigned before the JPEG is written, so it is already set
     * if the write then fails.
     */
    public static Uri mImageSavedUri;
    /**
     * Overlay opacity in the 0–255 range taken by ImageView.setAlpha(int), updated from the seek
     * bar.
     */
    int alpha = 120;
    RecyclerView recyclerView, rv_overlay;
    SeekBar seekOverLay;
    PFPE_OverLayAdapter overLayAdp;
    /**
     * Sixteen overlay drawables. setOverLay indexes this array with PFPE_Utills.overLayPos, so
     * valid positions are 0 to 15.
     */
    public int[] imgOverLays = {R.drawable.ol1, R.drawable.ol2, R.drawable.ol3,
            R.drawable.ol4, R.drawable.ol5, R.drawable.ol6, R.drawable.ol7,
            R.drawable.ol8, R.drawable.ol9, R.drawable.ol10, R.drawable.ol11,
            R.drawable.ol12, R.drawable.ol13, R.drawable.ol14,
            R.drawable.ol15, R.drawable.ol16};
    /**
     * Turns true only when the delayed thumbnail build finishes. Until then, every effect-button
     * click schedules another build.
     */
    boolean filledEffect = false;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.pfpe_activity_effect_editor);

        // Loading starts early so the ad has time to arrive before a save. onPostExecute shows it
        // only if isLoaded() is true.
        loadInterstitial();

        applicationName = getResources().getString(R.string.app_name);
        // The returned folder is ignored here. The call must come after applicationName is read,
        // because saveImage writes into the same applicationName folder.
        createFolders();

        imgMain = (ImageView) findViewById(R.id.imgMain);

        // Shows the unedited image. Every effect and thumbnail is later derived from this same
        // PFPE_Utills.imagebitmap.
        imgMain.setImageBitmap(PFPE_Utills.imagebitmap);

        btnEffect = (ImageView) findViewById(R.id.btnEffect);
        btnOverlay = (ImageView) findViewById(R.id.btnOverlay);
        imgOverlay = (ImageView) findViewById(R.id.iv_overlay);
        rlSave = (RelativeLayout) findViewById(R.id.rlSave);
        LaySeek = (RelativeLayout) findViewById(R.id.LaySeek);

        rv_overlay = (RecyclerView) findViewById(R.id.rv_overlay);
        rv_overlay.setHasFixedSize(true);

        RecyclerView.LayoutManager overlayLayoutManager = new LinearLayoutManager(
                PFPE_EffectEditorActivity.this, LinearLayoutManager.HORIZONTAL,
                false);
        rv_overlay.setLayoutManager(overlayLayoutManager);

        overLayAdp = new PFPE_OverLayAdapter(PFPE_EffectEditorActivity.this,
                imgOverLays);
        rv_overlay.setAdapter(overLayAdp);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view1);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Eleven slots, indices 0 to 10, matching the viewIds handled by filter_image_fill.
        thumb_bmp = new Bitmap[11];

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave = (ImageView) findViewById(R.id.btnSave);

        // Hides the effect list, then shows or hides the overlay list, the bar and its container
        // together, based on rv_overlay's visibility. seekOverLay is assigned further down, which
        // works because this listener only runs on a click after onCreate returns.
        btnOverlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.GONE);
                if (rv_overlay.getVisibility() == View.GONE) {
                    LaySeek.setVisibility(View.VISIBLE);
                    rv_overlay.setVisibility(View.VISIBLE);
                    seekOverLay.setVisibility(View.VISIBLE);
                } else {
                    LaySeek.setVisibility(View.GONE);
                    rv_overlay.setVisibility(View.GONE);
                    seekOverLay.setVisibility(View.GONE);
                }
            }
        });

        // These calls run before the listener is attached, so none of them updates alpha. The
        // overlay starts at 120 while the bar ends at 70 of a 195 maximum.
        seekOverLay = (SeekBar) findViewById(R.id.SeekOverLay);
        seekOverLay.setProgress(alpha);
        imgOverlay.setAlpha(alpha);
        seekOverLay.setMax(195);
        seekOverLay.setProgress(70);
        seekOverLay.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // From the first change on, the bar spans 0–255, the whole range setAlpha(int)
                // accepts. For example, progress 128 makes the overlay about half opaque.
                seekOverLay.setMax(255);

                alpha = seekOverLay.getProgress();

                imgOverlay.setAlpha(alpha);
            }
        });

        btnEffect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once the thumbnails exist, the click only swaps which list is visible.
                if (filledEffect) {
                    LaySeek.setVisibility(View.GONE);
                    seekOverLay.setVisibility(View.GONE);
                    rv_overlay.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    LaySeek.setVisibility(View.GONE);
                    rv_overlay.setVisibility(View.GONE);
                    seekOverLay.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // ProgressDialog.show already displays the dialog; the following lines set the
                    // title and show it again.
                    final ProgressDialog dialog = ProgressDialog.show(
                            PFPE_EffectEditorActivity.this, "", "Wait...", true);
                    dialog.setTitle("Wait...");
                    dialog.show();

                    // The Handler is created on the UI thread, so this Runnable runs there 4000 ms
                    // later while the dialog spins. A fresh GPUImage is made for each thumbnail so
                    // each result carries only its own filter.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            mGPUImage = new GPUImage(PFPE_EffectEditorActivity.this);
                            mGPUImage.setFilter(new GPUImageEmbossFilter());
                            thumb_bmp[0] = mGPUImage.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);

                            mGPUImage = new GPUImage(PFPE_EffectEditorActivity.this);
                            mGPUImage.setFilter(new GPUImagePosterizeFilter());
                            thumb_bmp[1] = mGPUImage.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);

                            mGPUImage = new GPUImage(PFPE_EffectEditorActivity.this);
                            mGPUImage.setFilter(new GPUImageSepiaFilter());
                            thumb_bmp[2] = mGPUImage.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);

                            // At 50 degrees the fixed-point factors are cosVal 164 (256 × 0.643)
                            // and sinVal 196 (256 × 0.766).
                            thumb_bmp[3] = tintImage5(PFPE_Utills.imagebitmap, 50);

                            // Slot 10 is filled out of order; only the index matters, since it
                            // must match viewId 10 in filter_image_fill.
                            thumb_bmp[10] = tintImage4(PFPE_Utills.imagebitmap, 2);

                            mGPUImage = new GPUImage(PFPE_EffectEditorActivity.this);
                            mGPUImage.setFilter(new GPUImageKuwaharaFilter());
                            thumb_bmp[5] = mGPUImage.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);

                            // At 10 degrees the factors are cosVal 252 and sinVal 44.
                            thumb_bmp[6] = tintImage5(PFPE_Utills.imagebitmap, 10);

                            // At 90 degrees cosVal is 0 and sinVal is 255, not 256, because PI is
                            // slightly below π and the cast truncates 255.9999.
                            thumb_bmp[7] = tintImage5(PFPE_Utills.imagebitmap, 90);

                            mGPUImage = new GPUImage(PFPE_EffectEditorActivity.this);
                            mGPUImage.setFilter(new GPUImageContrastFilter());
                            thumb_bmp[8] = mGPUImage.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);

                            mGPUImage = new GPUImage(PFPE_EffectEditorActivity.this);
                            mGPUImage.setFilter(new GPUImageHueFilter(90));
                            // Slot 4 is filled after slot 8; order of filling does not affect
                            // which preview lands where.
                            thumb_bmp[4] = mGPUImage.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);

                            mGPUImage = new GPUImage(PFPE_EffectEditorActivity.this);
                            mGPUImage.setFilter(new GPUImagePixelationFilter());
                            thumb_bmp[9] = mGPUImage.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);

                            dialog.dismiss();

                            // The adapter is created only after all eleven slots are filled, so it
                            // never receives a null entry.
                            filterAdapter = new PFPE_Filter_Adapter(
                                    PFPE_EffectEditorActivity.this, thumb_bmp);
                            recyclerView.setAdapter(filterAdapter);

                            filledEffect = true;
                            dialog.dismiss();
                        }
                    }, 4000);

                }
            }
        });

        btnSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                seekOverLay.setVisibility(View.GONE);
                LaySeek.setVisibility(View.GONE);

                // LoadSaveTask runs saveImage in doInBackground. The bar and its container are
                // hidden first, before the snapshot is taken.
                new LoadSaveTask().execute();
            }
        });

        // Runs after btnEffect and btnOverlay have been found, since setLayout sets their sizes.
        setLayout();
    }

    /**
     * Each branch starts again from PFPE_Utills.imagebitmap, so choosing a new effect replaces the
     * previous one rather than stacking on it. A viewId outside 0–10 changes nothing.
     */
    public void filter_image_fill(int viewId) {
        if (viewId == 0) {
            GPUImage gpuImageFilter = new GPUImage(PFPE_EffectEditorActivity.this);
            gpuImageFilter.setFilter(new GPUImageEmbossFilter());
            filteredImage = gpuImageFilter.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);
            imgMain.setImageBitmap(filteredImage);
        }
        if (viewId == 1) {
            GPUImage gpuImageFilter = new GPUImage(PFPE_EffectEditorActivity.this);
            gpuImageFilter.setFilter(new GPUImagePosterizeFilter());
            filteredImage = gpuImageFilter.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);
            imgMain.setImageBitmap(filteredImage);
        }
        if (viewId == 2) {
            GPUImage gpuImageFilter = new GPUImage(PFPE_EffectEditorActivity.this);
            gpuImageFilter.setFilter(new GPUImageSepiaFilter());
            filteredImage = gpuImageFilter.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);
            imgMain.setImageBitmap(filteredImage);
        }
        if (viewId == 3) {
            filteredImage = tintImage5(PFPE_Utills.imagebitmap, 50);
            imgMain.setImageBitmap(filteredImage);
        }
        if (viewId == 10) {
            filteredImage = tintImage4(PFPE_Utills.imagebitmap, 2);
            imgMain.setImageBitmap(filteredImage);
        }
        if (viewId == 5) {
            GPUImage gpuImageFilter = new GPUImage(PFPE_EffectEditorActivity.this);
            gpuImageFilter.setFilter(new GPUImageKuwaharaFilter());
            filteredImage = gpuImageFilter.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);
            imgMain.setImageBitmap(filteredImage);
        }
        if (viewId == 6) {
            filteredImage = tintImage5(PFPE_Utills.imagebitmap, 10);
            imgMain.setImageBitmap(filteredImage);
        }
        if (viewId == 7) {
            filteredImage = tintImage5(PFPE_Utills.imagebitmap, 90);
            imgMain.setImageBitmap(filteredImage);
        }
        if (viewId == 8) {
            GPUImage gpuImageFilter = new GPUImage(PFPE_EffectEditorActivity.this);
            gpuImageFilter.setFilter(new GPUImageContrastFilter());
            filteredImage = gpuImageFilter.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);
            imgMain.setImageBitmap(filteredImage);
        }
        if (viewId == 4) {
            GPUImage gpuImageFilter = new GPUImage(PFPE_EffectEditorActivity.this);
            gpuImageFilter.setFilter(new GPUImageHueFilter(90));
            filteredImage = gpuImageFilter.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);
            imgMain.setImageBitmap(filteredImage);
        }
        if (viewId == 9) {
            GPUImage gpuImageFilter = new GPUImage(PFPE_EffectEditorActivity.this);
            gpuImageFilter.setFilter(new GPUImagePixelationFilter());
            filteredImage = gpuImageFilter.getBitmapWithFilterApplied(PFPE_Utills.imagebitmap);
            imgMain.setImageBitmap(filteredImage);
        }
    }

    /**
     * Degrees are turned into radians as PI × degree / HALF_CIRCLE_DEGREE. RANGE 256 is the
     * fixed-point scale for cos and sin, undone by the division by 256 in the pixel loops.
     */
    public static final double PI = 3.14159, FULL_CIRCLE_DEGREE = 360,
            HALF_CIRCLE_DEGREE = 180, RANGE = 256;

    // Rotates the chroma of every pixel by the given angle in a YUV-like space
    public static Bitmap tintImage5(Bitmap bitmap, int degree) {

        // Converts each pixel into luma y and two chroma terms u and v, rotates (u, v) by the
        // angle, rebuilds RGB with clamping and returns a new bitmap; the input is only read.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // Example for degree 50: 3.14159 × 50 / 180 ≈ 0.8727 rad, giving cos ≈ 0.643 and sin ≈
        // 0.766.
        double valCos = Math.cos((PI * degree) / HALF_CIRCLE_DEGREE);
        double valSin = Math.sin((PI * degree) / HALF_CIRCLE_DEGREE);
        int r, g, b, y, u, v;
        // Scaling to integers keeps the inner loop in int arithmetic; the cast truncates toward
        // zero.
        int cosVal = (int) (RANGE * valCos);

        int sinVal = (int) (RANGE * valSin);

        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int index = j * w + i;

                // Only the RGB bytes are unpacked; the source alpha byte is dropped.
                r = (pix[index] >> 16) & 0xff;
                g = (pix[index] >> 8) & 0xff;
                b = pix[index] & 0xff;

                // Integer division truncates toward zero. For white (255,255,255) this gives u
                // −127, v 51 and y 433; y can exceed 255 because its weights sum to 170, and later
                // clamping absorbs that.
                u = (20 * r - 59 * g - 11 * b) / 100;
                v = (-10 * r - 59 * g + 89 * b) / 100;
                y = (100 * r + 59 * g + 11 * b) / 100;

                // Rotates (u, v) by the angle; dividing by 256 removes the fixed-point scale.
                int _u = (u * cosVal + v * sinVal) / 256;
                int _v = (v * cosVal - u * sinVal) / 256;
                // Green is rebuilt from this mix of the rotated chroma terms, not from its own
                // channel.
                int _r = (-51 * _u - 19 * _v) / 100;

                // Example: red (255,0,0) at 90 degrees gives u 51, v −25, y 255, then _u −24, _v
                // −50, _r 21, so the result is (231,255,205) after green is clamped from 276.
                r = y + _u;
                if (r < 0)
                    r = 0;
                else if (r > COLOR_MAX)
                    r = COLOR_MAX;
                g = y + _r;
                if (g < 0)
                    g = 0;
                else if (g > COLOR_MAX)
                    g = COLOR_MAX;
                b = y + _v;
                if (b < 0)
                    b = 0;
                else if (b > COLOR_MAX)
                    b = COLOR_MAX;

                // The output alpha is forced to fully opaque whatever the source alpha was.
                pix[index] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }

        // The result has the source size and config, so index j × w + i maps to the same place.
        Bitmap mbitmap = Bitmap.createBitmap(w, h, bitmap.getConfig());
        mbitmap.setPixels(pix, 0, w, 0, 0, w, h);

        return mbitmap;
    }

    /**
     * Follows the same scheme as tintImage5, but u, v and y use different red weights. y's weights
     * sum to 80, so luma peaks at 204.
     */
    public static Bitmap tintImage4(Bitmap bitmap, int degree) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        double valCos = Math.cos((PI * degree) / HALF_CIRCLE_DEGREE);
        double valSin = Math.sin((PI * degree) / HALF_CIRCLE_DEGREE);
        int r, g, b, y, u, v;
        int cosVal = (int) (RANGE * valCos);
        int sinVal = (int) (RANGE * valSin);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int index = j * w + i;

                r = (pix[index] >> 16) & 0xff;
                g = (pix[index] >> 8) & 0xff;
                b = pix[index] & 0xff;

                // Example: white at 2 degrees (cosVal 255, sinVal 8) gives u −153, v 102, y 204,
                // then _u −149, _v 106, _r 55, producing (55,255,255) after clamping.
                u = (10 * r - 59 * g - 11 * b) / 100;
                v = (10 * r - 59 * g + 89 * b) / 100;
                y = (10 * r + 59 * g + 11 * b) / 100;

                int _u = (u * cosVal + v * sinVal) / 256;
                int _v = (v * cosVal - u * sinVal) / 256;
                int _r = (-51 * _u - 19 * _v) / 100;

                // 색상 조합
                r = y + _u;
                if (r < 0)
                    r = 0;
                else if (r > COLOR_MAX)
                    r = COLOR_MAX;
                g = y + _r;
                if (g < 0)
                    g = 0;
                else if (g > COLOR_MAX)
                    g = COLOR_MAX;
                b = y + _v;
                if (b < 0)
                    b = 0;
                else if (b > COLOR_MAX)
                    b = COLOR_MAX;

                pix[index] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        Bitmap mbitmap = Bitmap.createBitmap(w, h, bitmap.getConfig());
        mbitmap.setPixels(pix, 0, w, 0, 0, w, h);

        return mbitmap;

    }

    /**
     * Throws ArrayIndexOutOfBoundsException if overLayPos is outside 0–15; otherwise it decodes
     * the chosen drawable and shows it above the image.
     */
    public void setOverLay() {
        Bitmap overLayBmp = BitmapFactory.decodeResource(getResources(),
                imgOverLays[PFPE_Utills.overLayPos]);

        imgOverlay.setVisibility(View.VISIBLE);
        imgOverlay.setImageBitmap(overLayBmp);
    }

    /**
     * Makes or reuses an applicationName folder in external storage and returns it. If the folder
     * can neither be found nor created, it returns the storage root.
     */
    private File createFolders() {
        File baseDir;

        if (android.os.Build.VERSION.SDK_INT < 8) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment
                    .getExternalStorageDirectory();
        }

        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        File aviaryFolder = new File(baseDir, applicationName);

        // An existing folder is reused as is; mkdirs also creates any missing parents.
        if (aviaryFolder.exists())
            return aviaryFolder;
        if (aviaryFolder.mkdirs())
            return aviaryFolder;

        return Environment.getExternalStorageDirectory();
    }

    /**
     * Returns true only if the snapshot was captured, trimmed, compressed and flushed without any
     * exception.
     */
    private boolean saveImage() {
        // The millisecond timestamp gives each save a new name inside the folder created by
        // createFolders.
        path = Environment.getExternalStorageDirectory() + "/"
                + applicationName + "/Image_" + System.currentTimeMillis()
                + ".jpg";

        file = new File(path);
        if (file.exists())
            file.delete();

        try {

            // postInvalidate only schedules a redraw; the drawing cache built next reflects the
            // view's current drawing.
            rlSave.postInvalidate();

            rlSave.setDrawingCacheEnabled(true);
            rlSave.buildDrawingCache();
            // The cache is copied first because the next two lines disable and destroy the cache
            // that getDrawingCache returned.
            selectedImg = Bitmap.createBitmap(rlSave.getDrawingCache());
            rlSave.setDrawingCacheEnabled(false);
            rlSave.destroyDrawingCache();

            mImageSavedUri = Uri.parse("file://" + file.getPath());

            FileOutputStream out = new FileOutputStream(file);

            // Trimming happens before compression. JPEG stores no alpha, and 80 is the quality
            // passed to compress.
            selectedImg = TrimBitmap(selectedImg);
            selectedImg.compress(Bitmap.CompressFormat.JPEG, 80, out);

            out.flush();
            out.close();

            // The file is handed to the media scanner here, and refreshGallery also broadcasts a
            // scan request for it.
            MediaScannerConnection.scanFile(PFPE_EffectEditorActivity.this,
                    new String[]{file.getAbsolutePath()}, new String[]{"image/jpg"},
                    null);

            refreshGallery(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Broadcasts a scan request so gallery apps can list the new file.
     */
    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Finds the outermost columns and rows holding a non-zero pixel and crops to them. Only
     * 0x00000000 counts as empty, so opaque black (0xff000000) is kept.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        // LOOP THROUGH AND FIGURE OUT THE PIXELS
        // THAT NEED TO BE CHOPPED OFF
        int smallX = -1, largeX = -1, smallY = -1, largeY = -1;

        // The outer condition ends the scan once smallX is set; the break only leaves the inner
        // column loop.
        for (int x = 0; x < imgWidth && smallX == -1; x++) {
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != 0) {
                    smallX = x;
                    break;
                }
            }
        }

        for (int x = imgWidth - 1; x >= 0 && largeX == -1; x--) {
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != 0) {
                    largeX = x;
                    break;
                }
            }
        }

        for (int y = 0; y < imgHeight && smallY == -1; y++) {
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != 0) {
                    smallY = y;
                    break;
                }
            }
        }

        for (int y = imgHeight - 1; y >= 0 && largeY == -1; y--) {
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != 0) {
                    largeY = y;
                    break;
                }
            }
        }

        // The found bounds are inclusive. For example, bounds x 10..110 give a width of 101. If no
        // pixel is found the bounds stay -1, Bitmap.createBitmap throws, and saveImage's catch
        // returns false.
        bmp = Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1,
                largeY - smallY + 1);

        return bmp;
    }

    /**
     * Runs saveImage off the UI thread, then reports the result and navigates on the UI thread.
     */
    private class LoadSaveTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A null result tells onPostExecute that saving failed.
            return saveImage() ? selectedImg : null;
        }

        @Override
        protected void onPostExecute(Bitmap img) {
            if (img == null) {
                Toast.makeText(getApplicationContext(), "Image not saved",
                        Toast.LENGTH_LONG).show();
                return;
            }

            // From API 19 a single-file scan intent is sent; older versions get a media-mounted
            // broadcast for the whole storage root.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(PFPE_EffectEditorActivity.this.file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

            } else {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
            }

            // path is assigned at the start of saveImage, so it is non-null on this success path.
            if (path != null) {

                // With a loaded ad, opening the share screen waits until the ad is closed;
                // otherwise the share screen opens at once. finish() keeps the editor off the back
                // stack either way.
                if (interstitialAd.isLoaded()) {

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(
                                    getApplicationContext(),
                                    PFPE_ShareImageActivity.class);
                            i.putExtra("ImagePath",
                                    file.getAbsolutePath());
                            startActivity(i);

                            finish();
                        }
                    });

                    interstitialAd.show();
                } else {
                    Intent i = new Intent(
                            getApplicationContext(),
                            PFPE_ShareImageActivity.class);
                    i.putExtra("ImagePath",
                            file.getAbsolutePath());
                    startActivity(i);
                    finish();
                }
            }
            // This toast appears right after the branch above, without waiting for the ad to
            // close.
            Toast.makeText(
                    getApplicationContext(),
                    "Image Saved in " + applicationName
                            + " Folder in sd card", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sizes both buttons in proportion to a 1080 × 1920 layout. For example, a 720 × 1280 screen
     * gives 720 × 216 / 1080 = 144 px by 1280 × 160 / 1920 = 106 px.
     */
    void setLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 216 / 1080,
                getResources().getDisplayMetrics().heightPixels * 160 / 1920);

        params.gravity = Gravity.CENTER;

        btnEffect.setLayoutParams(params);
        btnOverlay.setLayoutParams(params);
    }

    /**
     * The ad request comes from ConsentSDK.getAdRequest, so it follows whatever consent state that
     * library holds.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(PFPE_EffectEditorActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));

        AdRequest adRequest = ConsentSDK.getAdRequest(PFPE_EffectEditorActivity.this);
        interstitialAd.loadAd(adRequest);
    }
}
