package th.co.garrerix.mot58;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Runs the app as a user would: the stand-in server up, MainActivity started, menu picked. */
public final class AppRun {

    public static void startServer() {
        try {
            StubServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper, for the answers of background work, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app with the AR permissions granted. */
    public static MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app and waits for its first screen. */
    public static MainActivity launchAndWait() {
        MainActivity activity = launch();
        waitUntil(() -> screen(activity) != null);
        return activity;
    }

    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
    }

    /** Picks a menu item and lets the screen come up. */
    public static void pick(MainActivity activity, int menuId) {
        MenuItem item = activity.getNavigationView().getMenu().findItem(menuId);
        activity.getNavigationView().getMenu().performIdentifierAction(menuId, 0);
        waitUntil(() -> item.isChecked() && activity.getSupportFragmentManager().getFragments()
                .stream().allMatch(Fragment::isResumed));
    }
}
