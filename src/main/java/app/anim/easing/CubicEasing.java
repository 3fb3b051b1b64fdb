/*
 * Cubic easing curves that turn elapsed time into a value running from start at time zero to start
 * plus end when time equals duration.
 */
package app.anim.easing;

public class CubicEasing implements Easing {

    @Override
    public double easeOut(double time, double start, double end, double duration) {
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration) {
        // Time is rescaled to half-durations: the first half accelerates as time cubed and the
        // second half mirrors it.
        if ((time /= duration / 2) < 1)
            return end / 2 * time * time * time + start;
        return end / 2 * ((time -= 2) * time * time + 2) + start;
    }
}
