package app.click;

import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {
    /**
     * This is static, so one timestamp is shared by every instance. A handled click on one wrapped
     * view blocks clicks on all wrapped views for the interval.
     */
    public static long lastClickTime = 0;
    public long intervalMillis;
    public View.OnClickListener delegate;

    /**
     * Wraps a click listener so that clicks within the given interval after the last handled click are ignored.
     *
     * @param delegate        The listener that handles accepted clicks.
     * @param thresholdMillis The minimum interval between handled clicks, in milliseconds.
     */
    public ThrottledClickListener(View.OnClickListener delegate, long thresholdMillis) {
        this.intervalMillis = thresholdMillis;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View clickedView) {
        // The first test lets a click through when the clock reads at or before the last time, for
        // example after the system clock is set back.
        if (System.currentTimeMillis() > lastClickTime && System.currentTimeMillis() - lastClickTime <= intervalMillis) {
            return;
        }

        delegate.onClick(clickedView);
        // This is recorded after the delegate returns, so the interval counts from the end of
        // handling.
        lastClickTime = System.currentTimeMillis();
    }
}
