// Stand-in for ArcGIS Runtime's PictureMarkerSymbol (not served by any registry): it keeps the
// picture a graphic is marked with.
package com.esri.arcgisruntime.symbology;

import android.graphics.drawable.BitmapDrawable;

public class PictureMarkerSymbol {
    private final BitmapDrawable image;

    public PictureMarkerSymbol(BitmapDrawable image) {
        this.image = image;
    }

    public BitmapDrawable getImage() {
        return image;
    }
}
