/*
 * Writes a green JPEG, opens the share screen with its path in "ImagePath", and expects the image
 * shown. The share button must then start a chooser that wraps a JPEG send intent whose stream is
 * the file's file URI.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void shareSendsTheSavedPicture() throws Exception {
        // Reuses CreationsTest.jpeg, writing straight into the external storage root.
        File saved = CreationsTest.jpeg(Environment.getExternalStorageDirectory(), "Image_3.jpg", Color.GREEN);
        Intent open = new Intent().putExtra("ImagePath", saved.getAbsolutePath());
        Activity screen = Robolectric.buildActivity(PFPE_ShareImageActivity.class, open).setup().get();
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.imgShare)).getDrawable());
        screen.findViewById(R.id.btnShare).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
