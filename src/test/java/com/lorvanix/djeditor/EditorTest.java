/*
 * Tests the sticker editor in Robolectric. Each test starts from a 100 by 100 transparent cut with
 * a centred red 60 px square, which is handed over through PFPE_DensityUtils.bitmap before the
 * activity is built. The canvas and the sticker list are static fields of the activity (rlMain,
 * mViews) and are read directly. left and top assume the cut is centred on the canvas. Touch tests
 * send finger events and read screenshots through Screens. The tests cover the first sticker, the
 * delete handle, move and scale, the three picture pickers, text stickers, the background screen,
 * a gallery cut, and the hand-off to the effects screen.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvanix.stickerview.PFPE_StickerView;
import com.lorvanix.textsticker.PFPE_TextArt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    PFPE_EditorActivity editor;
    RelativeLayout canvas;
    /** The cut's top-left corner on the canvas: a 60 px red square in a 100 px transparent margin. */
    int left, top;

    @Before
    public void openWithACut() {
        // The loops colour x and y from 20 to 79, so cut point (50, 50) is red and a 20 px border
        // stays transparent.
        Bitmap cut = Screens.picture(100, 100, Color.TRANSPARENT);
        for (int x = 20; x < 80; x++) {
            for (int y = 20; y < 80; y++) {
                cut.setPixel(x, y, Color.RED);
            }
        }
        // Set before building so the editor finds the cut when it starts.
        PFPE_DensityUtils.bitmap = cut;
        editor = Robolectric.buildActivity(PFPE_EditorActivity.class).setup().get();
        canvas = PFPE_EditorActivity.rlMain;
        // Idles so layout finishes; canvas width and height are used just below.
        shadowOf(getMainLooper()).idle();
        // Centring example: a 320 px wide canvas gives left = (320 - 100) / 2 = 110.
        left = (canvas.getWidth() - 100) / 2;
        top = (canvas.getHeight() - 100) / 2;
    }

    @Test
    public void theCutIsTheFirstSticker() {
        // After setup the only sticker is the cut, and it sits at canvas child 1.
        assertEquals(1, PFPE_EditorActivity.mViews.size());
        assertTrue(canvas.getChildAt(1) instanceof PFPE_StickerView);
        assertEquals(Color.RED, Screens.shot(canvas).getPixel(left + 50, top + 50));
    }

    @Test
    public void theDeleteHandleRemovesTheSticker() {
        // A tap on the cut's top-left corner must hit the delete handle, emptying mViews and
        // leaving one canvas child.
        Screens.tap(canvas, left, top);
        assertEquals(0, PFPE_EditorActivity.mViews.size());
        assertEquals(1, canvas.getChildCount());
    }

    @Test
    public void aStickerMovesAndScalesAndATapOnTheCanvasEndsEditMode() {
        // The drag runs from the centre by (20, 10) and then by (20, 10) again, 40 by 30 in total,
        // so left and top are shifted to follow the sticker.
        Screens.trace(canvas, left + 50, top + 50, left + 70, top + 60, left + 90, top + 80);
        left += 40;
        top += 30;
        // Cut point (75, 75) is still inside the red square, which covers 20 to 79.
        assertEquals(Color.RED, Screens.shot(canvas).getPixel(left + 75, top + 75));
        // Drags the cut's bottom-right corner out by 50; red at (105, 105), past the old 100 px
        // edge, shows the sticker grew.
        Screens.trace(canvas, left + 100, top + 100, left + 150, top + 150);
        assertEquals(Color.RED, Screens.shot(canvas).getPixel(left + 105, top + 105));

        // Two taps on empty canvas must end editing without removing the sticker, so mViews still
        // holds one.
        Screens.tap(canvas, 2, 2);
        Screens.tap(canvas, left - 50, top - 50);
        assertEquals(1, PFPE_EditorActivity.mViews.size());
    }

    @Test
    public void eachPickerAddsTheTappedPicture() throws Exception {
        // Buttons and asset folders are paired by index.
        int[] buttons = {R.id.btnBike, R.id.btnSticker, R.id.btnNature};
        String[] folders = {"Bikes", "Stickers", "Nature"};
        for (int i = 0; i < 3; i++) {
            editor.findViewById(buttons[i]).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            GridView grid = picker.findViewById(R.id.recycler_view);
            // Each picker is expected to list three pictures; tapping position 1 must add the
            // second asset listed in that folder, checked pixel for pixel against
            // PFPE_EditorActivity.bmp.
            assertEquals(3, grid.getAdapter().getCount());
            grid.performItemClick(null, 1, 1);
            String name = folders[i] + "/" + editor.getAssets().list(folders[i])[1];
            assertTrue(BitmapFactory.decodeStream(editor.getAssets().open(name)).sameAs(PFPE_EditorActivity.bmp));
            // The count grows by one per picker, giving 2, 3 and then 4 stickers.
            assertEquals(i + 2, PFPE_EditorActivity.mViews.size());
            assertFalse(picker.isShowing());
        }
    }

    /**
     * 100 ms of looper time between the taps keeps the second within the platform's double-tap
     * timeout.
     */
    void doubleTap(float x, float y) {
        Screens.tap(canvas, x, y);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.tap(canvas, x, y);
    }

    /**
     * Child 0 of a text sticker is the TextView that holds its text.
     */
    static String text(PFPE_TextArt art) {
        return ((TextView) art.getChildAt(0)).getText().toString();
    }

    @Test
    public void aDoubleTapEditsTheTappedText() {
        editor.findViewById(R.id.btnText).performClick();
        // Each press of the text button adds a sticker; the first lands at canvas child 2 and the
        // second at child 3.
        PFPE_TextArt first = (PFPE_TextArt) canvas.getChildAt(2);
        editor.findViewById(R.id.btnText).performClick();
        PFPE_TextArt second = (PFPE_TextArt) canvas.getChildAt(3);
        shadowOf(getMainLooper()).idle();
        int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
        // The drag moves only the top sticker, the second, down 100 px, so the first stays under
        // the centre and takes the double taps below.
        Screens.trace(canvas, x, y, x, y + 50, x, y + 100);
        assertEquals(100f, second.getY() - first.getY(), 0.5f);

        doubleTap(x, y);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText("Hello");
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("Hello", text(first));
        assertEquals("Double Tap to Edit", text(second));

        // The dialog is confirmed without typing; the toast is expected and the text must stay
        // "Hello".
        doubleTap(x, y);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("Please Wtite Text!", ShadowToast.getTextOfLatestToast());
        assertEquals("Hello", text(first));

        doubleTap(x, y);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnColor).performClick();
        ((GridView) dialog.findViewById(R.id.gvColor)).performItemClick(null, 3, 3);
        assertEquals(editor.dialogColors[3], ((TextView) first.getChildAt(0)).getCurrentTextColor());
        dialog.findViewById(R.id.btnFontStyle).performClick();
        ((GridView) dialog.findViewById(R.id.gvFont)).performItemClick(null, 1, 1);
        assertNotSame(((TextView) second.getChildAt(0)).getTypeface(), ((TextView) first.getChildAt(0)).getTypeface());

        // Child 1 of a text sticker is its delete control; afterwards first is no longer on the
        // canvas.
        first.getChildAt(1).performClick();
        assertEquals(-1, canvas.indexOfChild(first));
    }

    @Test
    public void theBackgroundScreenPaintsTheCanvas() {
        editor.findViewById(R.id.btnBG).performClick();
        Intent open = shadowOf(editor).getNextStartedActivity();
        // The colour screen is built from the intent the editor started; picking colour 3 must
        // paint imgBG and finish that screen.
        PFPE_MybgActivity colours = Robolectric.buildActivity(PFPE_MybgActivity.class, open).setup().get();
        ((GridView) colours.findViewById(R.id.gvBg)).performItemClick(null, 3, 3);
        assertEquals(colours.bgColors[3], ((ColorDrawable) PFPE_EditorActivity.imgBG.getBackground()).getColor());
        assertTrue(colours.isFinishing());
    }

    @Test
    public void aCutFromTheGalleryBecomesAStickerUnlessCancelled() {
        ShadowActivity shadow = shadowOf(editor);
        editor.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The pick uses request code 202. An OK result with a content URI must start the crop
        // activity with code 100 and set isFromGallery.
        assertEquals(202, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult cut = shadow.getNextStartedActivityForResult();
        assertEquals(100, cut.requestCode);
        assertEquals(PFPE_CropImageActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertTrue(PFPE_Utills.isFromGallery);

        // The same cut request is answered twice: a cancel adds nothing, and OK with no data adds
        // a second sticker.
        shadow.receiveResult(cut.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, PFPE_EditorActivity.mViews.size());
        shadow.receiveResult(cut.intent, Activity.RESULT_OK, null);
        assertEquals(2, PFPE_EditorActivity.mViews.size());
    }

    @Test
    public void nextCapturesTheCanvasForTheEffects() {
        // Next must copy the canvas at full width into PFPE_Utills.imagebitmap, with red at the
        // cut's centre, then start the effects screen and finish.
        editor.findViewById(R.id.btnNext).performClick();
        assertEquals(canvas.getWidth(), PFPE_Utills.imagebitmap.getWidth());
        assertEquals(Color.RED, PFPE_Utills.imagebitmap.getPixel(left + 50, top + 50));
        assertEquals(PFPE_EffectEditorActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
