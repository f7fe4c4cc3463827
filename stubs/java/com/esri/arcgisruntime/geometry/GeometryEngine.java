// Stand-in for ArcGIS Runtime's GeometryEngine (not served by any registry): a geodesic buffer
// around a WGS84 point, and the intersects test a query applies with it.
package com.esri.arcgisruntime.geometry;

import android.location.Location;

public class GeometryEngine {

    /** The area within distance of the point, measured along the WGS84 ellipsoid. */
    public static Geometry bufferGeodetic(Point point, double distance, LinearUnit unit,
                                          double maxDeviation, GeodeticCurveType curveType) {
        return new GeodesicBuffer(point, unit.toMeters(distance));
    }

    /** Supports a buffer or a point against a point. */
    public static boolean intersects(Geometry geometry, Point point) {
        if (geometry instanceof GeodesicBuffer) {
            GeodesicBuffer buffer = (GeodesicBuffer) geometry;
            return distanceInMeters(buffer.center, point) <= buffer.radius;
        }
        Point other = (Point) geometry;
        return other.getX() == point.getX() && other.getY() == point.getY();
    }

    private static double distanceInMeters(Point a, Point b) {
        float[] result = new float[1];
        Location.distanceBetween(a.getY(), a.getX(), b.getY(), b.getX(), result);
        return result[0];
    }

    private static class GeodesicBuffer extends Geometry {
        final Point center;
        final double radius;

        GeodesicBuffer(Point center, double radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
