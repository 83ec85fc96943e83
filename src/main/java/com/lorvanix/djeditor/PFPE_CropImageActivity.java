package com.lorvanix.djeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.InputStream;

/**
 * Loads the picked photo, scaled to fit the screen, and hands it to the cut-out screen. The cut-out
 * screen answers whoever started this one (FLAG_ACTIVITY_FORWARD_RESULT).
 */
public class PFPE_CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Bitmap photo = null;
        try {
            photo = decode(dm.widthPixels, dm.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photo == null) {
            Toast.makeText(this, "Could not open this photo", Toast.LENGTH_LONG).show();
        } else {
            PFPE_Utills.erase_bmp_view = photo;
            Intent i = new Intent(this, PFPE_FreeCropActivity_NEW.class);
            i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(i);
        }
        finish();
    }

    /**
     * Decodes PFPE_Utills.selectedImageUri, sampled down by powers of two while it is at least
     * twice the screen, then scaled to fit the screen keeping its proportions.
     */
    private Bitmap decode(int screenWidth, int screenHeight) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(PFPE_Utills.selectedImageUri);
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= screenWidth && opts.outHeight / (sample * 2) >= screenHeight) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        in = getContentResolver().openInputStream(PFPE_Utills.selectedImageUri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) screenWidth / bitmap.getWidth(), (float) screenHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
