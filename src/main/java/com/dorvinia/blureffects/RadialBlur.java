package com.dorvinia.blureffects;

import android.graphics.Bitmap;

/**
 * Zoom blur around a centre point: the farther a pixel lies from the centre, the longer the line
 * it is averaged along, so the centre stays sharp.
 */
public class RadialBlur {

    static final int SAMPLES = 30;

    /**
     * Each pixel averages SAMPLES points on its way towards (centerX, centerY), the k-th at
     * k * strength of that way. Returns a new bitmap of the input's size.
     */
    public static Bitmap doRadialBlur(Bitmap src, float centerX, float centerY, float strength) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] sum = new int[4];
                for (int k = 0; k < SAMPLES; k++) {
                    float t = strength * k;
                    int sx = Math.min(Math.max(Math.round(x + (centerX - x) * t), 0), w - 1);
                    int sy = Math.min(Math.max(Math.round(y + (centerY - y) * t), 0), h - 1);
                    ExifUtils.add(sum, in[sy * w + sx], 1);
                }
                out[y * w + x] = ExifUtils.pack(sum, SAMPLES);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
