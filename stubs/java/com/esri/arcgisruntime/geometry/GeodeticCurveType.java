// Stand-in for ArcGIS Runtime's GeodeticCurveType (not served by any registry).
package com.esri.arcgisruntime.geometry;

public enum GeodeticCurveType {
    GEODESIC
}
