/*
 * Drives the main activity through its navigation menu and checks each screen it opens: the
 * settings screen (language, search radius and layer visibility), the how-to cards, the contact
 * map, and the two web screens. Each test starts the stub server, launches through AppRun, opens a
 * screen by menu id and reads views from the fragment AppRun.screen reports as current. Dialogs
 * are reached through ShadowDialog.getLatestDialog, so the click that opens a dialog has to come
 * before any read from it. Preferences written in one step, such as isLangThai and bufferAr, are
 * read by screens opened after it, which is why several tests leave a screen and open it again.
 */
package th.co.garrerix.mot58;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import th.co.garrerix.mot58.BaseFragment.BaseFragmentManager;
import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs after every test, so a test that stops the stub server does not leave the next test
     * without it.
     */
    @After
    public void serverBackUp() {
        AppRun.startServer();
    }

    /**
     * The server is started before the launch, so the activity can fetch its config from it.
     */
    private static MainActivity start() {
        AppRun.startServer();
        return AppRun.launchAndWait();
    }

    /**
     * Returns the root view of whichever fragment AppRun reports as current after the pick, so a
     * lookup in it only finds views of that screen.
     */
    private static View open(MainActivity activity, int menuId) {
        AppRun.pick(activity, menuId);
        return AppRun.screen(activity).getView();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the id is not under the parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsLanguageSwitchesTextsAndMenuToEnglish() {
        MainActivity activity = start();
        View settings = open(activity, R.id.menuSetting);
        // Thai is the starting language, and the default 750 m radius is shown with the Thai metre
        // unit.
        assertEquals("ตั้งค่า", text(settings, R.id.txvHeader));
        assertEquals("ไทย", text(settings, R.id.txvValLang));
        assertEquals("750 ม.", text(settings, R.id.txvValBuffer));

        // Clicking the English radio button applies the language at once, with no submit button,
        // as the assertions right after it show.
        settings.findViewById(R.id.llyLang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rdoEng).performClick();
        // The default passed here is true, so the assertion only holds if the key was actually
        // written as false.
        assertFalse(AppPreferences.getPreferenceBoolean(activity, "isLangThai", true));
        assertEquals("Settings", text(settings, R.id.txvHeader));
        assertEquals("Display language", text(settings, R.id.txvLabLang));
        assertEquals("English", text(settings, R.id.txvValLang));
        assertEquals("Search radius", text(settings, R.id.txvLabBuffer));
        assertEquals("AR layers", text(settings, R.id.txvLabLaverVisible));
        assertEquals("750 m", text(settings, R.id.txvValBuffer));
        // Items 0 and 5 are the first and last of the six menu entries, so the menu titles switch
        // language along with the settings screen.
        assertEquals("AR view", activity.getNavigationView().getMenu().getItem(0).getTitle().toString());
        assertEquals("Settings", activity.getNavigationView().getMenu().getItem(5).getTitle().toString());
    }

    @Test
    public void settingsRadiusIsSavedAndShownInMetresOrKilometres() {
        MainActivity activity = start();
        View settings = open(activity, R.id.menuSetting);
        settings.findViewById(R.id.llyBuffer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seek = dialog.findViewById(R.id.seekBuffer);
        // The seek bar's progress is the radius minus 500 m, so the default 750 m sits at 250.
        assertEquals(250, seek.getProgress());
        seek.setProgress(1000);
        // Progress 1000 gives 1000 + 500 = 1500 m, shown as 1.5 with the kilometre unit; the
        // dialog's label changes before submit.
        assertEquals("1.5 กม.", text(dialog.getWindow().getDecorView(), R.id.txvBufferValue));
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The default of 750 would be returned if nothing were saved, so reading 1500 proves that
        // submit wrote the key.
        assertEquals(1500, AppPreferences.getPreferenceInt(activity, "bufferAr", 750));
        assertEquals("1.5 กม.", text(settings, R.id.txvValBuffer));

        settings.findViewById(R.id.llyBuffer).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBuffer)).setProgress(500);
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Progress 500 gives 1000 m, which is still shown in metres, so kilometres are used only
        // above 1000 m.
        assertEquals("1000 ม.", text(settings, R.id.txvValBuffer));
    }

    /**
     * Opens the layer dialog and returns its rows as check boxes, which assumes every row view is
     * a CheckBox.
     */
    private static List<CheckBox> openLayerDialog(View settings) {
        settings.findViewById(R.id.txvLabLaverVisible).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recLayer);
        // The rows are not bound right after the click, so this waits for both layers in the stub
        // config to appear.
        AppRun.waitUntil(() -> list.getChildCount() == 2);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            boxes.add((CheckBox) list.getChildAt(i));
        }
        return boxes;
    }

    @Test
    public void hiddenLayerStaysHiddenOnReturnAfterLanguageSwitchAndRestart() {
        MainActivity activity = start();
        View settings = open(activity, R.id.menuSetting);
        List<CheckBox> boxes = openLayerDialog(settings);
        assertEquals("บริการสาธารณะ", boxes.get(0).getText().toString());
        assertTrue(boxes.get(0).isChecked());
        // Unchecking the first layer and submitting saves it as hidden.
        boxes.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();

        // Leaving for the how-to screen and coming back builds a new settings screen, so the check
        // states below come from saved state and not from the old dialog.
        open(activity, R.id.menuHowTo);
        settings = open(activity, R.id.menuSetting);
        boxes = openLayerDialog(settings);
        assertFalse(boxes.get(0).isChecked());
        assertTrue(boxes.get(1).isChecked());
        // Dismissed so that the next getLatestDialog call returns the language dialog and not this
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        settings.findViewById(R.id.llyLang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rdoEng).performClick();
        // After the switch the labels are in English but the hidden state of the first layer is
        // kept.
        boxes = openLayerDialog(settings);
        assertEquals("Public services", boxes.get(0).getText().toString());
        assertFalse(boxes.get(0).isChecked());

        // A second launch reads the layer visibility through AppConfig, where index 0 is the same
        // layer as the first check box.
        MainActivity restarted = AppRun.launchAndWait();
        assertFalse(AppConfig.getInstance().getConfig(restarted).getArLayer().get(0).IsVisible());
        assertFalse(openLayerDialog(open(restarted, R.id.menuSetting)).get(0).isChecked());
    }

    /**
     * Reads the pixel at the bitmap's middle, e.g. (50, 30) for a 100 by 60 bitmap, and assumes
     * the ImageView holds a BitmapDrawable.
     */
    private static int centreColour(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The dots the indicator draws: for each, whether it is filled. */
    private static List<Boolean> dots(CirclePageIndicator indicator) {
        List<Boolean> dots = new ArrayList<>();
        // The canvas subclass draws nothing; each drawCircle call only records whether its paint
        // is FILL, in call order, on a throwaway 100 by 24 bitmap.
        indicator.draw(new Canvas(Bitmap.createBitmap(100, 24, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(paint.getStyle() == Paint.Style.FILL);
            }
        });
        return dots;
    }

    @Test
    public void howToShowsThreeCardsOfTheLanguageWithDots() {
        MainActivity activity = start();
        View howTo = open(activity, R.id.menuHowTo);
        assertEquals("วิธีใช้งาน", text(howTo, R.id.txvHeader));
        ViewPager pager = howTo.findViewById(R.id.view_pager);
        // Three cards in the pager, told apart in this test by the centre colour of each card's
        // image.
        assertEquals(3, pager.getAdapter().getCount());
        AppRun.waitUntil(() -> pager.getChildCount() > 0);
        ImageView first = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
        // rgb(40, 80, 160) is the centre colour of the Thai first card; the English one checked
        // below is rgb(190, 90, 20).
        assertEquals(Color.rgb(40, 80, 160), centreColour(first));
        CirclePageIndicator indicator = howTo.findViewById(R.id.titles);
        // On page 0 only the first dot is filled; moving to page 1 fills the second dot instead.
        assertEquals(List.of(true, false, false), dots(indicator));
        pager.setCurrentItem(1);
        assertEquals(List.of(false, true, false), dots(indicator));

        // The preference is written directly rather than through the dialog; visiting settings
        // first makes the how-to screen be built again so it reads the new value.
        AppPreferences.putPreference(activity, "isLangThai", false);
        open(activity, R.id.menuSetting);
        ViewPager english = open(activity, R.id.menuHowTo).findViewById(R.id.view_pager);
        AppRun.waitUntil(() -> english.getChildCount() > 0);
        assertEquals(Color.rgb(190, 90, 20),
                centreColour((ImageView) english.getChildAt(english.getChildCount() - 1)));
    }

    @Test
    public void contactPinsTheAddressOnceTheBasemapLoads() {
        MainActivity activity = start();
        View contact = open(activity, R.id.menuContact);
        assertEquals("ติดต่อเรา", text(contact, R.id.txvHeader));
        assertEquals("ที่ตั้งสำนักงาน", text(contact, R.id.txvtitleAddress));
        assertTrue(text(contact, R.id.txvAddress).startsWith("123 ถนนพระราม 1"));
        MapView map = contact.findViewById(R.id.mapView);
        // The overlay appears only once the basemap has loaded, so the test waits for it before
        // reading the centre.
        AppRun.waitUntil(() -> map.getGraphicsOverlays().size() == 1);
        Point centre = map.getViewpointCenter();
        // A 1e-9 tolerance means the viewpoint centre is these exact longitude and latitude
        // values.
        assertEquals(100.5231, centre.getX(), 1e-9);
        assertEquals(13.7466, centre.getY(), 1e-9);
        GraphicsOverlay overlay = map.getGraphicsOverlays().get(0);
        assertEquals(1, overlay.getGraphics().size());
        // The one pin sits exactly on the map's centre point.
        assertEquals(centre, overlay.getGraphics().get(0).getGeometry());

        // Back before the basemap loads: its late answer still pins the left map and breaks nothing.
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.menuContact, 0);
        // Runs the pending transaction so the new contact screen's map view exists before it is
        // looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        MapView left = AppRun.screen(activity).getView().findViewById(R.id.mapView);
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        AppRun.waitUntil(() -> left.getGraphicsOverlays().size() == 1);
        // After the back press the fragment manager's count is back to one, and the late basemap
        // answer has not added to it.
        assertEquals(1, BaseFragmentManager.getInstance().getCount());

        // With the server stopped the basemap cannot load; settings is opened first so the contact
        // screen is built again.
        StubServer.stop();
        open(activity, R.id.menuSetting);
        MapView noBasemap = open(activity, R.id.menuContact).findViewById(R.id.mapView);
        // Waits until the first operational layer is reported as failed to load.
        AppRun.waitUntil(() -> noBasemap.getMap().getOperationalLayers().get(0).getLoadStatus()
                == LoadStatus.FAILED_TO_LOAD);
        // No overlay is added when the basemap fails, so the pin depends on a successful load.
        assertTrue(noBasemap.getGraphicsOverlays().isEmpty());
    }

    @Test
    public void searchNearbyLoadsItsPageWithJavaScriptAndGeolocation() {
        MainActivity activity = start();
        WebView web = open(activity, R.id.menuNearby).findViewById(R.id.webView);
        // The page loaded is the search-nearby URL from the config.
        assertEquals(AppConfig.getInstance().getConfig(activity).getSearchNearByConfig().getUrl(),
                shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertLocationOnlyForItsOwnPage(web);
    }

    /** The page's own origin gets the location; another asking inside the view is refused. */
    private static void assertLocationOnlyForItsOwnPage(WebView web) {
        // Each prompt's callback records whether it allowed the origin; the assertion right after
        // the loop expects the client to answer within the prompt call itself.
        List<Boolean> granted = new ArrayList<>();
        for (String origin : new String[]{"http://gis-server.example/", "http://other.example/"}) {
            shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
                    (asking, allow, retain) -> granted.add(allow));
        }
        // Granted for the first origin and refused for the second, in that order.
        assertEquals(List.of(true, false), granted);
    }

    @Test
    public void findLocationLoadsItsPageInTheCurrentLanguage() {
        MainActivity activity = start();
        // The base URL comes from the config, and the screen adds the language after it.
        String url = AppConfig.getInstance().getConfig(activity).getFindLocationConfig().getUrl();
        WebView web = open(activity, R.id.menuFindLocation).findViewById(R.id.webView);
        // The current language is passed in the fragment as l=th.
        assertEquals(url + "#l=th", shadowOf(web).getLastLoadedUrl());
        assertLocationOnlyForItsOwnPage(web);

        // The preference is written on the application context; opening the nearby screen first
        // makes the find-location screen be built again so it reads the new language.
        AppPreferences.putPreference(RuntimeEnvironment.getApplication(), "isLangThai", false);
        open(activity, R.id.menuNearby);
        web = open(activity, R.id.menuFindLocation).findViewById(R.id.webView);
        assertEquals(url + "#l=en", shadowOf(web).getLastLoadedUrl());
    }
}
