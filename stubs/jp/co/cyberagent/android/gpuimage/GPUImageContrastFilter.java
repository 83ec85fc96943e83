// Stand-in for GPUImage's GPUImageContrastFilter (an OpenGL ES shader, not rebuilt here).
package jp.co.cyberagent.android.gpuimage;

/** The contrast effect; the stand-in holds no shader. */
public class GPUImageContrastFilter extends GPUImageFilter {
}
