// Stand-in for GPUImage's GPUImageEmbossFilter (an OpenGL ES shader, not rebuilt here).
package jp.co.cyberagent.android.gpuimage;

/** The emboss effect; the stand-in holds no shader. */
public class GPUImageEmbossFilter extends GPUImageFilter {
}
