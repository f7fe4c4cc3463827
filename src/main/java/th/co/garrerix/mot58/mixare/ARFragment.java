/*
 * Shows the camera preview with nearby points of interest drawn over it as icon markers, placed
 * using accelerometer and magnetic-field readings and the device's location. A location fix,
 * either the last known one when the view is created or the first one from the location listener,
 * starts a QueryArPoi request. Its callback stores the results, builds scaled icon markers,
 * measures their distances, updates the matrix compensation and hands the list to AugmentedView.
 * Sensor events feed ARMatrixCalculator, and each event pushes a smoothed rotation matrix to the
 * view. onResume starts the preview, sensors and location updates and onPause stops them, with
 * mPausing guarding the preview and the callback restarts.
 */
package th.co.garrerix.mot58.mixare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.mixare.lib.marker.Marker;
import org.mixare.lib.render.Matrix;

import th.co.garrerix.mot58.Ar.ArDetailDialog;
import th.co.garrerix.mot58.Ar.ArStaticData;
import th.co.garrerix.mot58.Ar.AsyncStatus;
import th.co.garrerix.mot58.Ar.QueryArPoi;
import th.co.garrerix.mot58.BaseFragment.BaseFragment;
import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;
import th.co.garrerix.mot58.R;
import th.co.garrerix.mot58.WebFragment.Poi;

public class ARFragment extends BaseFragment implements SurfaceHolder.Callback, SensorEventListener {

