package com.dorvinia.blureffects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers of the editor: the "simple" blur and the watermark.
 */
public class ExifUtils {

    /**
     * Box blur of the given radius, run along the rows and then the columns with a sliding sum.
     * The picture is first shrunk by scale (1 keeps the size); the result has the input's size.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, int scale, int radius) {
        Bitmap small = Bitmap.createScaledBitmap(sentBitmap, Math.max(1, sentBitmap.getWidth() / scale),
                Math.max(1, sentBitmap.getHeight() / scale), true);
        int w = small.getWidth(), h = small.getHeight();
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxLines(pixels, rows, w, h, 1, w, radius);
        boxLines(rows, pixels, h, w, w, 1, radius);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, sentBitmap.getWidth(), sentBitmap.getHeight(), true);
    }

    /**
     * Averages count lines of len pixels (step apart inside a line, next apart between line
     * starts) over a window of 2 * radius + 1, repeating the edge pixels.
     */
    private static void boxLines(int[] src, int[] dst, int len, int count, int step, int next, int radius) {
        for (int line = 0; line < count; line++) {
            int start = line * next;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, src[start + Math.min(Math.max(i, 0), len - 1) * step], 1);
            }
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = pack(sum, 2 * radius + 1);
                add(sum, src[start + Math.min(i + radius + 1, len - 1) * step], 1);
                add(sum, src[start + Math.max(i - radius, 0) * step], -1);
            }
        }
    }

    /** Adds (sign 1) or removes (sign -1) the four channels of an ARGB pixel. */
    static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * (pixel >>> (8 * c) & 0xff);
        }
    }

    /** The ARGB pixel of the channel sums divided by count. */
    static int pack(int[] sum, int count) {
        int pixel = 0;
        for (int c = 0; c < 4; c++) {
            pixel |= sum[c] / count << (8 * c);
        }
        return pixel;
    }

    /**
     * A copy of the picture with the logo drawn in its bottom right corner.
     */
    public static Bitmap mergelogo(Bitmap picture, Bitmap logo) {
        Bitmap merged = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(picture, 0, 0, null);
        canvas.drawBitmap(logo, picture.getWidth() - logo.getWidth(), picture.getHeight() - logo.getHeight(), null);
        return merged;
    }
}
