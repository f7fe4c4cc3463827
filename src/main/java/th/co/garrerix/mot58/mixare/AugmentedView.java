/*
 * Custom view that projects markers onto the screen and draws a radar overlay that turns with the
 * device heading. The caller supplies the marker list and a smoothed orientation matrix. Each
 * onDraw builds the camera once from the canvas size, then loads the matrix into it and derives
 * the bearing from it. It projects and draws every marker, then draws the radar on top. Touch
 * events are hit-tested against every marker, and the hits are passed to the registered callback.
 */
package th.co.garrerix.mot58.mixare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.mixare.lib.MixUtils;
import org.mixare.lib.gui.PaintScreen;
import org.mixare.lib.gui.ScreenLine;
import org.mixare.lib.render.Camera;
import org.mixare.lib.render.Matrix;
import org.mixare.lib.render.MixVector;

public class AugmentedView extends View {
    private Camera mMixCamera = null;
    /**
     * Heading in whole degrees, 0 to 359. It is written by calcPitchBearing and used to rotate the
     * radar.
     */
    private int curBearing = -1;
    private float curPitch = -1;
    private ScreenLine mRadarLeftLine = null;
    private ScreenLine mRadarRightLine = null;
    private PaintScreen mMarkerPS = null;
    private PaintScreen mRadarPS = null;

    protected int mOrientation = -1;
    protected List<IconMarker> markerList = null;
    protected Matrix smoothMatrix = null;
    protected MarkerCallback mCallback = null;
    protected int radarLineColor = Color.argb(150, 0, 0, 220);
    protected int radarBgColor = Color.argb(100, 0, 0, 200);
    protected int radarTextColor = Color.rgb(255, 255, 255);
    protected int radarTextBgColor = Color.rgb(0, 0, 0);
    protected boolean showRadar = true;
    protected boolean showRadarBearing = true;
    protected boolean showRadarDistance = true;
    protected boolean showRadarViewAngle = true;
    /**
     * Only takes effect while renderLimit is true. It caps both the projected markers and the
     * radar dots.
     */
    protected int maxRenderCount = 50;
    protected boolean renderLimit = false;
    protected Canvas mCanvas = null;
    protected Bitmap radarBgBitmap = null;
    /**
     * Radar radius in pixels. The radar fills a 2*radarSize square whose top-left corner is at
     * (radarOriginX, radarOriginY).
     */
    protected int radarSize = 80;
    protected int radarOriginX = 10;
    protected int radarOriginY = 30;
    /**
     * Real distance, in kilometres, that the radar radius represents. drawRadarMarkers turns it
     * into a scale.
     */
    protected float distanceInKM = 7f;


    public AugmentedView(final Context context) {
        super(context);

        mMarkerPS = new PaintScreen();
        mRadarPS = new PaintScreen();

        // Starts as identity, so a draw before the first setSmoothMatrix still has a usable camera
        // transform.
        smoothMatrix = new Matrix();
        smoothMatrix.toIdentity();
    }

    public void setMarkers(List<IconMarker> markers) {
        markerList = markers;
    }

    /**
     * Does not invalidate the view, so the new orientation appears only on the next onDraw.
     */
    public void setSmoothMatrix(Matrix m) {
        smoothMatrix.set(m);
    }

    public void setRadarLineColor(int color) {
        this.radarLineColor = color;
    }

    public int getRadarLineColor() {
        return radarLineColor;
    }

    public void setRadarBackgroundColor(int color) {
        this.radarBgColor = color;
    }

    public int getRadarBackgroundColor() {
        return radarBgColor;
    }

    public void setRadarTextColor(int color) {
        this.radarTextColor = color;
    }

    public int getRadarTextColor() {
        return radarTextColor;
    }

    public void setRadarTextBackgroundColor(int color) {
        this.radarTextBgColor = color;
    }

    public int getRadarTextBackgroundColor() {
        return radarTextBgColor;
    }

    public void setShowRadar(boolean show) {
        showRadar = show;
    }

