// Stand-in for ArcGIS Runtime's Basemap (not served by any registry).
package com.esri.arcgisruntime.mapping;

public class Basemap {
    public enum Type {
        TOPOGRAPHIC
    }
}
