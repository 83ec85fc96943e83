/*
 * Tests the start screen and the crop loader. The start button must open the gallery picker, and
 * an OK result must store the URI in PFPE_Utills.selectedImageUri, clear isFromGallery and start
 * the crop screen. Built alone, the crop screen must read that URI, fit the picture to the screen
 * width in erase_bmp_view, forward to free crop with FLAG_ACTIVITY_FORWARD_RESULT, and finish.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startPicksAPhotoAndOpensTheCut() {
        Activity main = Robolectric.buildActivity(PFPE_MainActivity.class).setup().get();
        // Set true first so the later false proves the start flow resets it.
        PFPE_Utills.isFromGallery = true;
        main.findViewById(R.id.btnStart).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(PFPE_CropImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(photo, PFPE_Utills.selectedImageUri);
        assertEquals(false, PFPE_Utills.isFromGallery);

        main.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(PFPE_MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePickedPhotoIsLoadedFittedToTheScreen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1280 by 640 is 2 to 1, so fitted to the screen width the height must be half the
            // width.
            Screens.picture(1280, 640, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PFPE_Utills.selectedImageUri = Uri.fromFile(file);
        Activity crop = Robolectric.buildActivity(PFPE_CropImageActivity.class).setup().get();

        int screenWidth = crop.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, PFPE_Utills.erase_bmp_view.getWidth());
        assertEquals(screenWidth / 2, PFPE_Utills.erase_bmp_view.getHeight());
        assertEquals(Color.GREEN, PFPE_Utills.erase_bmp_view.getPixel(10, 10));
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(PFPE_FreeCropActivity_NEW.class.getName(), next.getComponent().getClassName());
        // With this flag, a result the free-crop screen sets goes to whoever started the crop
        // screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(crop.isFinishing());
    }
}
