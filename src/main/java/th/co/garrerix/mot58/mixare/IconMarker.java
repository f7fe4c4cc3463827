/*
 * A marker drawn as its bitmap centred on its projected point mCVector, with its title below. It
 * answers touches inside the bitmap's bounds. Until setBitmap gives it a bitmap, or while it is
 * not visible, it draws nothing and takes no touch.
 */
package th.co.garrerix.mot58.mixare;

import android.graphics.Bitmap;

import org.mixare.lib.gui.PaintScreen;
import org.mixare.lib.reality.PhysicalPlace;

/**
 * A marker drawn as its bitmap, centred on its projected screen point.
 */
public class IconMarker extends AbstractMarker {
    /** Markers of this kind drawn at once at most. */
    private static final int MAX_OBJECTS = 50;

    private Bitmap bitmap;

    public IconMarker(String id, String title, String detail, String url, String type,
                      double latitude, double longitude, double altitude, double distance) {
        this.id = id;
        this.title = title;
        this.url = url;
        // Altitude is kept with latitude and longitude in the PhysicalPlace, while distance is
        // stored as given rather than computed.
        this.mGeoLoc = new PhysicalPlace(latitude, longitude, altitude);
        this.distance = distance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getMaxObjects() {
        return MAX_OBJECTS;
    }

    @Override
    protected void drawMarker(PaintScreen dw) {
        if (isVisible() && bitmap != null) {
            dw.paintBitmap(bitmap, mCVector.x - bitmap.getWidth() / 2f,
                    mCVector.y - bitmap.getHeight() / 2f);
        }
    }

    @Override
    protected void drawLabel(PaintScreen dw) {
        if (isVisible() && bitmap != null && title != null) {
            // The label starts at the bitmap's left edge, one fontSize below its bottom. A 40×40
            // bitmap at (100, 200) is drawn from (80, 180), and its label goes at (80, 220 +
            // fontSize).
            dw.paintText(mCVector.x - bitmap.getWidth() / 2f,
                    mCVector.y + bitmap.getHeight() / 2f + fontSize, title);
        }
    }

    @Override
    protected boolean isValidTouch(float x, float y) {
        // Inclusive half-size bounds: a 40-pixel-wide bitmap at x = 100 takes touches from x = 80
        // to 120.
        return isVisible() && bitmap != null
                && Math.abs(x - mCVector.x) <= bitmap.getWidth() / 2f
                && Math.abs(y - mCVector.y) <= bitmap.getHeight() / 2f;
    }
}