    Context context;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceCamera = null;
    private FrameLayout frameAr;
    /**
     * Passed to CameraHolder and CameraUtil, and reset to 0 by every startPreview call.
     */
    private int mCameraId = 0;
    /**
     * True between onPause and onResume. startPreview and surfaceChanged do nothing while it is
     * set, and query callbacks leave sensors and location updates off.
     */
    private boolean mPausing = false;
    /**
     * Shared by startPreview, stopPreview, closeCamera and surfaceChanged to tell whether the
     * device is showing frames now. It is only changed inside the synchronized camera methods.
     */
    private boolean mPreviewing = false;
    private Camera mCameraDevice = null;
    /**
     * Stays -1 until onCreateView reads the display rotation. The same value is used for the
     * calculator's setup and for every smoothed matrix.
     */
    private int mRotation = -1;
    private SensorManager sensorManager = null;
    private Sensor magneticSensor = null;
    private Sensor gravitySensor = null;
    private LocationManager mLocationManager = null;
    /**
     * The location the markers are measured from. It is set from a provider's last known fix in
     * startLocationListener and from query callbacks, and it is null until one of these supplies a
     * fix.
     */
    private Location mLastLocation;
    private ArrayList<IconMarker> mMarkerList = null;
    private ARMatrixCalculator mMatrixCalculator = null;
    private AlertDialog mErrorDialog = null;
    private AugmentedView augmentView = null;
    /**
     * Opens a detail dialog for the touched markers, passing the current fix so distances can be
     * shown from the user. A touch that hits no marker is ignored.
     */
    private MarkerCallback augmentViewTouch = new MarkerCallback() {
        @Override
        public void onMarkerTouch(ArrayList<IconMarker> listMarker) {

            if (listMarker.size() > 0) {
                new ArDetailDialog(getFragmentActivity(), listMarker, mLastLocation.getLatitude(), mLastLocation.getLongitude());
            }

        }
    };
    private RelativeLayout progressBar;
    private TextView textProgress;
    /**
     * The one query that may still be running; each new request cancels it first if it has not
     * finished.
     */
    private QueryArPoi queryAR = null;
    /**
     * The query result last stored by a callback. createMarkerList builds icons from it, and
     * onResume rebuilds them after a pause.
     */
    private ArrayList<Poi> mPois;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getFragmentActivity(), R.layout.fragment_ar, null);
        mSurfaceCamera = view.findViewById(R.id.camera);
        frameAr = view.findViewById(R.id.frameAr);
        progressBar = view.findViewById(R.id.relPregressBar);
        textProgress = view.findViewById(R.id.txvProgress);

        String loadingMsg = AppConfig.getInstance().getConfig(getFragmentActivity()).getMSG().getLoadingData();
        textProgress.setText(loadingMsg);

        checkSensors();

        startLocationListener();

        // A cached fix lets the query start at once, without waiting for onLocationChanged. The
        // sensors and location updates stopped here are started again by onResume.
        if (mLastLocation != null) {
            stopSensors();
            stopLocationListener();

            if (queryAR != null && queryAR.getStatus() != AsyncStatus.FINISHED) {
                queryAR.cancel(true);
            }

            queryAR = new QueryArPoi(getFragmentActivity(), mLastLocation.getLatitude(), mLastLocation.getLongitude(), new QueryArPoi.ArQueryListener() {
                @Override
                public void onUpdate(ArrayList<Poi> pois) {
                    mPois = pois;

                    mMarkerList = createMarkerList();
                    updateMarkers(mLastLocation);

                    mMatrixCalculator.updateCompensation(mLastLocation);
                    augmentView.setMarkers(mMarkerList);

                    progressBar.setVisibility(View.GONE);
                }
            });
            queryAR.execute();
        }

        // maintainAugmentView returns early when the list is null, so an empty list must exist
        // before it is called.
        mMarkerList = new ArrayList<IconMarker>();

        // Set up the camera screen
        SurfaceHolder holder = mSurfaceCamera.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Get display rotation
        mRotation = ((WindowManager) getFragmentActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        // Set up content view
        maintainAugmentView();

        // Instantiate compass matrix calculator
        mMatrixCalculator = new ARMatrixCalculator();
        // The xlarge flag tells the calculator to treat the sensor axes as landscape-based.
        boolean isLandscape = getResources().getBoolean(R.bool.xlarge);
        mMatrixCalculator.setIsLandscapeSensor(isLandscape);
        mMatrixCalculator.initialize(mRotation);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLowMemory() {
        System.gc();
    }

    @Override
    public void onPause() {
        mPausing = true;

        // Remove the camera from view
        stopPreview();
        closeCamera();

        // Disable sensors
        stopSensors();
        stopLocationListener();
        // Other screens may let the display sleep; onResume keeps it on again.
        getFragmentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before startPreview, which returns at once while the flag is set.
        mPausing = false;

        // Keep the screen on
        keepScreenOnAWhile();

        // Create Markers
        mMarkerList = createMarkerList();

        // Manually open camera preview
        startPreview();

        // Make sure we have markers to work with
        if (mMarkerList != null) {
            // Enable sensors
            startSensors();

            // View the markers
            if (myLocation() != null) {
                Location location = myLocation();
                updateMarkers(location);

                mMatrixCalculator.updateCompensation(location);
                augmentView.setMarkers(mMarkerList);
            }

            // Enable location listener
            startLocationListener();

        }
    }

    @Override
    public void onSensorChanged(SensorEvent evt) {
        // Each reading replaces the calculator's stored vector for its sensor type, and
        // postInvalidate lets the view redraw from a non-UI thread.
        if (evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mMatrixCalculator.setGravity(evt.values[0], evt.values[1], evt.values[2]);
            augmentView.postInvalidate();
        } else if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mMatrixCalculator.setMagnetic(evt.values[0], evt.values[1], evt.values[2]);
            augmentView.postInvalidate();
        }

        // Recomputed on every event, so the view's orientation follows whichever sensor reported
        // last.
        Matrix rotation = mMatrixCalculator.calculateSmoothMatrix(mRotation);
        augmentView.setSmoothMatrix(rotation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }

        // The holder is stored even while paused, so startPreview can use it after onResume.
        mSurfaceHolder = holder;

        if (mPausing) {
            return;
        } else {
            if (mPreviewing) {
                try {
                    // The camera is already showing frames, so only the new surface is attached
                    // and the device is not restarted.
                    mCameraDevice.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Opening the camera can be slow. Here it runs off the UI thread, and startPreview
                // is synchronized against the other camera methods.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startPreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open and only its frames stop. onPause is what releases it.
        stopPreview();
        mSurfaceHolder = null;
    }

    private void startSensors() {
        // Get sensor manager
        sensorManager = (SensorManager) getFragmentActivity().getSystemService(Context.SENSOR_SERVICE);

        // Get accelerometer sensor
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // A device that lacks a sensor type is skipped, and that input never reaches the
        // calculator.
        if (sensorList.size() > 0) {
            gravitySensor = sensorList.get(0);
            // SENSOR_DELAY_GAME gives frequent enough updates for the overlay to follow head
            // movement smoothly.
            sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
        }

        // Get magnetic field sensor
        sensorList = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensorList.size() > 0) {
            magneticSensor = sensorList.get(0);
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }


    /**
     * The flag stays on the window while this screen is resumed; onPause clears it.
     */
    private void keepScreenOnAWhile() {
        getFragmentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void checkSensors() {
        sensorManager = (SensorManager) getFragmentActivity().getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0 &&
                sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size() != 0) {
        }
    }

    private void updateMarkers(Location location) {
        // Location.distanceBetween writes the distance in meters into dist[0]. That replaces the
        // distance the marker was created with, so markers show distance from the current fix.
        for (Marker ma : mMarkerList) {
            float[] dist = new float[3];
            Location.distanceBetween(ma.getLatitude(), ma.getLongitude(),
                    location.getLatitude(), location.getLongitude(), dist);
            ma.update(location);
            ma.setDistance(dist[0]);
        }
    }

    private ArrayList<IconMarker> createMarkerList() {
        ArrayList<IconMarker> list = new ArrayList<IconMarker>();

        if (mPois != null) {
            // The POIs are sorted with their own ordering before the icons are built, and markers
            // are added in that order.
            Collections.sort(mPois);
        }
        if (mPois != null && mPois.size() > 0) {
            list = new ArrayList<IconMarker>();
            Location location = myLocation();
            // bufferAr, 750 by default, is the distance that scaling treats as the edge, so icons
            // shrink as a POI's distance nears it.
            int bufferAr = AppPreferences.getPreferenceInt(getFragmentActivity(), "bufferAr", 750);
            for (Poi poi : mPois) {
                IconMarker im = new IconMarker(poi.getType(),
                        poi.getDetail(), poi.getDetail(),
                        poi.getDetail(), poi.getType(),
                        poi.getLat(), poi.getLon(), 0, poi.getDistance());
                Bitmap b = null;
                // Icons are looked up in a per-layer map keyed by the POI's URL. The POI type is
                // tried first, then the literal key "null" as the layer default, and a bundled
                // blue pin is used if neither is found.
                HashMap<String, Bitmap> iconByLayer = ArStaticData.getInstance().getIconByLayer(poi.getUrl());
                if (iconByLayer != null) {
                    if (iconByLayer.containsKey(poi.getType())) {
                        b = iconByLayer.get(poi.getType());
                    } else if (iconByLayer.containsKey("null")) {
                        b = iconByLayer.get("null");
                    }
                }
                if (b == null) {
                    b = BitmapFactory.decodeResource(getFragmentActivity().getResources(), R.mipmap.pin_blue2);
                }
                if (b != null) {
                    // Example: with bufferAr 750 and distance 150, (750-150)/750*100 gives 80. A
                    // 64x48 icon then scales by 80/64=1.25 to 80x60. At distance 600 the result is
                    // 20, which is raised to 50, giving 50x37. Distance 0 gives the largest size,
                    // 100.
                    double scaleSize = ((double) bufferAr - poi.getDistance()) / bufferAr * 100;
                    int width = b.getWidth();
                    int height = b.getHeight();
                    if (scaleSize < 50) {
                        scaleSize = 50;
                    }
                    // The longer side is set to scaleSize pixels, which keeps the icon's aspect
                    // ratio.
                    int maxLength = width > height ? width : height;
                    double scaleFactor = scaleSize / maxLength;
                    Bitmap scaled = Bitmap.createScaledBitmap(b, (int) (width * scaleFactor), (int) (height * scaleFactor), false);
                    im.setBitmap(scaled);
                    list.add(im);
                }
            }
        }
        System.gc();
        return list;
    }


    private void maintainAugmentView() {
        if (mMarkerList == null) {
            return;
        }

        if (augmentView == null) {
            Bitmap radar = BitmapFactory.decodeResource(getResources(), R.mipmap.radar);
            augmentView = new AugmentedView(getFragmentActivity());
            augmentView.setMarkerCallback(augmentViewTouch);
            // At most 50 markers are drawn at once.
            augmentView.setMaxRenderMarker(50);
            augmentView.setRadarBackgroundBitmap(radar);
            int bufferAr = AppPreferences.getPreferenceInt(getFragmentActivity(), "bufferAr", 750);
            // The radar gets bufferAr divided by 1000, so the default 750 becomes 0.75.
            augmentView.setRadarDistance(bufferAr / 1000.0f);
            augmentView.setRadarSize(radar.getWidth());
            Display display = getFragmentActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Places the radar two radar-widths in from the right edge at the top. For example, a
            // 1080-pixel-wide screen with a 200-pixel radar gives x=680.
            augmentView.setRadarOriginX(size.x - (radar.getWidth() * 2));
            augmentView.setRadarOriginY(0);
            augmentView.setShowMarkerText(false);
            augmentView.setShowRadarBearing(false);
            augmentView.setShowRadarDistance(false);
            augmentView.setShowRadarViewAngle(false);
        }
        // A view kept from before Back returned here still sits in the old view tree.
        if (augmentView.getParent() != null) ((ViewGroup) augmentView.getParent()).removeView(augmentView);
        frameAr.addView(augmentView);

    }


    /**
     * A view can call this many times, for example from onCreateView, onResume and query
     * callbacks, and the manager is fetched only once. Each call replaces mLastLocation with the
     * chosen provider's last known fix, which can be null.
     */
    private void startLocationListener() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager)
                    getFragmentActivity().getSystemService(Context.LOCATION_SERVICE);
        }
        List<String> match = mLocationManager.getProviders(true);
        // The network provider is preferred over GPS when both are enabled. Updates are requested
        // at most every 100 ms and only after moving 10 m.
        if (match.contains(LocationManager.NETWORK_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    100L, 10f, locationListener);
            mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } else if (match.contains(LocationManager.GPS_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    100L, 10f, locationListener);
            mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onLocationChanged(final Location location) {
            // First fix. Sensors and location updates stop while the query runs, and the callback
            // turns them back on unless the screen is paused. mLastLocation is stored only when
            // results arrive, so stopping updates keeps this branch from firing again meanwhile.
            if (mLastLocation == null) {
                stopSensors();
                stopLocationListener();

                if (queryAR != null && queryAR.getStatus() != AsyncStatus.FINISHED) {
                    queryAR.cancel(true);
                }

                queryAR = new QueryArPoi(getFragmentActivity(), location.getLatitude(), location.getLongitude(), new QueryArPoi.ArQueryListener() {
                    @Override
                    public void onUpdate(ArrayList<Poi> pois) {
                        mLastLocation = location;
                        mPois = pois;
                        // A paused screen turns them back on when it resumes.
                        if (!mPausing) {
                            startSensors();
                            startLocationListener();
                        }

                        mMarkerList = createMarkerList();
                        updateMarkers(mLastLocation);

                        mMatrixCalculator.updateCompensation(mLastLocation);
                        augmentView.setMarkers(mMarkerList);

                        progressBar.setVisibility(View.GONE);
                    }
                });
                queryAR.execute();
            } else {
                // distanceTo returns meters. Moving more than 1000 m from mLastLocation fetches a
                // fresh set of POIs, for example after a 1200 m move. A 300 m move only updates
                // distances and the view, as in the branch below.
                double dist = location.distanceTo(mLastLocation);
                if (dist > 1000) {
                    stopSensors();
                    stopLocationListener();

                    // Cancels a request still in flight, so an older callback does not overwrite
                    // the new results.
                    if (queryAR != null && queryAR.getStatus() != AsyncStatus.FINISHED) {
                        queryAR.cancel(true);
                    }

                    queryAR = new QueryArPoi(getFragmentActivity(), location.getLatitude(), location.getLongitude(), new QueryArPoi.ArQueryListener() {
                        @Override
                        public void onUpdate(ArrayList<Poi> pois) {
                            mLastLocation = location;
                            mPois = pois;
                            if (!mPausing) {
                                startSensors();
                                startLocationListener();
                            }

                            mMarkerList = createMarkerList();
                            updateMarkers(mLastLocation);

                            mMatrixCalculator.updateCompensation(mLastLocation);
                            augmentView.setMarkers(mMarkerList);

                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    queryAR.execute();
                } else if (mMarkerList != null) {
                    mLastLocation = location;
                    updateMarkers(mLastLocation);

                    mMatrixCalculator.updateCompensation(mLastLocation);
                    augmentView.setMarkers(mMarkerList);
                }
            }


        }
    };


    private DialogInterface.OnClickListener closeClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };

    /**
     * May return null before any fix has been stored.
     */
    public Location myLocation() {
        return mLastLocation;
    }

    /**
     * removeUpdates stops both location branches, because they use the same listener object.
     */
    private void stopLocationListener() {
        if (locationListener != null && mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
        }
    }

    private synchronized void startPreview() {
        mCameraId = 0;

        if (mPausing) {
            return;
        }

        // Close current camera preview (if any)
        if (mPreviewing) {
            mCameraDevice.stopPreview();
        }

        // Make sure we have a camera
        if (mCameraDevice == null) {
            // The device is opened through CameraHolder. closeCamera releases it there before
            // releasing the device itself.
            mCameraDevice = CameraHolder.instance().open(mCameraId);
        }

        // Start the camera preview
        try {
            CameraUtil.setCameraDisplayOrientation(getFragmentActivity(), mCameraId, mCameraDevice);
            mCameraDevice.setPreviewDisplay(mSurfaceHolder);
            mCameraDevice.startPreview();
            mPreviewing = true;
        } catch (Throwable ex) {
            closeCamera();

            mPreviewing = false;
        }
    }

    private synchronized void stopPreview() {
        if (mCameraDevice != null && mPreviewing) {
            mCameraDevice.stopPreview();
            mPreviewing = false;
        }
    }

    private synchronized void closeCamera() {
        if (mCameraDevice != null) {
            // The CameraHolder release comes first, then the device, and mPreviewing is cleared so
            // no later call uses the released object.
            CameraHolder.instance().release();
            mCameraDevice.setZoomChangeListener(null);
            mCameraDevice.release();
            mCameraDevice = null;
            mPreviewing = false;
        }
    }

    private void stopSensors() {
        // Null until startSensors or checkSensors has run, and then there is nothing to
        // unregister.
        if (sensorManager == null) {
            return;
        }

        if (gravitySensor != null) {
            sensorManager.unregisterListener(this, gravitySensor);
        }

        if (magneticSensor != null) {
            sensorManager.unregisterListener(this, magneticSensor);
        }
    }

    @Override
    public void onBackFragment() {

        // A query still in progress is cancelled before the base class handles the back
        // navigation.
        if (queryAR != null && queryAR.getStatus() != AsyncStatus.FINISHED) {
            queryAR.cancel(true);
        }
        super.onBackFragment();
    }




}
