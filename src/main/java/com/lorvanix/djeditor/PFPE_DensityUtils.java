package com.lorvanix.djeditor;

import android.graphics.Bitmap;

/**
 * Holds the latest cut-out, which the editor adds as a sticker.
 */
public class PFPE_DensityUtils {
    public static Bitmap bitmap;
}
