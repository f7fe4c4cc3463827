package th.co.garrerix.mot58.mixare;

import android.graphics.Color;
import android.location.Location;

import org.mixare.lib.MixContextInterface;
import org.mixare.lib.MixStateInterface;
import org.mixare.lib.gui.Label;
import org.mixare.lib.gui.PaintScreen;
import org.mixare.lib.gui.TextObj;
import org.mixare.lib.marker.Marker;
import org.mixare.lib.marker.draw.ParcelableProperty;
import org.mixare.lib.marker.draw.PrimitiveProperty;
import org.mixare.lib.reality.PhysicalPlace;
import org.mixare.lib.render.Camera;
import org.mixare.lib.render.MixVector;

/**
 * Base marker that holds the geographic place, the location vector relative to the user and the
 * projected screen points. Subclasses supply drawing and touch hit-testing.
 */
public abstract class AbstractMarker implements Marker {
    // ***************************************************************
    // Properties
    // ***************************************************************
    protected String id;
    protected String title;

    protected int color = Color.WHITE;
    protected double distance;
    protected String url;

    protected float defaultFontSize = 20f;
    /**
     * Field initializers run in declaration order, so defaultFontSize must stay declared above
     * this line.
     */
    protected float fontSize = defaultFontSize;

    // is the marker active or inactive?
    protected boolean active = true;
    protected boolean showDistance = false;
    protected boolean underline = false;
    /**
     * Stays null until a subclass assigns it. Until then, getLatitude, getLongitude, getAltitude
     * and update throw NullPointerException.
     */
    protected PhysicalPlace mGeoLoc = null;

    protected MixVector mSignVector = new MixVector();
    protected MixVector mLocationVector = new MixVector();
    protected MixVector mCVector = new MixVector();

    // label which is shown on the view
    protected Label mLabel = null;
    protected TextObj mText = null;
    /**
     * One unit up the Y axis, used to project a second point directly above the marker.
     */
    private MixVector mUpVector = new MixVector(0, 1, 0);

    @Override
    public String getID() {
        return id;
    }

    /**
     * Set the id of the object.
     * @param id the new id
     */
    @Override
    public void setID(String id) {
        this.id = id;
    }

    /**
     * @return marker's title
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * @return url of the marker
     */
    @Override
    public String getURL() {
        return url;
    }

    @Override
    public double getLatitude() {
        return mGeoLoc.getLatitude();
    }

    @Override
    public double getLongitude() {
        return mGeoLoc.getLongitude();
    }

    @Override
    public double getAltitude() {
        return mGeoLoc.getAltitude();
    }

    @Override
    public MixVector getLocationVector() {
        return mLocationVector;
    }

    /**
     * @return distance to the object in meters
     */
    @Override
    public double getDistance() {
        return distance;
    }

    /**
     * @param d the distance in meters
     */
    @Override
    public void setDistance(double d) {
        distance = d;
    }

    /**
     * @return the colour of the marker
     */
    @Override
    public int getColour() {
        return color;
    }

    /**
     * Text label which is displayed with the marker in the view
     * @param txtLab the new text label.
     */
    @Override
    public void setTxtLab(Label txtLab) {
        // A null label is ignored and the current label is kept.
        if (txtLab != null) {
            this.mLabel = txtLab;
        }
    }

    /**
     * @return text label
     */
    @Override
    public Label getTxtLab() {
        return mLabel;
    }

    /**
     * @return whether the marker is active
     */
    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the marker active or inactive.
     * @param active should it be active?
     */
    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @return is the distance displayed in the title
     */
    public boolean isShowDistance() {
        return showDistance;
    }

    /**
     * @param showDistance distance will be displayed in the title
     */
    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    /**
     * Sets the size of the text label
     * @param fontSize the new font size
     */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public abstract int getMaxObjects();

