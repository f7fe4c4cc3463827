/*
 * Checks pieces the main activity hosts. ArDetailDialog2 pages through touched markers one card at
 * a time. PreviewFullImageAdapter shows an image URL and turns a video link into a tappable
 * thumbnail. AppConfig.setLang picks the Thai config only for codes ending in TH. Each test starts
 * StubServer and waits for the first screen, so the config is loaded before use.
 */
package th.co.garrerix.mot58;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import th.co.garrerix.mot58.Ar.ArDetailDialog2;
import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Usermanual.PreviewFullImageAdapter;
import th.co.garrerix.mot58.mixare.IconMarker;

@RunWith(RobolectricTestRunner.class)
public class OfferedTest {

    /**
     * The cast requires the id to name a TextView in the dialog's layout.
     */
    private static String text(ArDetailDialog2 dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void singleCardDialogStepsThroughMarkersAndStopsAtTheEnds() {
        AppRun.startServer();
        MainActivity activity = AppRun.launchAndWait();
        ArrayList<IconMarker> markers = new ArrayList<>();
        // The same text goes in title, detail and url, so the detail check holds whichever of them
        // the dialog shows. The distance is 850 metres.
        markers.add(new IconMarker("1", "Police station", "Police station", "Police station", "1",
                13.76, 100.50, 0, 850));
        markers.add(new IconMarker("2", "Pier", "Pier", "Pier", "2", 13.77, 100.51, 0, 1234));
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.pin_blue2);
        // Only the first marker gets an icon, and the dialog must show that same bitmap object.
        markers.get(0).setBitmap(icon);

        ArDetailDialog2 dialog = new ArDetailDialog2(activity, markers);
        // The dialog shows itself from its constructor.
        assertTrue(dialog.isShowing());
        assertEquals("Police station", text(dialog, R.id.txvDetail));
        // 850 metres shows in metres, while 1234 metres below shows as 1.23 km with two decimals.
        assertEquals("850 ม.", text(dialog, R.id.txvDistance));
        assertSame(icon, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imvIcon)).getDrawable()).getBitmap());
        View previous = dialog.findViewById(R.id.imvPre);
        View next = dialog.findViewById(R.id.imvNext);
        // On the first of two cards, only next is enabled.
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());

        next.performClick();
        assertEquals("Pier", text(dialog, R.id.txvDetail));
        assertEquals("1.23 กม.", text(dialog, R.id.txvDistance));
        assertTrue(previous.isEnabled());
        // At the last card the arrows swap: previous is enabled and next is not.
        assertFalse(next.isEnabled());
        previous.performClick();
        assertEquals("Police station", text(dialog, R.id.txvDetail));

        // Tapping outside the card closes the dialog.
        dialog.findViewById(R.id.transparentScreen).performClick();
        assertFalse(dialog.isShowing());

        // With one marker there is nowhere to go, so both arrows start disabled.
        ArDetailDialog2 single = new ArDetailDialog2(activity, new ArrayList<>(markers.subList(1, 2)));
        assertFalse(single.findViewById(R.id.imvPre).isEnabled());
        assertFalse(single.findViewById(R.id.imvNext).isEnabled());
    }

    @Test
    public void urlPagerShowsImagesAndOpensVideoLinks() {
        AppRun.startServer();
        MainActivity activity = AppRun.launchAndWait();
        // Cleared so that the thumbnail check below sees only requests made by this test.
        StubServer.requests().clear();
        String video = "http://www.youtube.com/watch?v=abc123";
        ArrayList<String> urls = new ArrayList<>(List.of("http://gis-server.example/manual/page1.png", video));
        ViewPager pager = new ViewPager(activity);
        // Gives the pager a size and a place in the window so it creates its pages.
        activity.addContentView(pager, new ViewGroup.LayoutParams(400, 300));
        pager.setAdapter(new PreviewFullImageAdapter(activity, urls));
        AppRun.waitUntil(() -> pager.getChildCount() == 2);

        ImageView image = null;
        ImageView thumbnail = null;
        for (int i = 0; i < 2; i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // Page order is not relied on: the video thumbnail is the page with a click listener,
            // and the plain image has none.
            if (page.hasOnClickListeners()) {
                thumbnail = page;
            } else {
                image = page;
            }
        }
        ImageView shown = image;
        // The image loads in the background, so the test waits for a drawable before reading
        // pixels.
        AppRun.waitUntil(() -> shown.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The width and the pixel colour match the image StubServer returns for page1.png.
        assertEquals(64, bitmap.getWidth());
        assertEquals(android.graphics.Color.rgb(20, 120, 200), bitmap.getPixel(32, 24));
        // The thumbnail URL is built from the v parameter, so abc123 becomes
        // img.youtube.com/vi/abc123/0.jpg.
        AppRun.waitUntil(() -> StubServer.requests().contains("img.youtube.com/vi/abc123/0.jpg"));

        // Tapping the thumbnail opens the original watch URL with ACTION_VIEW, not the thumbnail.
        thumbnail.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(video, opened.getDataString());
    }

    @Test
    public void setLangSelectsThaiOnlyForCodesEndingInTH() {
        AppRun.startServer();
        MainActivity activity = AppRun.launchAndWait();
        AppConfig config = AppConfig.getInstance();
        // en_US ends in US, so the non-Thai config is used.
        config.setLang(activity, "en_US");
        assertSame(config.getConfig(false), config.getConfig(activity));
        config.setLang(activity, "th_TH");
        assertSame(config.getConfig(true), config.getConfig(activity));
        // "th" alone does not end in TH in upper case, so it falls back to the non-Thai config.
        config.setLang(activity, "th");
        assertSame(config.getConfig(false), config.getConfig(activity));
    }
}
