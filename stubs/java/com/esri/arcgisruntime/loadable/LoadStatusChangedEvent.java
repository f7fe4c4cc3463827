// Stand-in for ArcGIS Runtime's LoadStatusChangedEvent (not served by any registry). Listeners
// read the new status from the resource itself.
package com.esri.arcgisruntime.loadable;

public class LoadStatusChangedEvent {
}
