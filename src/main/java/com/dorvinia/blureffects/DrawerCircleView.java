package com.dorvinia.blureffects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The circle guide laid over the picture: the outline of the clear focus circle.
 */
public class DrawerCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private float x, y;
    private boolean settled;

    public DrawerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    /**
     * Redraws the guide at (x, y): white once settled, yellow while the radius is dragged.
     */
    public void setValuesOnCanvas(int radius, float x, float y, boolean settled) {
        this.radius = radius;
        this.x = x;
        this.y = y;
        this.settled = settled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(settled ? Color.WHITE : Color.YELLOW);
        canvas.drawCircle(x, y, radius, paint);
    }
}
