/*
 * Contract for easing curves that interpolate a value over a duration.
 */
package app.anim.easing;

public interface Easing {
    double easeOut(double time, double start, double end, double duration);

    double easeInOut(double time, double start, double end, double duration);
}
