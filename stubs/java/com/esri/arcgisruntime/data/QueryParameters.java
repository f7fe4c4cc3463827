// Stand-in for ArcGIS Runtime's QueryParameters (not served by any registry).
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.SpatialReference;

public class QueryParameters {
    /** Only INTERSECTS is offered, and it is the test the query applies. */
    public enum SpatialRelationship {
        INTERSECTS
    }

    private Geometry geometry;
    private boolean returnGeometry;
    private String whereClause = "1=1";

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }

    public void setSpatialRelationship(SpatialRelationship spatialRelationship) {
        // INTERSECTS is the only relationship, so there is nothing to keep.
    }

    public void setOutSpatialReference(SpatialReference spatialReference) {
        // The server's points and the output are both WGS84 here.
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    Geometry getGeometry() {
        return geometry;
    }

    boolean isReturnGeometry() {
        return returnGeometry;
    }

    String getWhereClause() {
        return whereClause;
    }
}
