/*
 * Stand-in (see GPUImage): the common type of the filters, applied on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Filters bitmaps on the CPU by separable per-channel convolution, unlike the library's
 * GPUImageFilter, which runs OpenGL ES shaders and is itself a concrete pass-through filter.
 */
public abstract class GPUImageFilter {

    abstract Bitmap apply(Bitmap source);

    /** Convolves the rows and then the columns with the kernel, repeating the edge pixels. */
    static Bitmap convolve(Bitmap source, float[] kernel) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        convolveLines(pixels, rows, w, h, 1, w, kernel);
        convolveLines(rows, pixels, h, w, w, 1, kernel);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void convolveLines(int[] src, int[] dst, int len, int count, int step, int next, float[] kernel) {
        int radius = kernel.length / 2;
        for (int line = 0; line < count; line++) {
            for (int i = 0; i < len; i++) {
                int pixel = 0;
                for (int shift = 0; shift < 32; shift += 8) {
                    float channel = 0;
                    for (int k = -radius; k <= radius; k++) {
                        int at = Math.min(Math.max(i + k, 0), len - 1);
                        channel += kernel[k + radius] * (src[line * next + at * step] >>> shift & 0xff);
                    }
                    pixel |= Math.min(255, Math.round(channel)) << shift;
                }
                dst[line * next + i * step] = pixel;
            }
        }
    }
}
