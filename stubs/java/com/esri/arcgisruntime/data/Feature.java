// Stand-in for ArcGIS Runtime's Feature (not served by any registry).
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;

import java.util.Map;

/**
 * Returns the geometry and attribute map given at construction.
 */
public class Feature {
    private final Geometry geometry;
    private final Map<String, Object> attributes;

    Feature(Geometry geometry, Map<String, Object> attributes) {
        this.geometry = geometry;
        this.attributes = attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
