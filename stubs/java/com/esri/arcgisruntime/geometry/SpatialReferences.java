// Stand-in for ArcGIS Runtime's SpatialReferences (not served by any registry).
package com.esri.arcgisruntime.geometry;

public class SpatialReferences {
    private static final SpatialReference WGS84 = new SpatialReference();

    public static SpatialReference getWgs84() {
        return WGS84;
    }
}
