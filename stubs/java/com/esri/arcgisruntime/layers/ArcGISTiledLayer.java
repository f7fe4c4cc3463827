// Stand-in for ArcGIS Runtime's ArcGISTiledLayer (not served by any registry): it loads its
// service description when a map's operational layers take it. Tiles are not drawn.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.loadable.Loadable;

public class ArcGISTiledLayer extends Loadable {
    public ArcGISTiledLayer(String url) {
        super(url);
    }
}
