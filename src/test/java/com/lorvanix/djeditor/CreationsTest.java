/*
 * Drives the saved-pictures screen in Robolectric against two JPEGs that are written into the
 * external "Photo Editor" folder before each test. A provider registered under the "media"
 * authority records the path argument of each delete call and matches no row, so tests can read
 * which paths the media-store cleanup tried. openGrid builds the creations activity and idles the
 * main looper so the grid children exist before thumbnails or delete buttons are tapped, and
 * delete walks the confirm dialog. The tests cover opening a picture in the viewer,
 * confirm-then-delete, and a cleanup that tries the canonical path before the absolute one.
 */
package com.lorvanix.djeditor;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    File first, second;

    /**
     * Creates the folder if needed and writes a 64 by 48 single-colour JPEG at quality 80. The
     * viewer test later reads back the width of 64, and ShareTest reuses this helper.
     */
    static File jpeg(File folder, String name, int color) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Screens.picture(64, 48, color).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    /** Stands in for the media store: matches no row and keeps the paths that deletes ask for. */
    static class MediaStoreRows extends ContentProvider {
        /**
         * Each delete call appends args[0], so the list order is the call order; this assumes the
         * selection always carries at least one argument.
         */
        final List<String> asked = new ArrayList<>();

        @Override
        public int delete(Uri uri, String where, String[] args) {
            asked.add(args[0]);
            // Zero rows deleted means no path ever matches, so the list holds every path the
            // cleanup tries.
            return 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /**
     * JUnit builds a new test instance per test, so each test starts with its own empty recorder.
     */
    MediaStoreRows mediaStore = new MediaStoreRows();

    @Before
    public void saveTwoPictures() throws Exception {
        // MediaStore URIs use the "media" authority, so the app's deletes reach this recorder.
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
        // Image_1 is red and Image_2 is blue; the tests below expect the grid to list both from
        // this folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Editor");
        first = jpeg(folder, "Image_1.jpg", Color.RED);
        second = jpeg(folder, "Image_2.jpg", Color.BLUE);
    }

    /**
     * setup() runs create, start and resume; idling afterwards runs posted work so getChildAt
     * finds laid-out rows.
     */
    GridView openGrid() {
        Activity screen = Robolectric.buildActivity(PFPE_MyCreationActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gvCreations);
        shadowOf(getMainLooper()).idle();
        return grid;
    }

    @Test
    public void aTapOnAPictureOpensIt() {
        GridView grid = openGrid();
        // Position 1 must be Image_2, as the path asserted below shows.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getChildAt(1).findViewById(R.id.ivImageThumb).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PFPE_ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), view.getStringExtra("ImagePath"));

        // The viewer is built from the exact intent that was started, so it loads the path that
        // was passed; 64 is the width jpeg wrote.
        Activity viewer = Robolectric.buildActivity(PFPE_ViewImageActivity.class, view).setup().get();
        ImageView picture = viewer.findViewById(R.id.imgView);
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Taps the delete button on the first row, checks the confirm text, presses the given button,
     * then idles so the grid refresh runs before the caller asserts.
     */
    void delete(GridView grid, int answer) {
        grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals("Delete this Photo?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void deleteAsksFirst() {
        GridView grid = openGrid();
        // Cancelling must keep the file and both rows; confirming then removes Image_1 alone,
        // leaving one row and Image_2 on disk.
        delete(grid, BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals(2, grid.getAdapter().getCount());
        delete(grid, BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(second.exists());
    }

    @Test
    public void theMediaStoreCleanUpFallsBackToTheAbsolutePath() throws Exception {
        // Steps up a folder and back into "Photo Editor", so the canonical path equals first's
        // while the absolute path keeps the "..". The two differ, so two asks are expected,
        // canonical first.
        File indirect = new File(first.getParentFile(), "../Photo Editor/Image_1.jpg");
        PFPE_GalleryImageAdapter.deleteFileFromMediaStore(RuntimeEnvironment.getApplication().getContentResolver(), indirect);
        assertEquals(Arrays.asList(first.getCanonicalPath(), indirect.getAbsolutePath()), mediaStore.asked);
        // Cleared so the next assert sees only the second call; for first, both paths are the same
        // string and a single ask is expected.
        mediaStore.asked.clear();
        PFPE_GalleryImageAdapter.deleteFileFromMediaStore(RuntimeEnvironment.getApplication().getContentResolver(), first);
        assertEquals(Arrays.asList(first.getCanonicalPath()), mediaStore.asked);
    }
}
