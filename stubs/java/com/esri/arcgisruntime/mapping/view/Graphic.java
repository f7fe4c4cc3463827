// Stand-in for ArcGIS Runtime's Graphic (not served by any registry).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;

public class Graphic {
    private final Geometry geometry;
    private final PictureMarkerSymbol symbol;

    public Graphic(Geometry geometry, PictureMarkerSymbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public PictureMarkerSymbol getSymbol() {
        return symbol;
    }
}
