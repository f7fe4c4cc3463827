/*
 * Turns raw accelerometer and magnetometer readings into a smoothed orientation matrix for the
 * augmented reality view. Callers must set the landscape flag before initialize, because
 * initialize reads it to choose fixed axis rotations and fills the history ring.
 * updateCompensation adds a true-north correction from the device location. setGravity and
 * setMagnetic store the latest readings, and each calculateSmoothMatrix call combines them into
 * one frame and averages it with the previous 29.
 */
package th.co.garrerix.mot58.mixare;

import android.hardware.GeomagneticField;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.Surface;

import org.mixare.lib.render.Matrix;

public class ARMatrixCalculator {

    private float[] gravity = new float[3];
    private float[] magnetic = new float[3];
    private float[] inclination = new float[9];
    private float[] rotationMatrix = new float[9];
    private float[] remappedMatrix = new float[9];


    private boolean landscapeSensor = false;

    /**
     * Next slot in matrixHistory to overwrite. It advances once per calculateSmoothMatrix call and
     * wraps from 29 back to 0.
     */
    private int historyIndex = 0;
    /**
     * Ring of the last 30 frame matrices that are averaged for smoothing. Its entries are null
     * until initialize runs. Until 30 frames have been computed, the average still includes the
     * entries created in initialize.
     */
    private Matrix[] matrixHistory = new Matrix[30];

    private Matrix orientationMatrix = new Matrix();
    private Matrix fMatrix = new Matrix();
    private Matrix sMatrix = new Matrix();
    private Matrix worldCoorMatrix = new Matrix();

    private Matrix xAxisMatrix = new Matrix();
    private Matrix yAxisMatrix = new Matrix();

    private Matrix magneticNorthCompensation = new Matrix();

    public void setIsLandscapeSensor(boolean landscapeSensor) {
        this.landscapeSensor = landscapeSensor;
    }

    public void initialize(int screenRotation) {
        // Both angles are -90 degrees, so cos is about 0 and sin is -1. xAxisMatrix therefore gets
        // the rows (1,0,0), (0,~0,1) and (0,-1,~0).
        float xAngle = (float) Math.toRadians(-90);
        float yAngle = (float) Math.toRadians(-90);

        xAxisMatrix.set(1, 0, 0, 0, (float) Math.cos(xAngle), -(float) Math.sin(xAngle),
                0, (float) Math.sin(xAngle), (float) Math.cos(xAngle));

        // These branches must match the remapCoordinateSystem choices in calculateSmoothMatrix, so
        // that the fixed rotations and the remapped axes describe the same screen orientation.
        if (landscapeSensor) {
            if (screenRotation == Surface.ROTATION_0) {
                orientationMatrix.set((float) Math.cos(xAngle), 0, (float) Math.sin(xAngle), 0, 1,
                        0, -(float) Math.sin(xAngle), 0, (float) Math.cos(xAngle));
                yAxisMatrix.set(1, 0, 0, 0, (float) Math.cos(yAngle), -(float) Math.sin(yAngle), 0,
                        (float) Math.sin(yAngle), (float) Math.cos(yAngle));
            } else if (screenRotation == Surface.ROTATION_270) {
                orientationMatrix.set(1, 0, 0, 0, (float) Math.cos(xAngle), -(float) Math.sin(xAngle),
                        0, (float) Math.sin(xAngle), (float) Math.cos(xAngle));
                yAxisMatrix.set((float) Math.cos(yAngle), 0, (float) Math.sin(yAngle), 0, 1, 0,
                        -(float) Math.sin(yAngle), 0, (float) Math.cos(yAngle));
            }
        } else {
            if (screenRotation == Surface.ROTATION_90) {
                orientationMatrix.set(1, 0, 0, 0, (float) Math.cos(xAngle), -(float) Math.sin(xAngle),
                        0, (float) Math.sin(xAngle), (float) Math.cos(xAngle));
                yAxisMatrix.set((float) Math.cos(yAngle), 0, (float) Math.sin(yAngle), 0, 1, 0,
                        -(float) Math.sin(yAngle), 0, (float) Math.cos(yAngle));
            } else {
                orientationMatrix.set((float) Math.cos(xAngle), 0, (float) Math.sin(xAngle), 0, 1,
                        0, -(float) Math.sin(xAngle), 0, (float) Math.cos(xAngle));
                yAxisMatrix.set(1, 0, 0, 0, (float) Math.cos(yAngle), -(float) Math.sin(yAngle), 0,
                        (float) Math.sin(yAngle), (float) Math.cos(yAngle));
            }
        }

        for (int i = 0; i < matrixHistory.length; i++) {
            matrixHistory[i] = new Matrix();
        }
    }

