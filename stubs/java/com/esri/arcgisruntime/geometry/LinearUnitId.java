// Stand-in for ArcGIS Runtime's LinearUnitId (not served by any registry).
package com.esri.arcgisruntime.geometry;

public enum LinearUnitId {
    METERS(1.0);

    final double metres;

    LinearUnitId(double metres) {
        this.metres = metres;
    }
}
