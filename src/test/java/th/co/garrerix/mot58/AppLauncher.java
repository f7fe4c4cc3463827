package th.co.garrerix.mot58;

import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric with the stand-in server up, as the README's start command
 * does, and prints its menu and the screen it opens on. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() {
        AppRun.startServer();
        MainActivity activity = AppRun.launchAndWait();
        Menu menu = activity.getNavigationView().getMenu();
        System.out.println("Menu:");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println((menu.getItem(i).isChecked() ? " * " : "   ") + menu.getItem(i).getTitle());
        }
        System.out.println("Open screen: " + AppRun.screen(activity).getClass().getSimpleName());
        TextView loading = activity.findViewById(R.id.txvProgress);
        System.out.println("It shows: " + loading.getText());
    }
}
