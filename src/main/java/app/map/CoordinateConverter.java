/*
 * Shifts a longitude/latitude pair and returns a new array with longitude first.
 */
package app.map;

/**
 * <p>
 * 内容描述:将高德获取的GCJ-02坐标转换为BD-09坐标
 */
public class CoordinateConverter {

    public static double x_pi = 52.35987755982988;

    public static double[] convert(double longitude, double latitude) {
        double x = longitude;
        double y = latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        // For example, convert(0, 0) gives z = 0 and theta = 0.000003, so the result is {0.0065,
        // 0.006}.
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLon, bdLat};
    }

}
