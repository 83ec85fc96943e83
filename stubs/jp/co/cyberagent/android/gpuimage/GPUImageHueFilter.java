// Stand-in for GPUImage's GPUImageHueFilter (an OpenGL ES shader, not rebuilt here).
package jp.co.cyberagent.android.gpuimage;

/** Turns the hue by the given degrees; the stand-in holds no shader. */
public class GPUImageHueFilter extends GPUImageFilter {

    public GPUImageHueFilter(float hue) {
    }
}
