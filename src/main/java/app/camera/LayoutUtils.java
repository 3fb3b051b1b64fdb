/*
 * Width of one cell in a four-column grid: a quarter of the screen width minus 2 dp.
 */
package app.camera;

import com.coach.app.AppContext;

public class LayoutUtils {

    public static int getColumnWidth() {
        return AppContext.get().getScreenWidth() / 4 - AppContext.get().dpToPx(2.0F);
    }
}
