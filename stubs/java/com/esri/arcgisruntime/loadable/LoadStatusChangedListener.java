// Stand-in for ArcGIS Runtime's LoadStatusChangedListener (not served by any registry).
package com.esri.arcgisruntime.loadable;

public interface LoadStatusChangedListener {
    void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent);
}
