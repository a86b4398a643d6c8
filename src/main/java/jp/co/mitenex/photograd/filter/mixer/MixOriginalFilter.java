/*
 * Runs a caller-supplied fragment shader with a pass-through vertex shader. Once a texture has
 * been set, it binds that texture to texture unit 3 as the originalImageTexture uniform before
 * each draw, so the shader can blend against the unfiltered image.
 */
package jp.co.mitenex.photograd.filter.mixer;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 元画像とのブレンド用フィルタ
 */
public class MixOriginalFilter extends GPUImageFilter {

    /**
     * -1 means no original texture, and binding is skipped until setOriginalTexture supplies one.
     */
    private int mOriginalTexture = -1;

    public MixOriginalFilter(final String fragmentShader) {
        super(
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                fragmentShader
        );
    }

    public void setOriginalTexture(final int texture) {
        mOriginalTexture = texture;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();

        if (mOriginalTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOriginalTexture);

            // The location is looked up on every draw, and the fragment shader must declare
            // originalImageTexture to receive unit 3.
            int originalHandle = GLES20.glGetUniformLocation(getProgram(), "originalImageTexture");
            setInteger(originalHandle, 3);
        }
    }
}
