// Stand-in for GPUImage's GPUImagePixelationFilter (an OpenGL ES shader, not rebuilt here).
package jp.co.cyberagent.android.gpuimage;

/** The pixelation effect; the stand-in holds no shader. */
public class GPUImagePixelationFilter extends GPUImageFilter {
}
