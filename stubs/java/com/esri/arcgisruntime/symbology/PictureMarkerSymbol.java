// Stand-in for ArcGIS Runtime's PictureMarkerSymbol (not served by any registry). The map is not
// drawn here, so the picture is not kept.
package com.esri.arcgisruntime.symbology;

import android.graphics.drawable.BitmapDrawable;

public class PictureMarkerSymbol {
    public PictureMarkerSymbol(BitmapDrawable image) {
    }
}
