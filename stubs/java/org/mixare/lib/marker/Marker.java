// Stand-in for the mixare library's Marker (not served by any registry): what a point of
// interest drawn on the AR view offers.
package org.mixare.lib.marker;

import android.location.Location;

import org.mixare.lib.MixContextInterface;
import org.mixare.lib.MixStateInterface;
import org.mixare.lib.gui.Label;
import org.mixare.lib.gui.PaintScreen;
import org.mixare.lib.marker.draw.ParcelableProperty;
import org.mixare.lib.marker.draw.PrimitiveProperty;
import org.mixare.lib.render.Camera;
import org.mixare.lib.render.MixVector;

/**
 * Declares what an AR point of interest offers: identity, position, distance, visibility, and the
 * update, projection, draw and click steps.
 */
public interface Marker extends Comparable<Marker> {
    String getID();

    void setID(String id);

    String getTitle();

    String getURL();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    MixVector getLocationVector();

    double getDistance();

    void setDistance(double distance);

    int getColour();

    void setTxtLab(Label txtLab);

    Label getTxtLab();

    boolean isActive();

    void setActive(boolean active);

    int getMaxObjects();

    void update(Location curFix);

    void calcPaint(Camera viewCam, float addX, float addY);

    void draw(PaintScreen dw);

    boolean fClick(float x, float y, MixContextInterface ctx, MixStateInterface state);

    void setExtras(String name, ParcelableProperty property);

    void setExtras(String name, PrimitiveProperty property);
}
