/*
 * Drives MainActivity through its drawer and BaseFragmentManager against StubServer, checking the
 * screen stack. The first test opens every screen from the menu and checks the stack depth. It
 * then checks that re-picking the bottom screen drops all above it and that back returns one
 * screen. It also checks that back on the last screen shows the exit dialog, whose cancel keeps
 * the activity and whose confirm finishes it. The second test empties the stack and calls
 * replaceFragment directly.
 */
package th.co.garrerix.mot58;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import th.co.garrerix.mot58.BaseFragment.BaseFragment;
import th.co.garrerix.mot58.BaseFragment.BaseFragmentManager;
import th.co.garrerix.mot58.Usermanual.UserManualFragment;
import th.co.garrerix.mot58.WebFragment.AboutFragment;
import th.co.garrerix.mot58.WebFragment.FindLocationFragment;
import th.co.garrerix.mot58.WebFragment.SearchNearbyFragment;
import th.co.garrerix.mot58.WebFragment.SettingFragment;
import th.co.garrerix.mot58.mixare.ARFragment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void menuOpensEachScreenAndBackLeavesThenAsksToExit() {
        AppRun.startServer();
        MainActivity activity = AppRun.launchAndWait();
        // Paired by index with screens below, so the two arrays must keep the same order and
        // length.
        int[] items = {R.id.menuFindLocation, R.id.menuNearby, R.id.menuContact, R.id.menuHowTo,
                R.id.menuSetting};
        Class<?>[] screens = {FindLocationFragment.class, SearchNearbyFragment.class,
                AboutFragment.class, UserManualFragment.class, SettingFragment.class};
        for (int i = 0; i < items.length; i++) {
            AppRun.pick(activity, items[i]);
            assertEquals(screens[i], AppRun.screen(activity).getClass());
        }
        // Six is the AR start screen plus the five screens picked in turn.
        assertEquals(6, BaseFragmentManager.getInstance().getCount());

        // The earlier AR screen is taken off the stack with everything above it, not stacked twice.
        AppRun.pick(activity, R.id.menuAr);
        assertTrue(AppRun.screen(activity) instanceof ARFragment);
        // AR sat at the bottom, so re-picking it removes all five screens above it.
        assertEquals(1, BaseFragmentManager.getInstance().getCount());

        AppRun.pick(activity, R.id.menuSetting);
        activity.onBackPressed();
        // Back runs through the fragment manager, so the test waits for AR to be resumed again
        // before counting.
        AppRun.waitUntil(() -> AppRun.screen(activity) instanceof ARFragment
                && AppRun.screen(activity).isResumed());
        assertEquals(1, BaseFragmentManager.getInstance().getCount());

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The Thai prompt asking whether to leave the app, read from the config's exit message.
        assertEquals("ต้องการออกจากแอปหรือไม่",
                ((TextView) exit.findViewById(R.id.txv_message)).getText().toString());
        Button cancel = exit.findViewById(R.id.btnCancel);
        assertEquals("ยกเลิก", cancel.getText().toString());
        // Cancel only closes the dialog, and the activity keeps running.
        cancel.performClick();
        assertFalse(activity.isFinishing());

        // A second back at the last screen shows a new dialog, whose confirm button reads "ออก"
        // (exit).
        activity.onBackPressed();
        Button confirm = ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm);
        assertEquals("ออก", confirm.getText().toString());
        confirm.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replaceStartsOnAnEmptyStackAndStacksDeeperThanTheShownScreens() {
        AppRun.startServer();
        MainActivity activity = AppRun.launchAndWait();
        BaseFragmentManager manager = BaseFragmentManager.getInstance();
        manager.removeAllFragment();
        // Removal is not immediate, so the test waits for the count to reach 0 before peeking.
        AppRun.waitUntil(() -> manager.getCount() == 0);
        assertNull(manager.PeekFragment());

        BaseFragment[] screens = {new SettingFragment(), new SearchNearbyFragment(), new UserManualFragment()};
        for (BaseFragment screen : screens) {
            manager.replaceFragment(screen);
            // Each screen must be on show before the next replace, so the stack grows in this
            // order.
            AppRun.waitUntil(() -> AppRun.screen(activity) == screen);
        }
        // Three different screens stack to a depth of 3, with the last one on top.
        assertEquals(3, manager.getCount());
        assertTrue(manager.PeekFragment() instanceof UserManualFragment);

        // The earlier settings screen goes with everything above it.
        manager.replaceFragment(new SettingFragment());
        // The settings screen at the bottom is removed with the two above it, leaving only the new
        // one.
        AppRun.waitUntil(() -> manager.getCount() == 1 && AppRun.screen(activity) instanceof SettingFragment);
    }
}
