/*
 * Stand-in for GPUImage's GPUImageTwoInputFilter (see GPUImageFilter): a filter over a second
 * input texture; nothing is rendered here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    public GPUImageTwoInputFilter(String fragmentShader) {
        super(null, fragmentShader);
    }
}
