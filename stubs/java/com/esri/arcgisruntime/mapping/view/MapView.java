// Stand-in for ArcGIS Runtime's MapView (not served by any registry): a plain view that keeps its
// map, its viewpoint centre and its graphics overlays. The map renderer is not rebuilt, so it
// draws nothing.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.ArcGISMap;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private ArcGISMap map;
    private Point viewpointCenter;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMap(ArcGISMap map) {
        this.map = map;
    }

    public ArcGISMap getMap() {
        return map;
    }

    public void setViewpointCenterAsync(Point center) {
        viewpointCenter = center;
    }

    public Point getViewpointCenter() {
        return viewpointCenter;
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }
}
