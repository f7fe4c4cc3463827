// Stand-in for ArcGIS Runtime's SpatialReference (not served by any registry). Only WGS84 is
// used, so it carries nothing.
package com.esri.arcgisruntime.geometry;

public class SpatialReference {
    SpatialReference() {
    }
}
