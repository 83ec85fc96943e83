/*
 * Decodes the file named by the "ImagePath" extra into an image view; Back finishes the activity
 * and returns to the screen that opened it.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/**
 * Shows one saved picture, named by the extra "ImagePath".
 */
public class PFPE_ViewImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the file can't be decoded, decodeFile gives null and the view shows nothing.
        setContentView(R.layout.pfpe_activity_view_image);
        ((ImageView) findViewById(R.id.imgView)).setImageBitmap(
                BitmapFactory.decodeFile(getIntent().getStringExtra("ImagePath")));

        findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
