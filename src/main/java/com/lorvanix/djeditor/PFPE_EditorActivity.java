/*
 * Builds a picture by stacking movable picture stickers and text items on top of a background
 * inside rlMain, then captures rlMain as PFPE_Utills.imagebitmap and opens
 * PFPE_EffectEditorActivity. Sticker pictures come from three asset folders, which are listed at
 * startup into listBike, listNature and listSticker. One full-screen dialog grid shows whichever
 * list the isBike/isNature flags select, and onItemClick decodes the tapped asset and passes it to
 * addStickerItem. Gallery pictures go through PFPE_CropImageActivity and come back through the
 * static PFPE_DensityUtils.bitmap, the same static that seeds the first sticker in onCreate.
 * mCurrentView and mCurrentEditTextView track which item shows its edit handles, and tapping the
 * empty canvas clears them.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorvanix.stickerview.PFPE_BubbleTextView;
import com.lorvanix.stickerview.PFPE_StickerView;
import com.lorvanix.textsticker.PFPE_ClipArt;
import com.lorvanix.textsticker.PFPE_TextArt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The activity is its own OnItemClickListener, so taps in every sticker grid dialog land in
 * onItemClick, whichever list is shown.
 */
public class PFPE_EditorActivity extends Activity implements OnItemClickListener {

    ImageView btnBike, btnSticker, btnText, btnGallery, btnNext, btnBG, btnNature;
    /**
     * Public and static, so code outside this instance can reach the background view; onCreate
     * reassigns it on every creation.
     */
    public static ImageView imgBG;
    FlowerCrownAdapter adapter;
    /**
     * Holds the bitmap decoded by the latest grid tap, just before it is handed to addStickerItem.
     */
    public static Bitmap bmp;

    String[] bikefolders, bikenames, stickernames, NatureNames;
    GridView stickerGrid;
    ImageView btnBack;
    /**
     * Holds the sticker views in the order they were added; onDeleteClick removes one and onTop
     * moves one to the end. Text items from AddTextArtView are not added here.
     */
    public static ArrayList<View> mViews;
    /**
     * The sticker that currently shows edit handles; setCurrentEdit turns the previous one off
     * before it switches this reference.
     */
    private PFPE_StickerView mCurrentView;
    private PFPE_BubbleTextView mCurrentEditTextView;
    public static RelativeLayout rlMain;
    ArrayList<PFPE_FrameCrown> listBike = new ArrayList<>();
    ArrayList<PFPE_FrameCrown> listSticker = new ArrayList<>();
    ArrayList<PFPE_FrameCrown> listNature = new ArrayList<>();
    String applicationName;
    int pos = 0;
    private PFPE_StickerView mBenzImg1;
    private Dialog stickerDialog;
    Uri selectedImageUri;
    private ImageLoader imageLoader;
    DisplayImageOptions optsFull;
    DisplayImageOptions optsThumb;
    /**
     * Request code for the gallery pick; the crop screen uses 100, so onActivityResult can tell
     * the two results apart.
     */
    public int GALLERY_CODE = 202;
    /**
     * isBike is tested before isNature everywhere. Both true would mean the bike list, and both
     * false means the sticker list.
     */
    boolean isBike = false;
    boolean isNature = false;
    /**
     * Incremented before each text item is made and used as its view id, so the first text item
     * gets id 1 and the second gets id 2.
     */
    private int counter;
    public PFPE_TextArt quotetext;
    PFPE_TextArt quoteselectview = null;
    private int selectedView;
    boolean check;
    AdView adView;
    InterstitialAd interstitialAd;
    PFPE_BgColorListAdapter coloradapter_bg;
    TextView tex;
    /**
     * Holds 36 packed color ints. A tap at grid index i applies dialogColors[i] to the edit field
     * and to the selected text item.
     */
    final int[] dialogColors = new int[]
    {
        -14521120, -1092784, -1294214, -5552196, -12627531,       // 5
        -14575885, -10011977, -14273992, -8825528, -16611119,     // 10
        -16742021, -16757440, -13154481, -10453621, -16728876,    // 15
        -12434878, -10354454, -11922292, -6381922, -8825528,      // 20
        -2937041, -12756226, -12232092, -14983648, -37120,        // 25
        -10011977, -8708190, -16725933, -16540699, -720809,       // 30
        -769226, -16742021, -2818048, -16752540, -14606047,       // 35
        -16728155
    };
    /**
     * Labels for the font grid, rebuilt on each showTextEditDialog. Grid position i maps to
     * PFPE_Utills.fontFromAsset[i], so the label count sets how many fonts can be picked.
     */
    ArrayList<String> fontitems = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so that the first layout is already full
        // screen with the screen kept on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.pfpe_activity_editor);
        // Both ad loaders run after setContentView, because loadBanner looks up adView in the
        // inflated layout.
        loadBanner();
        loadInterstitial();

