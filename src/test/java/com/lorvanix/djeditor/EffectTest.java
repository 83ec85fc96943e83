/*
 * Tests the effects screen. Before each build, PFPE_Utills.imagebitmap is set to a 120 by 80
 * picture of colour rgb(200, 40, 90), which the screen takes as its source. tapItem lays out a
 * RecyclerView strip by idling the main looper. tapSave sends AsyncTask work to the calling thread
 * so the save and its result finish before the asserts. The tests cover the effect thumbnails, an
 * overlay with seek-bar alpha, save success and failure, two of the class's own colour filters,
 * and trimming of transparent margins.
 */
package com.lorvanix.djeditor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
    PFPE_EffectEditorActivity screen;

    @Before
    public void openWithAPicture() {
        // Set before building so the screen has its picture at start.
        PFPE_Utills.imagebitmap = Screens.picture(120, 80, Color.rgb(200, 40, 90));
        screen = Robolectric.buildActivity(PFPE_EffectEditorActivity.class).setup().get();
    }

    /**
     * Returns the bitmap an ImageView currently shows; the cast fails if the drawable is not a
     * BitmapDrawable.
     */
    Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Lays the strip out and taps its item at position. */
    void tapItem(int strip, int position) {
        RecyclerView list = screen.findViewById(strip);
        // The first idle lays the list out. Scrolling plus a second idle binds the holder, without
        // which findViewHolderForAdapterPosition returns null for an off-screen item.
        shadowOf(getMainLooper()).idle();
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps Save and runs the save task and its result on this thread. */
    void tapSave() {
        // Idling before the click settles pending work, and idling after it lets the result step
        // post its toast and start the next screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(getMainLooper()).idle();
        screen.findViewById(R.id.btnSave).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void effectFillsElevenThumbnailsAndATapAppliesOne() {
        screen.findViewById(R.id.btnEffect).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        // Four seconds of looper time, by which the wait dialog must be gone and the strip must
        // hold 11 thumbnails.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(wait.isShowing());
        assertEquals(11, ((RecyclerView) screen.findViewById(R.id.recycler_view1)).getAdapter().getItemCount());

        tapItem(R.id.recycler_view1, 7);
        // Item 7 must show tintImage5 with 90 applied to the source picture.
        assertTrue(PFPE_EffectEditorActivity.tintImage5(PFPE_Utills.imagebitmap, 90).sameAs(shown(R.id.imgMain)));
    }

    @Test
    public void anOverlayLiesOverThePictureWithTheSeekBarsAlpha() {
        screen.findViewById(R.id.btnOverlay).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rv_overlay).getVisibility());
        // Overlay 2 must be recorded in PFPE_Utills.overLayPos and shown, with the opaque colour
        // 0xFF9C27B0 at (5, 5).
        tapItem(R.id.rv_overlay, 2);
        assertEquals(2, PFPE_Utills.overLayPos);
        ImageView overlay = screen.findViewById(R.id.iv_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(0xFF9C27B0, shown(R.id.iv_overlay).getPixel(5, 5));
        ((SeekBar) screen.findViewById(R.id.SeekOverLay)).setProgress(150);
        assertEquals(150, overlay.getImageAlpha());
    }

    @Test
    public void saveWritesTheTrimmedPictureAndOpensShare() {
        tapSave();

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(PFPE_ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The path comes from the share intent; the file must sit in external "Photo Editor" and
        // be named Image_ plus digits plus .jpg.
        File saved = new File(share.getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Editor"), saved.getParentFile());
        assertTrue(saved.getName().matches("Image_\\d+\\.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // A bounds-only decode reads the type and size without pixels; 120 by 80 equals the
        // source, since an opaque picture has no margin to trim.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(120, size.outWidth);
        assertEquals(80, size.outHeight);
        assertEquals("Image Saved in Photo Editor Folder in sd card", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveThatFailsOpensNoShareAndSaysSo() {
        // File.delete returns true only for an existing empty folder, so this also checks the
        // folder was there and empty before the save.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Photo Editor").delete());
        tapSave();

        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProjectsOwnEffectsUseFixedPointFactors() {
        Bitmap red = Screens.picture(1, 1, Color.RED);
        // Exact pixel values pin down both filters' arithmetic on pure red, so any change in
        // rounding or factors fails here.
        assertEquals(0xFFFFFFC8, PFPE_EffectEditorActivity.tintImage5(red, 50).getPixel(0, 0));
        assertEquals(0xFF320831, PFPE_EffectEditorActivity.tintImage4(red, 2).getPixel(0, 0));
    }

    @Test
    public void trimCutsTheTransparentMargin() {
        // Black rows at y = 7 and y = 12 span x 5 to 14, so the opaque box is 10 wide and 6 tall,
        // with black in both of its corners (0, 0) and (9, 5).
        Bitmap margin = Screens.picture(20, 20, Color.TRANSPARENT);
        for (int x = 5; x < 15; x++) {
            margin.setPixel(x, 7, Color.BLACK);
            margin.setPixel(x, 12, Color.BLACK);
        }
        Bitmap trimmed = PFPE_EffectEditorActivity.TrimBitmap(margin);
        assertEquals(10, trimmed.getWidth());
        assertEquals(6, trimmed.getHeight());
        assertEquals(Color.BLACK, trimmed.getPixel(0, 0));
        assertEquals(Color.BLACK, trimmed.getPixel(9, 5));
        // An all-opaque picture has no margin, so trimming must keep 20 by 20.
        Bitmap opaque = PFPE_EffectEditorActivity.TrimBitmap(Screens.picture(20, 20, Color.BLACK));
        assertEquals(20, opaque.getWidth());
        assertEquals(20, opaque.getHeight());
    }
}