    /**
     * Reads magnetic declination for the current position and time and stores the opposite
     * rotation about Y. For a declination of 2 degrees east, angle is -2 degrees, about -0.0349
     * rad. Until this runs, the compensation keeps the value it was constructed with.
     */
    public void updateCompensation(Location location) {
        GeomagneticField geomagneticField = new GeomagneticField(
                (float) location.getLatitude(),
                (float) location.getLongitude(),
                (float) location.getAltitude(),
                System.currentTimeMillis());

        float declination = geomagneticField.getDeclination();

        float angle = (float) Math.toRadians(-declination);
        magneticNorthCompensation.toIdentity();
        magneticNorthCompensation.set((float) Math.cos(angle), 0, (float) Math.sin(angle), 0, 1, 0,
                -(float) Math.sin(angle), 0, (float) Math.cos(angle));
    }

    public void setGravity(float x, float y, float z) {
        gravity[0] = x;
        gravity[1] = y;
        gravity[2] = z;
    }

    public void setMagnetic(float x, float y, float z) {
        magnetic[0] = x;
        magnetic[1] = y;
        magnetic[2] = z;
    }

    public Matrix calculateSmoothMatrix(int screenRotation) {
        // When this returns false (for example near free fall), rotationMatrix is left as it was,
        // so the previous orientation carries into this frame.
        SensorManager.getRotationMatrix(rotationMatrix, inclination, gravity, magnetic);

        if (landscapeSensor) {
            if (screenRotation == Surface.ROTATION_0)
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z, remappedMatrix);
            if (screenRotation == Surface.ROTATION_270)
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_Z, remappedMatrix);
        } else {
            if (screenRotation == Surface.ROTATION_90)
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, remappedMatrix);
            else
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_Z, remappedMatrix);
        }

        // Copies the 3x3 remapped rotation into the Matrix type, so it can be chained with the
        // fixed rotations below.
        worldCoorMatrix.set(remappedMatrix[0], remappedMatrix[1], remappedMatrix[2], remappedMatrix[3],
                remappedMatrix[4], remappedMatrix[5], remappedMatrix[6], remappedMatrix[7],
                remappedMatrix[8]);


        //calculate the final matrix to get a good augmented reality view.
        fMatrix.toIdentity();
        // Matrix products do not commute, so this sequence of compensation, x-axis, world, y-axis
        // and orientation rotations must stay in this order. The result is then inverted.
        fMatrix.prod(magneticNorthCompensation);
        fMatrix.prod(xAxisMatrix);
        fMatrix.prod(worldCoorMatrix);
        fMatrix.prod(yAxisMatrix);
        fMatrix.prod(orientationMatrix);
        fMatrix.invert();

        matrixHistory[historyIndex].set(fMatrix);
        historyIndex++;
        if (historyIndex >= matrixHistory.length)
            historyIndex = 0;

        // sMatrix is reused across calls, so it is cleared before the sum.
        sMatrix.set(0, 0, 0, 0, 0, 0, 0, 0, 0);

        // average over the history to smooth the result
        for (int i = 0; i < matrixHistory.length; i++) {
            sMatrix.add(matrixHistory[i]);
        }
        // Element-wise mean, with each entry scaled by 1/30, about 0.0333. The average of
        // rotations is not necessarily an exact rotation itself.
        sMatrix.mult(1 / (float) matrixHistory.length);

        // The same sMatrix instance is returned on every call, so its contents change on the next
        // call.
        return sMatrix;
    }
}
