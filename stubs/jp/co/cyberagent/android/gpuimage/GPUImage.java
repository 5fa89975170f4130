/*
 * Stand-in for the GPUImage library's 1.x package layout, which no registry here serves (2.x moved
 * the filters and renders through OpenGL ES, which does not run under Robolectric). Its filters
 * do the work on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void requestRender() {
    }

    /** A new bitmap: the filter applied to the given one, which is left unchanged. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
