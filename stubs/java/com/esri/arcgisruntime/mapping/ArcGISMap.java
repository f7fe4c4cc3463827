// Stand-in for ArcGIS Runtime's ArcGISMap (not served by any registry): a layer added to its
// operational layers starts loading. The basemap and the initial view are not drawn.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.loadable.Loadable;

import java.util.ArrayList;
import java.util.List;

public class ArcGISMap {
    private final List<Loadable> operationalLayers = new ArrayList<Loadable>() {
        @Override
        public boolean add(Loadable layer) {
            layer.loadAsync();
            return super.add(layer);
        }
    };

    public ArcGISMap(Basemap.Type basemapType, double latitude, double longitude, int levelOfDetail) {
    }

    public List<Loadable> getOperationalLayers() {
        return operationalLayers;
    }
}
