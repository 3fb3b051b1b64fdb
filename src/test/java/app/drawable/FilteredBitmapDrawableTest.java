/*
 * Checks that the drawable paints its bitmap at the bitmap's own size from the top-left corner of
 * larger bounds, and that it reports that size as intrinsic.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilteredBitmapDrawableTest {

    @Test
    public void drawsBitmapAtItsOwnSize() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FilteredBitmapDrawable drawable = new FilteredBitmapDrawable(bitmap);
        drawable.setBounds(0, 0, 8, 8);
        Bitmap out = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(3, 2));
        // In a 4×3 bitmap, (3,2) is the last red pixel; column 4 and row 3 lie outside it, so they
        // keep the new bitmap's zero.
        assertEquals(0, out.getPixel(4, 2));
        assertEquals(0, out.getPixel(3, 3));
        assertEquals(4, drawable.getIntrinsicWidth());
        assertEquals(3, drawable.getIntrinsicHeight());
    }
}
