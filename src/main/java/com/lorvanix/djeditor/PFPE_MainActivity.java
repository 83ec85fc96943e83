package com.lorvanix.djeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The start screen: Start picks a photo to cut out, My Creations lists the saved pictures.
 */
public class PFPE_MainActivity extends Activity {

    public int PICK_CODE = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_activity_main);

        findViewById(R.id.btnStart).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, PICK_CODE);
            }
        });

        findViewById(R.id.btnMyCreation).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PFPE_MainActivity.this, PFPE_MyCreationActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new photo opens the editor after the cut, not the editor that asked for a photo.
        if (requestCode == PICK_CODE && resultCode == RESULT_OK) {
            PFPE_Utills.selectedImageUri = data.getData();
            PFPE_Utills.isFromGallery = false;
            startActivity(new Intent(this, PFPE_CropImageActivity.class));
        }
    }
}
