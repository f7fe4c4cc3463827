/*
 * Tests the AR screen on a simulated device: a back camera mounted at 90 degrees, a display
 * rotated to 90 degrees, an accelerometer and a magnetometer. Tests launch the activity, send a
 * GPS fix and read the markers the AugmentedView builds from the stub server's point-of-interest
 * layers. They cover drawing when the device faces north, touching a marker through to the route
 * page, new queries after moving more than a kilometre, how QueryArPoi reports or stays silent
 * once cancelled, and the sensor and location listeners when the screen is left and resumed.
 * Requests are counted through StubServer.requests, which tests clear before the part they check.
 */
package th.co.garrerix.mot58.mixare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import Gissoft.UnitAdapter.WebMercator;
import Gissoft.UnitConverter.CoordinateConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import stubserver.StubServer;
import th.co.garrerix.mot58.Ar.ArDetailDialog;
import th.co.garrerix.mot58.Ar.QueryArPoi;
import th.co.garrerix.mot58.AppRun;
import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;
import th.co.garrerix.mot58.MainActivity;
import th.co.garrerix.mot58.R;
import th.co.garrerix.mot58.WebFragment.FindLocationFragment;

/** The AR screen on a phone held in landscape, at a spot with points of interest around it. */
@RunWith(RobolectricTestRunner.class)
public class ArTest {
    /**
     * The device's position for most tests; the stub points of interest lie around it.
     */
    static final double LAT = 13.7563;
    static final double LON = 100.5018;
    /**
     * Base URL of the feature layers; a layer index is appended to it, as in the mapVisible key
     * below.
     */
    static final String LAYER = "http://gis-server.example/arcgis/rest/services/AR_POI/FeatureServer/";
    /** About 1 m of latitude, in degrees. */
    static final double METRE = 1 / 110600.0;

    private final Context app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private MainActivity activity;

    /**
     * Camera 0 is registered as a back camera and the sensors are added before launch, so the AR
     * screen finds them.
     */
    @Before
    public void deviceWithCameraSensorsAndGps() {
        AppRun.startServer();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())
                .setRotation(Surface.ROTATION_90);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /**
     * The fix is sent after launch; the AugmentedView is the first child of frameAr, and the
     * progress bar is gone once markers are ready.
     */
    private AugmentedView startAt(double lat, double lon) {
        activity = AppRun.launchAndWait();
        fix(lat, lon);
        View screen = AppRun.screen(activity).getView();
        AugmentedView view = (AugmentedView) ((ViewGroup) screen.findViewById(R.id.frameAr)).getChildAt(0);
        AppRun.waitUntil(() -> screen.findViewById(R.id.relPregressBar).getVisibility() == View.GONE);
        return view;
    }

    /**
     * The fix carries the current wall-clock and elapsed-realtime times.
     */
    private void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Compares whole lists, so titles must match in count and order.
     */
    private static void waitForTitles(AugmentedView view, String... titles) {
        AppRun.waitUntil(() -> titles(view).equals(List.of(titles)));
    }

    /**
     * Returns an empty list while markerList is still null.
     */
    private static List<String> titles(AugmentedView view) {
        List<String> titles = new ArrayList<>();
        if (view.markerList != null) {
            view.markerList.forEach(marker -> titles.add(marker.getTitle()));
        }
        return titles;
    }

