/*
 * Draws a rule-of-thirds overlay: while showGrid is true, two vertical and two horizontal
 * translucent white lines split the view into nine equal cells. Each draw also records in topWidth
 * how much taller than wide the view is.
 */
package com.obvomex.coach.camera.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraGrid extends View {

    public Paint gridPaint;
    public int topWidth = 0;
    public boolean showGrid = true;

    public CameraGrid(Context context) {
        this(context, null);
    }

    public CameraGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        // Alpha 120 of 255 makes the lines about half transparent.
        gridPaint.setAlpha(120);
        gridPaint.setStrokeWidth(1f);
    }

    public int getTopWidth() {
        return topWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // A 1080x1920 view gives topWidth 840; a square or wide view leaves the previous value in
        // place.
        if (width < height) {
            topWidth = height - width;
        }
        if (showGrid) {
            // Integer division places the lines at truncated thirds, so a width of 1000 draws them
            // at x = 333 and 666.
            canvas.drawLine( width / 3, 0, width / 3, height, gridPaint);
            canvas.drawLine( width * 2 / 3, 0, width * 2 / 3, height, gridPaint);
            canvas.drawLine(0, height / 3, width, height / 3, gridPaint);
            canvas.drawLine(0, height * 2 / 3, width, height * 2 / 3, gridPaint);
        }
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }
}
