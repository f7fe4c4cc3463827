// Stand-in for the mixare library's PhysicalPlace (not served by any registry): a place on Earth
// and its offset from the user in the axes the AR camera math uses.
package org.mixare.lib.reality;

import android.location.Location;

import org.mixare.lib.render.MixVector;

public class PhysicalPlace {
    private final double latitude;
    private final double longitude;
    private double altitude;

    public PhysicalPlace(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * Offset in metres of the place from the user: x to the east, y up and z to the south, the
     * world axes that ARMatrixCalculator's transform turns into camera axes.
     */
    public static void convLocToVec(Location org, PhysicalPlace gp, MixVector v) {
        float[] north = new float[1];
        float[] east = new float[1];
        Location.distanceBetween(org.getLatitude(), org.getLongitude(), gp.latitude,
                org.getLongitude(), north);
        Location.distanceBetween(org.getLatitude(), org.getLongitude(), org.getLatitude(),
                gp.longitude, east);
        if (gp.latitude < org.getLatitude()) {
            north[0] = -north[0];
        }
        if (gp.longitude < org.getLongitude()) {
            east[0] = -east[0];
        }
        v.set(east[0], (float) (gp.altitude - org.getAltitude()), -north[0]);
    }
}