    /** Readings of a device held upright, its back camera towards the north. */
    private void faceNorth() {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Thirty pairs of the same readings with rising timestamps.
        for (int i = 0; i < 30; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(i).setValues(new float[]{9.81f, 0, 0}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer).setTimestamp(i).setValues(new float[]{-10f, 0, -40f}).build());
        }
    }

    @Test
    public void fixShowsNearbyMarkersAndTouchedCardOpensRoute() {
        AugmentedView view = startAt(LAT, LON);
        // Marker 0 is about 200 m away and marker 3 about 600 m, each within 5 m.
        waitForTitles(view, "Police station North", "Hospital East", "Bus stop South", "Service point West");
        assertEquals(200, view.markerList.get(0).getDistance(), 5);
        assertEquals(600, view.markerList.get(3).getDistance(), 5);
        // Icons: the layer renderer's by TYPE, then the layer's single symbol, then the pin.
        int[] colours = {Color.rgb(200, 30, 30), Color.rgb(30, 160, 60), Color.rgb(130, 40, 170),
                Color.rgb(30, 90, 220)};
        for (int i = 0; i < colours.length; i++) {
            Bitmap icon = view.markerList.get(i).getBitmap();
            assertEquals(view.markerList.get(i).getTitle(), colours[i],
                    icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }
        // The expected display orientation comes from (90 - 90 + 360) % 360 = 0, the usual
        // back-camera formula with the sensor at 90 and the display at 90.
        Camera camera = CameraHolder.instance().open(0);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(0, shadowOf(camera).getDisplayOrientation());

        faceNorth();
        Map<Bitmap, float[]> drawn = new HashMap<>();
        int[] radarDots = {0};
        // Records the centre point of every bitmap drawn and counts yellow circles, the radar
        // dots, without drawing anything.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.put(bitmap, new float[]{left + bitmap.getWidth() / 2f, top + bitmap.getHeight() / 2f});
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (paint.getColor() == Color.YELLOW) {
                    radarDots[0]++;
                }
            }
        };
        view.draw(canvas);
        IconMarker ahead = view.markerList.get(0);
        float[] centre = drawn.get(ahead.getBitmap());
        // Facing north, the north marker is drawn within 5% of the view's width from its
        // horizontal centre.
        assertEquals(view.getWidth() / 2f, centre[0], view.getWidth() * 0.05f);
        for (IconMarker aside : view.markerList.subList(1, 4)) {
            float[] at = drawn.get(aside.getBitmap());
            // Markers to the east, south and west are either not drawn or drawn outside the view's
            // width.
            assertTrue(aside.getTitle(), at == null || at[0] < 0 || at[0] > view.getWidth());
        }
        // One yellow radar dot for each of the four markers.
        assertEquals(4, radarDots[0]);

        // A touch at the north marker's drawn centre opens the detail dialog for it alone, hence
        // page 1/1.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ArDetailDialog);
        ViewPager pager = dialog.findViewById(R.id.view_pager);
        AppRun.waitUntil(() -> pager.getChildCount() == 1);
        View card = pager.getChildAt(0);
        assertEquals("Police station North", ((TextView) card.findViewById(R.id.txvDetail)).getText().toString());
        assertEquals("200 ม.", ((TextView) card.findViewById(R.id.txvDistance)).getText().toString());
        assertEquals("1/1", ((TextView) card.findViewById(R.id.txvPage)).getText().toString());

        // Clicking the card switches to the find-location screen and closes the dialog; the URL
        // template is filled with the start and target points in Web Mercator, an empty third
        // value and the title.
        card.findViewById(R.id.llyDialogAr).performClick();
        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof FindLocationFragment);
        assertFalse(dialog.isShowing());
        assertTrue(activity.getNavigationView().getMenu().findItem(R.id.menuFindLocation).isChecked());
        WebView web = AppRun.screen(activity).getView().findViewById(R.id.webView);
        WebMercator start = CoordinateConverter.LLT2WebMercator(LAT, LON);
        WebMercator target = CoordinateConverter.LLT2WebMercator(ahead.getLatitude(), ahead.getLongitude());
        String template = AppConfig.getInstance().getConfig(activity).getFindLocationConfig().getUrlWithLocation();
        assertEquals(String.format(template, start.X, start.Y, "", target.X, target.Y, "Police station North"),
                shadowOf(web).getLastLoadedUrl());
        // Leaving the AR screen releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void queryKeepsTheSavedRadiusAndSkipsHiddenLayers() {
        // The saved radius is raised to 1500 m and layer 0 is hidden before launch.
        AppPreferences.putPreference(app, "bufferAr", 1500);
        AppPreferences.putPreference(app, "mapVisible" + LAYER + "0", false);
        StubServer.requests().clear();
        AugmentedView view = startAt(LAT, LON);
        waitForTitles(view, "Bus stop South", "Pier North");
        // The hidden layer is never queried; the visible layer's query carries the layer's token.
        assertFalse(StubServer.requests().stream().anyMatch(r -> r.contains("FeatureServer/0/query")));
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.contains("FeatureServer/1/query")
                && r.contains("token=token-transport")));
    }

    @Test
    public void movingOverOneKilometreQueriesAgainAndLessOnlyUpdatesDistances() throws Exception {
        AugmentedView view = startAt(LAT, LON);
        waitForTitles(view, "Police station North", "Hospital East", "Bus stop South", "Service point West");

        StubServer.requests().clear();
        // 1500 m from where the last query was made is over one kilometre, so both layers are
        // queried again and only Pier North is in range, about 500 m away.
        fix(LAT + 1500 * METRE, LON);
        waitForTitles(view, "Pier North");
        assertEquals(500, view.markerList.get(0).getDistance(), 10);
        assertEquals(2, StubServer.requests().stream().filter(r -> r.contains("/query")).count());

        StubServer.requests().clear();
        // This move is only 200 m from the last query point, so the distance is updated to about
        // 700 m and no new query is made.
        fix(LAT + 1700 * METRE, LON);
        AppRun.waitUntil(() -> Math.abs(view.markerList.get(0).getDistance() - 700) < 10);
        // The sleep and the empty wait give any late query time to reach the request log before
        // the final assertions.
        Thread.sleep(300);
        AppRun.waitUntil(() -> true);
        assertEquals(List.of("Pier North"), titles(view));
        assertTrue(StubServer.requests().isEmpty());
    }

    /**
     * Counts logged requests whose text contains the given part.
     */
    private static long requested(String part) {
        return StubServer.requests().stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void queryReportsOnceEveryLayerHasAnsweredAndNothingOnceCancelled() throws Exception {
        activity = AppRun.launchAndWait();
        List<Integer> reported = new ArrayList<>();
        new QueryArPoi(activity, LAT, LON, pois -> reported.add(pois.size())).execute();
        AppRun.waitUntil(() -> !reported.isEmpty());
        Thread.sleep(300);
        AppRun.waitUntil(() -> true);
        // One report with four points, and nothing more after the wait.
        assertEquals(List.of(4), reported);

        // Cancelled with both layers loaded and their feature queries still out.
        StubServer.requests().clear();
        QueryArPoi cancelled = new QueryArPoi(activity, LAT, LON, pois -> reported.add(pois.size()));
        cancelled.execute();
        // Waits for both layers' ?f=json requests; the sleep and idle let their answers be handled
        // so the feature queries go out before the cancel.
        while (requested("?f=json") < 2) {
            Thread.sleep(5);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.cancel(true);
        // Both feature queries still reach the server, yet the cancelled task adds nothing to
        // reported.
        AppRun.waitUntil(() -> requested("/query") == 2);
        Thread.sleep(300);
        AppRun.waitUntil(() -> true);
        assertEquals(List.of(4), reported);
    }

    @Test
    public void answerAfterTheScreenIsLeftTurnsSensorsAndLocationBackOnOnlyOnReturn() throws Exception {
        activity = AppRun.launchAndWait();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        StubServer.requests().clear();
        // The fix starts a query, and the settings screen is opened before its answers come back.
        fix(LAT, LON);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.menuSetting, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        AppRun.waitUntil(() -> requested("/query") == 2);
        Thread.sleep(300);
        AppRun.waitUntil(() -> true);
        // After the answers arrive off-screen, no sensor or location listener is registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // Returning to the resumed AR screen registers the fragment with the sensors again and one
        // location listener.
        activity.onBackPressed();
        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof ARFragment && AppRun.screen(activity).isResumed());
        assertTrue(shadowOf(sensors).hasListener((ARFragment) AppRun.screen(activity)));
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
    }
}
