/*
 * Drawable that paints a bitmap at its top-left corner, unscaled, ignoring its bounds. It uses a
 * paint with dithering and bitmap filtering on. Alpha and color filter changes go to that paint.
 * The bitmap's size is reported as both intrinsic and minimum size, so layouts size the view to
 * the bitmap.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class FilteredBitmapDrawable extends Drawable {
    public Bitmap bitmap;
    public Paint paint;

    /**
     * Bitmap drawable drawn with dithering and bitmap filtering
     *
     * @param bitmap bitmap to draw
     */
    public FilteredBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;

        this.paint = new Paint();
        paint.setDither(true);
        // Filtering only changes the output when the canvas itself is scaled or transformed.
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, so the framework never assumes it hides what lies below,
        // even for an opaque bitmap.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return bitmap.getWidth();
    }
}
