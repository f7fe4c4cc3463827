// Stand-in for ArcGIS Runtime's LinearUnit (not served by any registry).
package com.esri.arcgisruntime.geometry;

public class LinearUnit {
    private final LinearUnitId unitId;

    public LinearUnit(LinearUnitId unitId) {
        this.unitId = unitId;
    }

    double toMeters(double value) {
        return value * unitId.metres;
    }
}
