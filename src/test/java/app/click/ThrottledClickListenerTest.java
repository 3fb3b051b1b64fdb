/*
 * Checks with real sleeps that the listener counts a click, drops one made 20 ms later inside its
 * 200 ms interval, and counts the next once 250 ms have passed.
 */
package app.click;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ThrottledClickListenerTest {

    @Test
    public void dropsClicksWithinTheInterval() throws Exception {
        int[] clicks = {0};
        ThrottledClickListener listener = new ThrottledClickListener(v -> clicks[0]++, 200);
        Thread.sleep(250);
        listener.onClick(null);
        Thread.sleep(20);
        listener.onClick(null);
        assertEquals(1, clicks[0]);
        Thread.sleep(250);
        listener.onClick(null);
        assertEquals(2, clicks[0]);
    }
}
