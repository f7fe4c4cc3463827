package th.co.garrerix.mot58;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;
import th.co.garrerix.mot58.Config.ArLayer;

public class UtilApp {

    /** Distance in metres between two WGS84 positions. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }

    /** Whether a web origin is the one of the given page: same scheme, host and port. */
    public static boolean isOriginOf(String pageUrl, String origin) {
        Uri page = Uri.parse(pageUrl), asking = Uri.parse(origin);
        return page.getScheme().equals(asking.getScheme())
                && page.getAuthority().equals(asking.getAuthority());
    }

    /**
     * Applies the saved visibility of each layer, kept under "mapVisible" plus its URL, to the
     * layers of the current language's config. Unsaved layers are visible.
     */
    public static void setUpArVisibility(Context context) {
        for (ArLayer layer : AppConfig.getInstance().getConfig(context).getArLayer()) {
            layer.setVisibility(AppPreferences.getPreferenceBoolean(context,
                    "mapVisible" + layer.getUrl(), true));
        }
    }
}