        // rlMain is the canvas. Every sticker and text item becomes its child, DisableAll walks
        // its children, and btnNext captures it.
        rlMain = (RelativeLayout) findViewById(R.id.rlSave);

        // Must be read before createFolders, which names the external folder after it.
        applicationName = getResources().getString(R.string.app_name);
        createFolders();
        // The loader is configured here, before any grid adapter calls displayImage on it.
        initImageLoader();
        imageLoader = ImageLoader.getInstance();
        mViews = new ArrayList<>();

        listBike.clear();
        bikenames = getNames("Bikes");
        for (String folderName : bikenames) {
            listBike.add(new PFPE_FrameCrown("assets://" + folderName, true));
        }

        File mBikePath = new File(getFilesDir(), "Bikes");
        if (!mBikePath.exists())
            mBikePath.mkdirs();


        listSticker.clear();
        stickernames = getNames("Stickers");
        for (String folderName : stickernames) {
            listSticker.add(new PFPE_FrameCrown("assets://" + folderName, true));
        }

        File mStickerPath = new File(getFilesDir(), "Stickers");
        if (!mStickerPath.exists())
            mStickerPath.mkdirs();


        listNature.clear();
        NatureNames = getNames("Nature");
        for (String folderName : NatureNames) {
            listNature.add(new PFPE_FrameCrown("assets://" + folderName, true));
        }

        File mNaturePath = new File(getFilesDir(), "Nature");
        if (!mNaturePath.exists())
            mNaturePath.mkdirs();


