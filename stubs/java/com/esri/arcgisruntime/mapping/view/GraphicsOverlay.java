// Stand-in for ArcGIS Runtime's GraphicsOverlay (not served by any registry).
package com.esri.arcgisruntime.mapping.view;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay {
    private final List<Graphic> graphics = new ArrayList<>();

    public List<Graphic> getGraphics() {
        return graphics;
    }
}
