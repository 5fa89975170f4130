/*
 * Stand-in (see GPUImage): box blur, the mean over a square reaching the blur size in pixels.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.Arrays;

public class GPUImageBoxBlurFilter extends GPUImageFilter {

    private float blurSize = 1f;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    Bitmap apply(Bitmap source) {
        float[] kernel = new float[2 * Math.round(blurSize) + 1];
        Arrays.fill(kernel, 1f / kernel.length);
        return convolve(source, kernel);
    }
}