    public boolean isShowRadar() {
        return showRadar;
    }

    public void setShowRadarBearing(boolean show) {
        this.showRadarBearing = show;
    }

    public boolean isShowBearing() {
        return showRadarBearing;
    }

    public void setShowRadarDistance(boolean show) {
        this.showRadarDistance = show;
    }

    public boolean isShowRadarDistance() {
        return showRadarDistance;
    }

    public void setRadarDistance(float km) {
        this.distanceInKM = km;
    }

    public void setShowRadarViewAngle(boolean show) {
        this.showRadarViewAngle = show;
    }

    public boolean isShowRadarViewAngle() {
        return showRadarViewAngle;
    }

    public void setRadarSize(int size) {
        radarSize = size;
    }

    public void setRadarOriginX(int ox) {
        radarOriginX = ox;
    }

    public void setRadarOriginY(int oy) {
        radarOriginY = oy;
    }

    public void setRadarBackgroundBitmap(Bitmap bitmap) {
        radarBgBitmap = bitmap;
    }

    public void setShowMarkerText(boolean show) {
    }

    public void setMarkerCallback(MarkerCallback cb) {
        mCallback = cb;
    }

    /**
     * Accepts only values from 1 to 1023. For example, 0 or 2000 leaves the limit at its current
     * value, 50 by default.
     */
    public void setMaxRenderMarker(int max) {
        if (max > 0 && max < 1024)
            maxRenderCount = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null || mMarkerPS == null) {
            return;
        }
        // The camera is created lazily, on the first draw, from that canvas's width and height.
        if (mMixCamera == null) {
            mMixCamera = new Camera(canvas.getWidth(), canvas.getHeight());
            mMixCamera.setViewAngle(Camera.DEFAULT_VIEW_ANGLE);
        }
        mMixCamera.transform.set(smoothMatrix);
        // Must run after the transform is loaded, so that curBearing matches this frame before the
        // radar is rotated with it.
        calcPitchBearing(mMixCamera.transform);
        mMarkerPS.setWidth(canvas.getWidth());
        mMarkerPS.setHeight(canvas.getHeight());
        mMarkerPS.setCanvas(canvas);
        drawMarkers(mMarkerPS, markerList);
        // The radar is drawn after the markers, so it paints over any marker at the same screen
        // spot.
        if (showRadar) {
            mRadarPS.setWidth(canvas.getWidth());
            mRadarPS.setHeight(canvas.getHeight());
            mRadarPS.setCanvas(canvas);
            drawRadar(mRadarPS, markerList);
            System.gc();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fresh list for each event. The callback receives it even when empty, meaning no marker
        // was hit.
        ArrayList<IconMarker> hitMarkers = new ArrayList<IconMarker>();
        if (mCallback != null && markerList != null) {
            //check if current markers overlap touch event position
            for (IconMarker m : markerList) {
                if (m.fClick(event.getX(), event.getY(), null, null)) {
                    hitMarkers.add(m);
                }
            }
            //report the touched markers
            mCallback.onMarkerTouch(hitMarkers);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Transposes the matrix in place and multiplies (1,0,0) by it. Bearing is the angle of the
     * result's (x, z). The matrix is then transposed back, so (0,1,0) is multiplied by the
     * original matrix to get pitch. Adding 360 before the modulo maps negative angles into range;
     * for example, -90.7 becomes 269.3, which is cast to 269.
     */
    private void calcPitchBearing(Matrix rotationM) {
        // Derive bearing and pitch from the rotation matrix.
        MixVector looking = new MixVector();
        rotationM.transpose();
        looking.set(1, 0, 0);
        looking.prod(rotationM);
        int bearing = (int) (MixUtils.getAngle(0, 0, looking.x, looking.z) + 360) % 360;
        rotationM.transpose();
        looking.set(0, 1, 0);
        looking.prod(rotationM);
        float pitch = -MixUtils.getAngle(0, 0, looking.y, looking.z);
        curBearing = bearing;
        curPitch = pitch;
    }

    private void drawMarkers(PaintScreen dw, List<IconMarker> markers) {
        if (markers != null) {
            int markerCount = markers.size();
            // Markers are drawn from the end of the list, so earlier entries paint on top. Under
            // the limit at most maxRenderCount are drawn. For example, with 10 markers and a
            // limit of 3, only indices 9, 8 and 7 are drawn.
            for (int i = markerCount - 1; i >= 0; i--) {
                if (renderLimit && markerCount - i > maxRenderCount) {
                    break;
                }
                IconMarker marker = markers.get(i);
                // calcPaint projects the marker through mMixCamera, which onDraw has already
                // created, before draw uses the projected position.
                marker.calcPaint(mMixCamera, 0, 0);
                marker.draw(dw);
            }
        }
    }

    private void drawRadar(PaintScreen dw, List<IconMarker> markers) {
        if (radarBgBitmap != null) {
            // Rescales to a 2*radarSize square on every frame and replaces the field with the
            // scaled bitmap.
            radarBgBitmap = Bitmap.createScaledBitmap(radarBgBitmap, radarSize * 2, radarSize * 2, true);
            dw.paintBitmap(radarBgBitmap, radarOriginX, radarOriginY);
        } else {
            dw.setFill(true);
            dw.setColor(radarBgColor);
            // With the defaults, the circle is centred at (90, 110) with radius 80.
            dw.paintCircle(radarOriginX + radarSize, radarOriginY + radarSize, radarSize);
        }
        drawRadarMarkers(dw, markers);
        if (showRadarViewAngle && mRadarLeftLine != null && mRadarRightLine != null) {
            dw.setColor(radarLineColor);
            dw.setStrokeWidth(5);
            dw.paintLine(mRadarLeftLine.x, mRadarLeftLine.y, radarOriginX + radarSize, radarOriginY + radarSize);
            dw.paintLine(mRadarRightLine.x, mRadarRightLine.y, radarOriginX + radarSize, radarOriginY + radarSize);
        }
    }

    private void drawRadarMarkers(PaintScreen dw, List<IconMarker> markers) {
        if (markers != null && markers.size() > 0) {
            mCanvas = dw.getCanvas();
            // The save here is paired with the restore at the end, so the radar translation and
            // rotation do not affect later drawing.
            mCanvas.save();
            mCanvas.translate(radarOriginX + radarSize, radarOriginY + radarSize);
            // Rotating by the negative bearing turns the radar so the current heading points up.
            // The second translate puts the radar's top-left at the local origin, which is why the
            // marker positions below are offset by radarSize.
            mCanvas.rotate(-curBearing);
            mCanvas.scale(1, 1);
            mCanvas.translate(-radarSize, -radarSize);

            float markerX, markerY;
            // Units per radar pixel, keeping a 5 pixel margin. With the defaults, 7*1000/75 is
            // about 93.3. A location vector x of 4666 then lands about 50 pixels from the centre.
            float scale = distanceInKM * 1000 / (radarSize - 5);
            int drawnCount = 0;
            for (IconMarker m : markers) {
                if (renderLimit && drawnCount >= maxRenderCount)
                    break;
                if (m.getBitmap() == null)
                    continue;

                markerX = m.getLocationVector().x / scale;
                markerY = m.getLocationVector().z / scale;
                // Keeps only dots inside the radar circle. For example, x = 50 and y = 60 gives
                // 6100, which is less than 6400, so the dot is drawn.
                boolean isInRadar = markerX * markerX + markerY * markerY < radarSize * radarSize;
                if (m.isActive() && isInRadar) {
                    dw.setFill(true);
                    dw.setColor(Color.YELLOW);
                    dw.paintCircle(markerX + radarSize + 1, markerY + radarSize + 1, 3);
                }
                // Counts every marker that has a bitmap, including inactive or out-of-range ones,
                // so those also use up the render limit.
                drawnCount++;

            }
            mCanvas.restore();
        }
    }

    public int findMTypeIcon(int resId) {
        return 0;
    }
}
