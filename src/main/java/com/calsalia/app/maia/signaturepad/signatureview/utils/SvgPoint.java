package com.calsalia.app.maia.signaturepad.signatureview.utils;

/**
 * 一个SVG点类
 */
public class SvgPoint {
    public final Integer x;
    public final Integer y;

    /**
     * Halves round upward: 2.5 becomes 3, but -2.5 becomes -2.
     */
    public SvgPoint(TimedPoint point) {
        // Round function of Math native class rounds up a float to the nearest integer.
        // If you would just cast the float value to an int, you would lose the floating point information.
        this.x = Math.round(point.x);
        this.y = Math.round(point.y);
    }

    public SvgPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Equality and hash both use only x and y, so equal points hash alike in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SvgPoint svgPoint = (SvgPoint) o;

        if (!x.equals(svgPoint.x)) return false;
        return y.equals(svgPoint.y);
    }

    @Override
    public int hashCode() {
        int result = x.hashCode();
        result = 31 * result + y.hashCode();
        return result;
    }

    public String toAbsoluteCoordinates() {
        return x + "," + y;
    }

    /**
     * The result is this point minus the given one: (5,7) against (2,3) gives "3,4".
     */
    public String toRelativeCoordinates(SvgPoint relativePoint) {
        SvgPoint relativeCoordinates = new SvgPoint(x - relativePoint.x, y - relativePoint.y);
        return relativeCoordinates.toString();
    }

    @Override
    public String toString() {
        return toAbsoluteCoordinates();
    }
}