        btnBike = (ImageView) findViewById(R.id.btnBike);
        btnSticker = (ImageView) findViewById(R.id.btnSticker);
        btnText = (ImageView) findViewById(R.id.btnText);
        btnGallery = (ImageView) findViewById(R.id.btnGallery);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        btnBG = (ImageView) findViewById(R.id.btnBG);
        btnNature = (ImageView) findViewById(R.id.btnNature);
        imgBG = (ImageView) findViewById(R.id.iv_background);
        // The screen opens with one sticker built from PFPE_DensityUtils.bitmap, the same static
        // that onActivityResult reads after a crop.
        addStickerItem(PFPE_DensityUtils.bitmap);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A tap on empty canvas drops edit handles from every tracked sticker and text bubble,
        // which leaves nothing selected.
        rlMain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBenzImg1 != null) {
                    mBenzImg1.setInEdit(false);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
            }
        });

        btnBike.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBenzImg1 != null) {
                    mBenzImg1.setInEdit(false);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // These flags must be set before the adapter is created. getCount, getItem,
                // getView and onItemClick all read them to choose between listBike, listNature and
                // listSticker.
                isBike = true;
                isNature = false;
                // A new dialog is built on each tap, full screen with a transparent background,
                // and back or an outside tap closes it.
                stickerDialog = new Dialog(PFPE_EditorActivity.this);
                stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                stickerDialog.setContentView(R.layout.pfpe_recycle);
                stickerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                stickerDialog.setCancelable(true);
                stickerDialog.setCanceledOnTouchOutside(true);

                stickerDialog.show();

                // The grid is looked up in the dialog's own content view, which setContentView has
                // already inflated.
                stickerGrid = (GridView) stickerDialog.findViewById(R.id.recycler_view);
                // A fresh adapter reads the flags on every getCount and getView call, so the flags
                // must stay unchanged while this dialog is open.
                adapter = new FlowerCrownAdapter(PFPE_EditorActivity.this);
                stickerGrid.setAdapter(adapter);
                stickerGrid.setOnItemClickListener(PFPE_EditorActivity.this);

                stickerDialog.show();
            }
        });

        btnSticker.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBenzImg1 != null) {
                    mBenzImg1.setInEdit(false);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // With both flags false, the adapter and onItemClick fall through to listSticker.
                isBike = false;
                isNature = false;
                stickerDialog = new Dialog(PFPE_EditorActivity.this);
                stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                stickerDialog.setContentView(R.layout.pfpe_recycle);
                stickerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                stickerDialog.setCancelable(true);
                stickerDialog.setCanceledOnTouchOutside(true);

                stickerDialog.show();

                stickerGrid = (GridView) stickerDialog.findViewById(R.id.recycler_view);
                adapter = new FlowerCrownAdapter(PFPE_EditorActivity.this);
                stickerGrid.setAdapter(adapter);
                stickerGrid.setOnItemClickListener(PFPE_EditorActivity.this);
                stickerDialog.show();
            }
        });

        btnNature.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBenzImg1 != null) {
                    mBenzImg1.setInEdit(false);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // isBike is cleared as well, because it is tested first and would otherwise keep
                // the bike list showing.
                isBike = false;
                isNature = true;
                stickerDialog = new Dialog(PFPE_EditorActivity.this);
                stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                stickerDialog.setContentView(R.layout.pfpe_recycle);
                stickerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                stickerDialog.setCancelable(true);
                stickerDialog.setCanceledOnTouchOutside(true);

                stickerDialog.show();

                stickerGrid = (GridView) stickerDialog.findViewById(R.id.recycler_view);
                adapter = new FlowerCrownAdapter(PFPE_EditorActivity.this);
                stickerGrid.setAdapter(adapter);
                stickerGrid.setOnItemClickListener(PFPE_EditorActivity.this);
                stickerDialog.show();
            }
        });


        btnText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AddTextArtView();
            }
        });

        btnGallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system picker on external images; the chosen Uri comes back in
                // onActivityResult under GALLERY_CODE.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, GALLERY_CODE);
            }
        });

        btnNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Edit handles and text controls are switched off first so they do not show up in
                // the captured picture.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                DisableAll();
                // The drawing cache is turned on only long enough to copy it with createBitmap,
                // and the copy is stored before the cache is turned off again.
                rlMain.setDrawingCacheEnabled(true);
                PFPE_Utills.imagebitmap = Bitmap.createBitmap(rlMain.getDrawingCache());
                rlMain.setDrawingCacheEnabled(false);

                // If an interstitial is ready, navigation waits for onAdClosed. Otherwise the
                // effect screen opens at once. Both paths call finish, so the editor leaves the
                // back stack.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {

                            Intent i = new Intent(PFPE_EditorActivity.this, PFPE_EffectEditorActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {

                    Intent i = new Intent(PFPE_EditorActivity.this, PFPE_EffectEditorActivity.class);
                    startActivity(i);
                    finish();
                }

            }
        });


        btnBG.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogBgs();
            }
        });

        setLayout();
    }

    /**
     * Opens PFPE_MybgActivity with startActivity, so no result returns through onActivityResult.
     */
    public void dialogBgs() {
        Intent intent = new Intent(this, PFPE_MybgActivity.class);
        startActivity(intent);
    }

    // creates the app folder on external storage
    private File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT < 8) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }

        // Falls back to the storage root when no directory is found or when mkdirs fails, and
        // returns the app folder when it already exists or was just created.
        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        File aviaryFolder = new File(baseDir, applicationName);

        if (aviaryFolder.exists())
            return aviaryFolder;
        if (aviaryFolder.mkdirs())
            return aviaryFolder;

        return Environment.getExternalStorageDirectory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked Uri is handed to the crop screen through PFPE_Utills statics, not through
        // the Intent.
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK) {
            // data.getData() is the content Uri of the picked image.
            selectedImageUri = data.getData();
            PFPE_Utills.selectedImageUri = selectedImageUri;
            Intent i = new Intent(PFPE_EditorActivity.this, PFPE_CropImageActivity.class);
            PFPE_Utills.isFromGallery = true;
            // Request code 100 routes the crop screen's answer to the second branch below.
            startActivityForResult(i, 100);
        }
        // A cut returned from request 100 adds PFPE_DensityUtils.bitmap as a new sticker; a
        // cancelled cut adds nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            addStickerItem(PFPE_DensityUtils.bitmap);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isBike) {
            // position indexes the same list the adapter showed, because both use the same flag
            // order.
            final PFPE_FrameCrown item = listBike.get(position);
            File file1 = new File(item.FramePath);
            String filename = file1.getName();
            pos = position;

            try {
                bmp = getBitmapFromAsset("Bikes", filename);
            } catch (Exception e) {

            }
            // The new sticker becomes the current edit target through addStickerItem.
            addStickerItem(bmp);

            // cancel closes the chooser once a sticker has been added.
            stickerDialog.cancel();
        } else if (isNature) {
            final PFPE_FrameCrown item = listNature.get(position);
            File file1 = new File(item.FramePath);
            String filename = file1.getName();
            pos = position;

            try {
                bmp = getBitmapFromAsset("Nature", filename);
            } catch (Exception e) {

            }
            addStickerItem(bmp);
            stickerDialog.cancel();
        } else {
            final PFPE_FrameCrown item = listSticker.get(position);
            File file1 = new File(item.FramePath);
            String filename = file1.getName();
            pos = position;

            try {
                bmp = getBitmapFromAsset("Stickers", filename);
            } catch (Exception e) {

            }
            addStickerItem(bmp);
            stickerDialog.cancel();
        }
    }

    /**
     * Feeds the chooser grid from one of the three lists, picked on every call by the activity's
     * isBike/isNature flags.
     */
    private class FlowerCrownAdapter extends BaseAdapter {
        public Activity activity;
        private LayoutInflater inflater = null;
        int height;
        int width;

        public FlowerCrownAdapter(Activity a) {
            activity = a;
            inflater = LayoutInflater.from(activity);
            inflater = activity.getLayoutInflater();
            // A thumb width of one fifth of the screen: a 1080 px wide screen gives width 216 and
            // height 229.
            width = activity.getResources().getDisplayMetrics().widthPixels / 5;
            height = width + 13;

        }

        public class ViewHolder {

            ImageView iv;

        }

        @Override
        public int getCount() {
            if (isBike) {
                return listBike.size();
            } else if (isNature) {
                return listNature.size();
            } else {
                return listSticker.size();
            }

        }

        @Override
        public Object getItem(int position) {
            if (isBike) {
                return listBike.get(position);
            } else if (isNature) {
                return listNature.get(position);
            } else {
                return listSticker.get(position);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Each row view is inflated once and its ImageView is kept in the tag, so recycled
            // views skip findViewById.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pfpe_gallery, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.item_sticker);
                holder.iv.setScaleType(ScaleType.CENTER_INSIDE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (isBike) {
                final PFPE_FrameCrown item = listBike.get(position);

                // IsAvailable picks optsFull, which does not scale, over optsThumb, which scales
                // exactly to the view.
                if (item.IsAvailable) {
                    imageLoader.displayImage(item.FramePath, holder.iv, optsFull);
                } else {
                    imageLoader.displayImage(item.FramePath, holder.iv, optsThumb);
                    }
             } else if (isNature) {
                        final PFPE_FrameCrown item = listNature.get(position);

                        if (item.IsAvailable) {
                            imageLoader.displayImage(item.FramePath, holder.iv, optsFull);
                        } else {
                            imageLoader.displayImage(item.FramePath, holder.iv, optsThumb);
                           }
                    } else {
                        final PFPE_FrameCrown item = listSticker.get(position);

                        if (item.IsAvailable) {
                            imageLoader.displayImage(item.FramePath, holder.iv, optsFull);
                        } else {
                            imageLoader.displayImage(item.FramePath, holder.iv, optsThumb);
                }
            }

            return convertView;
        }
    }


    /**
     * Opens folder/strName from the APK assets and decodes it. An IOException from open goes to
     * the caller, and the stream is closed after decoding.
     */
    private Bitmap getBitmapFromAsset(String folderName, String strName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = assetManager.open(folderName + "/" + strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }

    /**
     * Returns the entries of an asset folder, each prefixed with the folder: "Stickers" holding
     * "s1.png" gives "Stickers/s1.png".
     */
    private String[] getNames(String folderName) {
        String[] listItems = null;
        try {
            listItems = getAssets().list(folderName);
            } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < listItems.length; i++) {
            listItems[i] = folderName + "/" + listItems[i];
        }

        return listItems;
    }


    /**
     * Adds a sticker that fills rlMain, appends it to mViews and makes it the current edit target.
     * Each listener keeps the view it was created for.
     */
    private void addStickerItem(Bitmap bitmap) {
        final PFPE_StickerView stickeriView = new PFPE_StickerView(this);
        stickeriView.setImageBitmap(bitmap);

        stickeriView.setOperationListener(new PFPE_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete takes the view out of both mViews and the canvas, so the two stay in
                // step.
                mViews.remove(stickeriView);
                rlMain.removeView(stickeriView);
            }

            @Override
            public void onEdit(PFPE_StickerView stickerView) {
                // Switches the handles from the previous item to the tapped sticker.
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(PFPE_StickerView stickerView) {
                // Moves the sticker to the end of mViews: [A, B, C] with onTop(A) gives [B, C, A],
                // and a sticker already last is left alone.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                PFPE_StickerView stickerTemp = (PFPE_StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        rlMain.addView(stickeriView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViews.add(stickeriView);
        setCurrentEdit(stickeriView);
    }

    /**
     * Turns the handles off on the previous sticker and text bubble, then on for the given
     * sticker, so one item is in edit at a time.
     */
    private void setCurrentEdit(PFPE_StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    private void initImageLoader() {
        // Both option sets cache on disk and decode to ARGB_4444, which uses half the memory of
        // ARGB_8888. optsFull keeps the original size, and optsThumb scales exactly to the target
        // view.
        optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).showImageOnLoading(0).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        // optsThumb is the default, and WeakMemoryCache lets the garbage collector reclaim decoded
        // bitmaps under memory pressure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(optsThumb).memoryCache(new WeakMemoryCache()).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Each call adds a new text view on top of rlMain and makes it the selected one. quotetext
     * always points to the newest text view; the edit dialog changes quoteselectview, the
     * selected one.
     */
    private void AddTextArtView() {

        // Earlier items drop their controls before the new text item appears.
        DisableAll();
        counter++;
        quotetext = new PFPE_TextArt(this);
        // The id lets DisableAll find this view again with findViewById(getId()).
        quotetext.setId(counter);
        quotetext.setText("Double Tap to Edit");
        rlMain.addView(quotetext);

        // Called after addView, once the text item is a child of rlMain.
        quotetext.setLocation();


        selectedView = counter;
        quoteselectview = quotetext;

        // the listener keeps the text view it was created for
        final PFPE_TextArt textArt = quotetext;
        quotetext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap raises this item above its siblings, clears controls on the others and
                // makes it the target of showTextEditDialog.
                textArt.bringToFront();
                check = true;
                DisableAll();
                selectedView = textArt.getId();
                quoteselectview = textArt;
            }
        });

        quotetext.setOnCloseListener(new PFPE_TextArt.OnCloseListener() {
            @Override
            public void close() {
            }
        });

    }

    /**
     * Walks the direct children of rlMain and calls disableAll on each clip-art or text item.
     * Sticker views are skipped, and the keyboard is hidden once for each text item found.
     */
    public void DisableAll() {
        for (int i = 0; i < rlMain.getChildCount(); i++) {
            if (rlMain.getChildAt(i) instanceof PFPE_ClipArt) {
                PFPE_ClipArt clipart = ((PFPE_ClipArt) findViewById(rlMain.getChildAt(i).getId()));
                clipart.disableAll();
            } else if (rlMain.getChildAt(i) instanceof PFPE_TextArt) {
                PFPE_TextArt editart = ((PFPE_TextArt) findViewById(rlMain.getChildAt(i).getId()));
                editart.disableAll();
                hideKeyboard(this);
            }
        }
    }

    /**
     * When no view has focus, getCurrentFocus returns null; the catch swallows the exception, so
     * the call does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {

        }
    }

    /**
     * Ten labels, one for each grid slot; a tap on slot i loads PFPE_Utills.fontFromAsset[i].
     */
    private void addFontItems() {
        fontitems = new ArrayList<String>();
        fontitems.add("Abc");
        fontitems.add("Abc");
        fontitems.add("Abc");
        fontitems.add("Abc");
        fontitems.add("Abc");
        fontitems.add("Abc");
        fontitems.add("Abc");
        fontitems.add("Abc");
        fontitems.add("Abc");
        fontitems.add("Abc");

    }

    /**
     * Edits quoteselectview, the text view that was tapped last.
     */
    public void showTextEditDialog() {
        final Dialog dialog = new Dialog(this);
        // requestFeature is called before setContentView, which the platform requires for window
        // features.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.pfpe_new_popup_text);

        addFontItems();
        final EditText edt = (EditText) dialog.getWindow().findViewById(R.id.edit1);
        final ImageView btnDone = (ImageView) dialog.getWindow().findViewById(R.id.btn_done);
        final ImageView btnColor = (ImageView) dialog.getWindow().findViewById(R.id.btnColor);
        final ImageView btnFontStyle = (ImageView) dialog.getWindow().findViewById(R.id.btnFontStyle);

        final GridView gvColor = (GridView) dialog.getWindow().findViewById(R.id.gvColor);
        final GridView gvFont = (GridView) dialog.getWindow().findViewById(R.id.gvFont);
        dialog.show();
        btnDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text shows a toast and leaves the selected item unchanged. The dialog
                // closes in both cases.
                String str = edt.getText().toString();
                if (str.equalsIgnoreCase("")) {
                    Toast.makeText(PFPE_EditorActivity.this, "Please Wtite Text!", Toast.LENGTH_LONG).show();
                } else {
                    quoteselectview.setText(str);
                }
                dialog.dismiss();
            }
        });

        btnColor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new color adapter is built on each press of the color button.
                coloradapter_bg = new PFPE_BgColorListAdapter(getApplicationContext(), dialogColors, 1);
                gvColor.setAdapter(coloradapter_bg);
                gvColor.setVisibility(View.VISIBLE);
            }
        });

        btnFontStyle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PFPE_FontStyleAdapter fontadapter = new PFPE_FontStyleAdapter(getApplicationContext(), fontitems);
                gvFont.setAdapter(fontadapter);
                // The font button hides the color grid before it shows the fonts, so only one
                // picker is open.
                gvColor.setVisibility(View.GONE);
                gvFont.setVisibility(View.VISIBLE);
            }
        });

        gvColor.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen color is applied to the edit field's text and hint and to the
                // selected item, and then the grid closes.
                int colorname = dialogColors[i];
                edt.setHintTextColor(colorname);
                edt.setTextColor(colorname);
                quoteselectview.setColorText(colorname);
                gvColor.setVisibility(View.GONE);
            }
        });

        gvFont.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Loads the font at asset path fontFromAsset[i] and applies it to both the edit
                // field and the selected item.
                Typeface tf = Typeface.createFromAsset(getAssets(), PFPE_Utills.fontFromAsset[i]);
                edt.setTypeface(tf);
                quoteselectview.setTypeface(tf);
                gvFont.setVisibility(View.GONE);
            }
        });
    }

    void setLayout() {
        // Sizes scale from a 1080×1920 reference: a 720×1280 screen gives 720*216/1080 = 144 wide
        // and 1280*160/1920 = 106 high.
        int width = getResources().getDisplayMetrics().widthPixels * 216 / 1080;
        int height = getResources().getDisplayMetrics().heightPixels * 160 / 1920;
        LinearLayout.LayoutParams params_sz = new LinearLayout.LayoutParams(width, height);
        params_sz.gravity = Gravity.CENTER;
        // One params object is shared by all six toolbar buttons, so they all get the same size
        // and centered gravity.
        btnBike.setLayoutParams(params_sz);
        btnGallery.setLayoutParams(params_sz);
        btnBG.setLayoutParams(params_sz);
        btnNature.setLayoutParams(params_sz);
        btnSticker.setLayoutParams(params_sz);
        btnText.setLayoutParams(params_sz);

    }

    private void loadBanner() {

        adView = (AdView) findViewById(R.id.adView);

        // The request comes from ConsentSDK, which builds an AdRequest for the current user.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    private void loadInterstitial() {

        // Loaded during onCreate so that btnNext can check isLoaded and show the interstitial when
        // it is ready.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));

        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }

}
