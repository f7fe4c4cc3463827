package th.co.garrerix.mot58.mixare;

import java.util.ArrayList;

/**
 * Receives the markers under a touch on the AugmentedView.
 */
public interface MarkerCallback {
    void onMarkerTouch(ArrayList<IconMarker> markers);
}
