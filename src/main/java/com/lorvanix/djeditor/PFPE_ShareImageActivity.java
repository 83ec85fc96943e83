/*
 * Decodes the file at the "ImagePath" extra into a preview. Back closes the screen; Share sends
 * the same file as a JPEG stream through the system chooser.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture just saved (extra "ImagePath") and shares it.
 */
public class PFPE_ShareImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_activity_share);
        // Final so both click listeners can read it. If the file can't be decoded, decodeFile
        // gives null and the preview stays empty.
        final String path = getIntent().getStringExtra("ImagePath");
        ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(path));

        findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnShare).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                // The chooser wraps the send intent, so the user picks the receiving app each
                // time.
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
