package th.co.garrerix.mot58.mixare;

import android.hardware.Camera;

/**
 * Keeps the one camera the AR screen has open. The caller releases the camera itself after
 * release().
 */
public class CameraHolder {
    private static CameraHolder instance;
    private Camera camera;

    public static synchronized CameraHolder instance() {
        if (instance == null) {
            instance = new CameraHolder();
        }
        return instance;
    }

    /** Opens the camera, or hands back the one already held. */
    public synchronized Camera open(int cameraId) {
        if (camera == null) {
            camera = Camera.open(cameraId);
        }
        return camera;
    }

    public synchronized void release() {
        camera = null;
    }
}
