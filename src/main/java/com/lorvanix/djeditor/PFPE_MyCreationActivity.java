package com.lorvanix.djeditor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the JPEGs saved in the app's folder on external storage, two to a row.
 */
public class PFPE_MyCreationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_activity_my_creation);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".jpg")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // Save names files Image_<millis>.jpg, so this puts them in the order they were made.
        Collections.sort(paths);

        GridView gvCreations = (GridView) findViewById(R.id.gvCreations);
        gvCreations.setAdapter(new PFPE_GalleryImageAdapter(this, paths, ImageLoader.getInstance()));
    }
}
