package app.anim.easing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CubicEasingTest {

    @Test
    public void easesFromStartToStartPlusEnd() {
        CubicEasing easing = new CubicEasing();
        assertEquals(10, easing.easeOut(0, 10, 20, 4), 1e-9);
        assertEquals(27.5, easing.easeOut(2, 10, 20, 4), 1e-9);
        assertEquals(30, easing.easeOut(4, 10, 20, 4), 1e-9);
        assertEquals(10, easing.easeInOut(0, 10, 20, 4), 1e-9);
        assertEquals(11.25, easing.easeInOut(1, 10, 20, 4), 1e-9);
        assertEquals(20, easing.easeInOut(2, 10, 20, 4), 1e-9);
        assertEquals(30, easing.easeInOut(4, 10, 20, 4), 1e-9);
    }
}
