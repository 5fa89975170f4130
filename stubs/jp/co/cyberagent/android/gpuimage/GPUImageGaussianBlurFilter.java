/*
 * Stand-in (see GPUImage): Gaussian blur with a standard deviation of the blur size in pixels.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Blurs on the CPU with a normalised Gaussian kernel of radius ceil(2 × blur size), not with
 * shaders.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private float blurSize = 1f;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    Bitmap apply(Bitmap source) {
        int radius = (int) Math.ceil(2 * blurSize);
        float[] kernel = new float[2 * radius + 1];
        float total = 0;
        for (int k = -radius; k <= radius; k++) {
            kernel[k + radius] = radius == 0 ? 1 : (float) Math.exp(-k * k / (2 * blurSize * blurSize));
            total += kernel[k + radius];
        }
        for (int k = 0; k < kernel.length; k++) {
            kernel[k] /= total;
        }
        return convolve(source, kernel);
    }
}
