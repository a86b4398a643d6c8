/*
 * Stand-in for GPUImage's GPUImageFilter (gpuimage-library needs OpenGL ES and EGL, which the
 * Robolectric host lacks). It runs the hooks that subclasses override; the shader sources are
 * not compiled, no GL program is built and nothing is rendered.
 */
package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;

public class GPUImageFilter {

    /** The plain filter, which draws the image as it is. */
    public GPUImageFilter() {
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    public void onInit() {
    }

    public void onDestroy() {
    }

    /** The hooks of one draw; there is no renderer to draw the quad. */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        onDrawArraysPre();
    }

    protected void onDrawArraysPre() {
    }

    /** No GL program is built, so there is none to name. */
    public int getProgram() {
        return 0;
    }

    /** A uniform value has no program to go to. */
    protected void setInteger(int location, int intValue) {
    }

    protected void setFloat(int location, float floatValue) {
    }
}
