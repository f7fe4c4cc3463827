// Stand-in for the mixare library's Camera (not served by any registry): a pinhole camera at lco
// that looks down its -z axis after transform, projecting onto a width x height screen.
package org.mixare.lib.render;

public class Camera {
    /** Horizontal view angle, in radians. */
    public static final float DEFAULT_VIEW_ANGLE = (float) Math.toRadians(45);

    public final Matrix transform = new Matrix();
    public final MixVector lco = new MixVector();
    private final int width;
    private final int height;
    private float focalLength;

    public Camera(int width, int height) {
        this.width = width;
        this.height = height;
        transform.toIdentity();
        setViewAngle(DEFAULT_VIEW_ANGLE);
    }

    public void setViewAngle(float viewAngle) {
        focalLength = (float) (width / 2 / Math.tan(viewAngle / 2));
    }

    /**
     * Screen position of a point in camera axes: x to the right, y up the screen, z towards the
     * viewer. A point in front of the camera keeps its negative z.
     */
    public void projectPoint(MixVector orgPoint, MixVector prjPoint, float addX, float addY) {
        prjPoint.x = focalLength * orgPoint.x / -orgPoint.z + addX + width / 2f;
        prjPoint.y = -focalLength * orgPoint.y / -orgPoint.z + addY + height / 2f;
        prjPoint.z = orgPoint.z;
    }
}
