/*
 * Checks start-up. With the stub server up, the activity gets its config from the server, shows
 * six Thai menu items with the AR screen open and its item checked, and saves the served config to
 * mapLayer.txt. A second launch with the server stopped still opens the AR screen from that saved
 * file. With no server and no saved file, a dialog shows the config_unavailable message and its
 * first button finishes the activity.
 */
package th.co.garrerix.mot58;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import th.co.garrerix.mot58.mixare.ARFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The server is up before each test; a test that needs it down stops it itself.
     */
    @Before
    public void setUp() {
        AppRun.startServer();
    }

    @After
    public void serverBackUp() {
        AppRun.startServer();
    }

    @Test
    public void startsFromServerThenFromSavedConfigWhenServerIsDown() throws Exception {
        MainActivity online = AppRun.launchAndWait();
        Menu menu = online.getNavigationView().getMenu();
        String[] titles = {"ค้นหาด้วย AR", "ค้นหาเส้นทาง", "ค้นหาสถานที่ใกล้เคียง", "ติดต่อเรา",
                "วิธีใช้งาน", "ตั้งค่า"};
        // Exactly six items, compared in order with the expected Thai titles.
        assertEquals(titles.length, menu.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
        }
        // The AR screen opens first, and its menu item is checked.
        assertTrue(AppRun.screen(online) instanceof ARFragment);
        assertTrue(menu.getItem(0).isChecked());
        String served = new String(Files.readAllBytes(StubServer.DATA.resolve(
                "config-server.example/TMOTMobileService/QueryConfig.svc/TAEC_Q_MOBILECONFIG/index.json")),
                StandardCharsets.UTF_8);
        // The config is saved without blocking, so the test waits until mapLayer.txt holds the
        // served text.
        AppRun.waitUntil(() -> served.equals(savedConfig()));

        StubServer.stop();
        // This launch relies on mapLayer.txt written in the first half of the same test.
        MainActivity offline = AppRun.launchAndWait();
        assertTrue(AppRun.screen(offline) instanceof ARFragment);
        assertEquals("ค้นหาด้วย AR", offline.getNavigationView().getMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void withoutServerOrSavedConfigTheDialogClosesTheApp() {
        StubServer.stop();
        MainActivity activity = AppRun.launch();
        // The test relies on no saved config existing here; the dialog does not appear at once, so
        // it waits for one.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.config_unavailable),
                ((TextView) dialog.findViewById(R.id.txv_message)).getText().toString());
        ((Button) dialog.findViewById(R.id.btn_choice1)).performClick();
        // The first button closes the app.
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the saved config from app-private files and returns null when the file is missing or
     * unreadable, so the wait above keeps polling until it is written.
     */
    private static String savedConfig() {
        try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput("mapLayer.txt")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
