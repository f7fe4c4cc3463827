// Stand-in for Gissoft's CoordinateConverter (not served by any registry): latitude and
// longitude to spherical Web Mercator (EPSG:3857).
package Gissoft.UnitConverter;

import Gissoft.UnitAdapter.WebMercator;

public class CoordinateConverter {
    private static final double EARTH_RADIUS = 6378137.0;

    public static WebMercator LLT2WebMercator(double lat, double lon) {
        double x = EARTH_RADIUS * Math.toRadians(lon);
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
        return new WebMercator(x, y);
    }
}
