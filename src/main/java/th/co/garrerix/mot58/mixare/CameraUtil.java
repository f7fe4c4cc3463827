/*
 * Works out the clockwise rotation the camera preview needs, from the camera's mounting
 * orientation and the display's current rotation, and sets it on the camera.
 */
package th.co.garrerix.mot58.mixare;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraUtil {

    /** Turns the camera preview to match the display's rotation. */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // ROTATION_0, or any unmatched value, keeps 0.
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // For a back camera mounted at 90 on a display turned 90, the rotation is (90 - 90 + 360)
        // % 360 = 0. For a front camera at 270 with the display at 90, it is (360 - 360 % 360) %
        // 360 = 0.
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's preview is mirrored.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
