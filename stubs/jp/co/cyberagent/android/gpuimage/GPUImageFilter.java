// Stand-in for GPUImage's GPUImageFilter (an OpenGL ES shader, not rebuilt here).
package jp.co.cyberagent.android.gpuimage;

/** Base of the filters; the stand-in holds no shader. */
public class GPUImageFilter {
}
