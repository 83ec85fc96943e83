// Stand-in for GPUImage's GPUImageSepiaFilter (an OpenGL ES shader, not rebuilt here).
package jp.co.cyberagent.android.gpuimage;

/** The sepia effect; the stand-in holds no shader. */
public class GPUImageSepiaFilter extends GPUImageFilter {
}
