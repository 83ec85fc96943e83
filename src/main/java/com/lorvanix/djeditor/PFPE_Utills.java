package com.lorvanix.djeditor;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State handed from screen to screen through static fields.
 */
public class PFPE_Utills {
    /** The composed canvas that the effects screen works on. */
    public static Bitmap imagebitmap;
    /** The picked photo, scaled to the screen, that the cut-out screen shows. */
    public static Bitmap erase_bmp_view;
    public static Uri selectedImageUri;
    /** The saved picture tapped in My Creations, and its position in the grid. */
    public static Uri viewUri;
    public static int position;
    /** True when the cut goes back to the editor as a new sticker instead of opening the editor. */
    public static boolean isFromGallery = false;
    /** Index into the effects screen's overlays. */
    public static int overLayPos;
    /** Asset paths of the text fonts, one per cell of the font grid. */
    public static String[] fontFromAsset = {
            "fonts/DejaVuSans.ttf", "fonts/DejaVuSans-Bold.ttf", "fonts/DejaVuSans-Oblique.ttf",
            "fonts/DejaVuSans-ExtraLight.ttf", "fonts/DejaVuSansCondensed.ttf", "fonts/DejaVuSansMono.ttf",
            "fonts/DejaVuSansMono-Bold.ttf", "fonts/DejaVuSerif.ttf", "fonts/DejaVuSerif-Bold.ttf",
            "fonts/DejaVuSerif-Italic.ttf"
    };
}
