// Stand-in for ArcGIS Runtime's Point (not served by any registry). Coordinates are WGS84: x is
// the longitude and y the latitude.
package com.esri.arcgisruntime.geometry;

public class Point extends Geometry {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point(double x, double y, SpatialReference spatialReference) {
        this(x, y);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