    /**
     * Updates the location vector of this marker relative to the user
     *
     * @param curFix The location of the user
     */
    @Override
    public void update(Location curFix) {
        // An altitude of exactly 0.0 is treated as unknown and replaced by the user's altitude.
        // The change is written into mGeoLoc, so later updates keep that first value unless it is
        // 0.0 again.
        if (mGeoLoc.getAltitude() == 0.0)
            mGeoLoc.setAltitude(curFix.getAltitude());

        PhysicalPlace.convLocToVec(curFix, mGeoLoc, mLocationVector);
    }

    /**
     * Projects the marker onto the screen
     *
     * @param cam    The camera used for drawing on the screen.
     * @param xPos   The horizontal position of the marker.
     * @param yPos   The vertical position of the marker.
     */
    @Override
    public void calcPaint(Camera cam, float xPos, float yPos) {
        // Zero offset, so the projected centre is the location vector itself.
        MixVector originalMarkerCenter = new MixVector(0, 0, 0);

        calcCMarker(originalMarkerCenter, cam, xPos, yPos);
        calcSignMarker(cam, xPos, yPos);
    }

    protected boolean isVisible() {
        // Only points with a projected depth below -1 count as visible.
        return (mCVector.z < -1f);
    }

    /**
     * Returns the direction from (x, y) to (xx, yy) in degrees, from -180 to 180. For example,
     * from (0,0) to (1,1): b is about 1.414, cosb is about 0.707, giving 45; with dy = -1 it gives
     * -45. Equal points give 0/0, so the result is NaN.
     */
    protected float getAngle(float x, float y, float xx, float yy) {
        float dx = xx - x;
        float dy = yy - y;
        float b = (float) Math
                .sqrt(dx * dx + dy * dy);
        float a = dx;
        float cosb = a / b;
        float beta = (float) Math.toDegrees(Math.acos(cosb));

        if (dy < 0)
            beta *= -1;

        return beta;
    }

    /**
     * The steps run in a fixed order: offset to world position, shift so the camera is the origin,
     * rotate by the camera transform, then project to the screen.
     */
    private void calcCMarker(MixVector originalCenter, Camera viewCam, float xPos, float yPos) {
        MixVector tmpV = new MixVector(originalCenter);
        tmpV.add(mLocationVector);
        tmpV.sub(viewCam.lco);
        tmpV.prod(viewCam.transform);

        MixVector tmpC = new MixVector();
        viewCam.projectPoint(tmpV, tmpC, xPos, yPos);

        mCVector.set(tmpC);
    }

    private void calcSignMarker(Camera viewCam, float xPos, float yPos) {
        MixVector tmpV = new MixVector(mUpVector);
        tmpV.add(mLocationVector);
        tmpV.sub(viewCam.lco);
        tmpV.prod(viewCam.transform);

        MixVector tmpC = new MixVector();
        viewCam.projectPoint(tmpV, tmpC, xPos, yPos);

        mSignVector.set(tmpC);
    }

    @Override
    public void draw(PaintScreen dw) {
        drawMarker(dw);
    }

    protected abstract void drawMarker(PaintScreen dw);

    protected abstract void drawLabel(PaintScreen dw);

    /**
     * Called when a mouseDown event on the screen is detected.
     * Checks if the this marker is affected by the event (based on its screen
     * position)
     * @param x   horizontal axis
     * @param y   vertical axis
     * @return true if the marker is clicked or not
     */
    @Override
    public boolean fClick(float x, float y, MixContextInterface ctx, MixStateInterface state) {
        // ctx and state are not used here.
        boolean evtHandled = false;
        if (isValidTouch(x, y)) {
            evtHandled = true;
        }
        return evtHandled;
    }

    protected abstract boolean isValidTouch(float x, float y);

    @Override
    public int compareTo(Marker arg0) {
        // Sorts by ascending distance. Double.compare gives a consistent order even for NaN.
        return Double.compare(this.getDistance(), arg0.getDistance());
    }

    /**
     * Extras are ignored by this base class.
     */
    @Override
    public void setExtras(String key, ParcelableProperty value) {

    }

    @Override
    public void setExtras(String key, PrimitiveProperty value) {

    }
}
