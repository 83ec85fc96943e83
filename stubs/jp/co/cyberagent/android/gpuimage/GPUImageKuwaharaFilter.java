// Stand-in for GPUImage's GPUImageKuwaharaFilter (an OpenGL ES shader, not rebuilt here).
package jp.co.cyberagent.android.gpuimage;

/** The kuwahara effect; the stand-in holds no shader. */
public class GPUImageKuwaharaFilter extends GPUImageFilter {
}
