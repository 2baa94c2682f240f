/*
 * Converts coordinates between WGS-84 and GCJ-02. wgs84ToGcj02 adds an offset that delta computes
 * from a fixed polynomial-plus-sine formula, and gcj02ToWgs84 inverts it numerically by running
 * the forward conversion over and over. Both return a new two-element array of latitude then
 * longitude. Both return the input unchanged when outOfChina reports the point as outside its box.
 */
package com.zalmetia.location;

/**
 * WGS-84与GCJ-02坐标转换，中国境外不转换
 */
public class CoordinateConverter
{
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static double[] wgs84ToGcj02(double latitude, double longitude)
    {
        if (outOfChina(latitude, longitude))
        {
            return new double[]{latitude, longitude};
        }
        // The offset is evaluated at the WGS-84 point itself, which is why the reverse direction
        // has no closed form and must iterate.
        double[] delta = delta(latitude, longitude);
        return new double[]{latitude + delta[0], longitude + delta[1]};
    }

    /**
     * 迭代求逆，误差小于1e-7度
     */
    public static double[] gcj02ToWgs84(double latitude, double longitude)
    {
        if (outOfChina(latitude, longitude))
        {
            return new double[]{latitude, longitude};
        }
        // Starts from the GCJ-02 point as the first WGS-84 guess, and each round shifts the guess
        // by how far its forward conversion misses the target. Example: if the guess converts to a
        // point 0.001 degree north of the target, the guess moves 0.001 degree south.
        double lat = latitude, lng = longitude;
        for (int i = 0; i < 10; i++)
        {
            double[] gcj = wgs84ToGcj02(lat, lng);
            double dLat = gcj[0] - latitude, dLng = gcj[1] - longitude;
            lat -= dLat;
            lng -= dLng;
            // The check comes after the update, so the returned pair already includes the last
            // correction; after ten rounds the latest guess is returned even if it has not
            // converged.
            if (Math.abs(dLat) < 1e-7 && Math.abs(dLng) < 1e-7)
            {
                break;
            }
        }
        return new double[]{lat, lng};
    }

    private static double[] delta(double latitude, double longitude)
    {
        // x and y are offsets in degrees from longitude 105 and latitude 35; the terms give raw
        // shifts that the lines below scale into degrees.
        double x = longitude - 105.0, y = latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        // Scales the raw shifts into degrees with latitude-dependent factors built from A and EE;
        // the longitude shift also divides by cos(latitude), so it grows toward the north.
        double radLat = latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    private static boolean outOfChina(double latitude, double longitude)
    {
        // The test is a plain latitude/longitude rectangle: any point inside it is shifted, and
        // points lying exactly on an edge count as inside.
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }
}
