// Stand-in for ArcGIS Runtime's Graphic (not served by any registry): a geometry marked with a
// symbol on a graphics overlay.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;

public class Graphic {
    private final Geometry geometry;

    public Graphic(Geometry geometry, PictureMarkerSymbol symbol) {
        this.geometry = geometry;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
