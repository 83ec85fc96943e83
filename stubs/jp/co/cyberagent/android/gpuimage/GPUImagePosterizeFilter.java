// Stand-in for GPUImage's GPUImagePosterizeFilter (an OpenGL ES shader, not rebuilt here).
package jp.co.cyberagent.android.gpuimage;

/** The posterize effect; the stand-in holds no shader. */
public class GPUImagePosterizeFilter extends GPUImageFilter {
}
