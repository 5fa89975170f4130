/*
 * Stand-in (see GPUImage): pixelation into square blocks of the pixel size, each one colour.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImagePixelationFilter extends GPUImageFilter {

    private float pixel = 1f;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    @Override
    Bitmap apply(Bitmap source) {
        int size = Math.max(1, (int) pixel);
        Bitmap blocks = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / size),
                Math.max(1, source.getHeight() / size), true);
        return Bitmap.createScaledBitmap(blocks, source.getWidth(), source.getHeight(), false);
    }
}
