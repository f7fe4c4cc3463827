// Stand-in for ArcGIS Runtime's Geometry (not served by any registry).
package com.esri.arcgisruntime.geometry;

public abstract class Geometry {
}
