/*
 * Holds one cubic Bezier segment made of four timed points and measures it. point() evaluates a
 * single axis at parameter t, and length() calls it for x and y at eleven evenly spaced t values
 * and adds up the straight chords between them. set() must run before length(), because the fields
 * start out null.
 */
package com.calsalia.app.maia.signaturepad.signatureview.utils;

public class Bezier {
    public TimedPoint startPoint;
    public TimedPoint control1;
    public TimedPoint control2;
    public TimedPoint endPoint;

    public Bezier set(TimedPoint mStartPoint, TimedPoint mControl1, TimedPoint mControl2, TimedPoint mEndPoint) {
        startPoint = mStartPoint;
        control1 = mControl1;
        control2 = mControl2;
        endPoint = mEndPoint;

        return this;
    }

    /**
     * This is the cubic Bernstein form for one axis: t=0 returns start and t=1 returns end. For
     * example, t=0.5 with 0,0,0,8 gives 8*0.125=1.
     */
    public double point(float t, float start, float c1, float c2, float end) {
        return (start * (1.0 - t) * (1.0 - t) * (1.0 - t))
                + (3.0 * c1 * (1.0 - t) * (1.0 - t) * t)
                + (3.0 * c2 * (1.0 - t) * t * t)
                + (end * t * t * t);
    }

    // Approximates the length of a segment
    public float length() {
        // Note: it would be better to have adaptive subdivision here
        int steps = 10;
        float length = 0;
        double cX = 0;
        double cY = 0;
        double px = 0;
        double py = 0;
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            cX = point(t, startPoint.x, control1.x, control2.x, endPoint.x);
            cY = point(t, startPoint.y, control1.y, control2.y, endPoint.y);
            // The first sample only seeds px and py, so chords are summed from i=1 onward, which
            // gives ten chords in all.
            if (i > 0) {
                double mX = cX - px;
                double mY = cY - py;
                length += Math.sqrt((mX * mX) + (mY * mY));
            }
            px = cX;
            py = cY;
        }
        return length;
    }
}
