/*
 * Tests the free-hand crop screen with a 300 by 300 blue picture passed in through
 * PFPE_Utills.erase_bmp_view. Setup switches to path drawing, idles, and checks that the drawing
 * view covers the picture exactly, so the tests can treat view points as picture pixels. Squares
 * are traced around the centre, and crop taps the crop button and reads the cut back from
 * PFPE_DensityUtils.bitmap. isFromGallery selects whether cropping starts the editor or returns a
 * result, and the last test reads private static fields by reflection.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeCropTest {
    PFPE_FreeCropActivity_NEW activity;
    View draw;
    int cx, cy;

    @Before
    public void openWithAPhoto() {
        PFPE_Utills.erase_bmp_view = Screens.picture(300, 300, Color.BLUE);
        // False means cropping should open the editor; one test sets it true to get a result
        // instead.
        PFPE_Utills.isFromGallery = false;
        activity = Robolectric.buildActivity(PFPE_FreeCropActivity_NEW.class).setup().get();
        activity.findViewById(R.id.lay_drowpath).performClick();
        shadowOf(getMainLooper()).idle();
        draw = activity.findViewById(R.id.draw);
        View picture = activity.findViewById(R.id.imag_layout);
        int[] drawAt = new int[2], pictureAt = new int[2];
        draw.getLocationInWindow(drawAt);
        picture.getLocationInWindow(pictureAt);
        // Same window position and size, so the line drawn in view coordinates lines up with the
        // picture's pixels.
        assertEquals(pictureAt[0], drawAt[0]);
        assertEquals(pictureAt[1], drawAt[1]);
        assertEquals(picture.getWidth(), draw.getWidth());
        assertEquals(picture.getHeight(), draw.getHeight());
        cx = draw.getWidth() / 2;
        cy = draw.getHeight() / 2;
    }

    /** A closed square line of half-side 50 round (x, y). */
    void square(int x, int y) {
        // Five points, the last repeating the first, so the line closes.
        Screens.trace(draw, x - 50, y - 50, x + 50, y - 50, x + 50, y + 50, x - 50, y + 50, x - 50, y - 50);
    }

    Bitmap crop() {
        activity.findViewById(R.id.img_crop).performClick();
        return PFPE_DensityUtils.bitmap;
    }

    @Test
    public void cropKeepsThePixelsInsideTheLineAndOpensTheEditor() {
        square(cx, cy);
        Bitmap cut = crop();
        // The centre is inside the square; 120 px left or below is past the half-side of 50, so it
        // must be transparent.
        assertEquals(Color.BLUE, cut.getPixel(cx, cy));
        assertEquals(Color.TRANSPARENT, cut.getPixel(cx - 120, cy));
        assertEquals(Color.TRANSPARENT, cut.getPixel(cx, cy + 120));
        assertEquals(PFPE_EditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCutForTheEditorGoesBackAsAResult() {
        PFPE_Utills.isFromGallery = true;
        square(cx, cy);
        crop();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearStartsTheLineAgain() {
        // The left square is cleared, so only the right one at cx + 70 is cut.
        square(cx - 70, cy);
        activity.findViewById(R.id.btn_clear).performClick();
        square(cx + 70, cy);
        Bitmap cut = crop();
        assertEquals(Color.TRANSPARENT, cut.getPixel(cx - 70, cy));
        assertEquals(Color.BLUE, cut.getPixel(cx + 70, cy));
    }

    /**
     * Reads a static int by name; the null receiver works only because the field is static.
     */
    int field(String name) throws Exception {
        Field field = PFPE_FreeCropActivity_NEW.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(null);
    }

    @Test
    public void theLineReportsItsBoundsAndZeroSizesFallBack() throws Exception {
        square(cx, cy);
        // A 100 px square must report bounds of 100 by 100 at (cx - 50, cy - 50).
        assertEquals(100, field("finalWidth0"));
        assertEquals(100, field("finalHeight0"));
        assertEquals(cx - 50, field("x0"));
        assertEquals(cy - 50, field("y0"));

        // Zero width and height must fall back to 215 by 296, and x and y must round, 40.5 to 41
        // and 10.4 to 10.
        activity.onGetPoints(0, 0, 40.5f, 10.4f);
        assertEquals(215, field("finalWidth0"));
        assertEquals(296, field("finalHeight0"));
        assertEquals(41, field("x0"));
        assertEquals(10, field("y0"));
    }
}
