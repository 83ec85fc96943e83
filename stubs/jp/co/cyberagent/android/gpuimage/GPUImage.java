// Stand-in for GPUImage (an OpenGL ES renderer, not rebuilt here: no machine here has OpenGL ES or EGL).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/** Applies a filter to a picture; the stand-in renders nothing and returns a copy of the picture. */
public class GPUImage {

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), false);
    }
}
