/*
 * Checks MainActivity's tab frame after a guided start. Each tab shows only its own fragment, and
 * fragments are added once and then reused. A recreated frame keeps one fragment per visited tab,
 * and back pressed twice ends the app. startMain sets isGuided so that SplashActivity opens Main
 * directly. The helpers read the fragment manager's list, with or without the fragments outside
 * the tab container.
 */
package com.telnonor.unicom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.fragment.FoundFragment;
import com.telnonor.unicom.fragment.HomePageFragment;
import com.telnonor.unicom.fragment.MineFragment;
import com.telnonor.unicom.fragment.ServiceFragment;
import com.telnonor.unicom.service.PlateFormService;
import com.telnonor.unicom.utils.UniversalUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J2: the main frame, reached from SplashActivity on a guided run. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void tabsHideAndShowTheirFragmentsAndTheDeviceIpIsStored() {
        MainActivity main = startMain();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // shown[i] is the class that must be the only visible fragment after tabs[i] is clicked;
        // found comes twice so that it is shown again rather than added again.
        int[] tabs = {R.id.main_service, R.id.main_found, R.id.main_mine, R.id.main_home_page, R.id.main_found};
        Class<?>[] shown = {ServiceFragment.class, FoundFragment.class, MineFragment.class, HomePageFragment.class, FoundFragment.class};
        List<Fragment> first = null;
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // An always-true condition just runs what the main looper holds once, so the tab's
            // fragment transaction has run before the check.
            waitFor(() -> true);
            List<Fragment> added = fragments(main);
            for (Fragment f : added) {
                assertEquals(f.getClass().getSimpleName(), shown[i].isInstance(f), f.isVisible());
            }
            // After the third click, Main holds the home fragment plus those of service, found and
            // mine. The later home and found clicks must add none, so the list stays equal and
            // holds 4.
            if (i == 2) {
                first = added;
            }
        }
        assertEquals(first, fragments(main));
        assertSame(home, fragments(main).get(0));
        assertEquals(4, first.size());

        // The IP is stored asynchronously, so the test waits for the key before comparing it with
        // UniversalUtils.getIP().
        waitFor(() -> sp().contains("ip"));
        assertEquals(UniversalUtils.getIP(), sp().getString("ip", null));
    }

    @Test
    public void receiverShowsTheHomeDotAndBackTwiceWithin3sExits() {
        // With a stored login, the start also logs in over XMPP; that connection is checked below
        // and must close on exit.
        storeLogin();
        MainActivity main = startMain();
        View dot = main.findViewById(R.id.home_page_message_dot);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        main.sendBroadcast(new Intent("android.intent.action.MainActivity"));
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        XMPPConnection held = heldXmppConnection();
        assertTrue(held.isAuthenticated());

        // The first back press only shows the toast and keeps the screen open. The second calls
        // System.exit(0), which assertExits catches.
        assertExits(() -> {
            back(main);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            back(main);
        });
        // Leaving also unregisters the dot's receiver, stops PlateFormService and disconnects the
        // held connection.
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.MainActivity")).isEmpty());
        assertEquals(PlateFormService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        waitFor(() -> !held.isConnected() && !held.isAuthenticated());
    }

    @Test
    public void aRecreatedMainKeepsOneFragmentPerTabAndShowsTheTabItWasOn() throws Exception {
        storeAreas();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Main is built directly here, without the splash. Each wait lets the loading dialog, the
        // fragment tagged "dialog", go away before the next step.
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dialog") == null);
        controller.get().findViewById(R.id.main_found).performClick();
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dialog") == null);

        controller.recreate(); // the screen is rotated
        MainActivity main = controller.get();
        waitFor(() -> true);
        // After recreation only the fragments of the two visited tabs, home and found, remain, and
        // found, the tab it was on, stays visible.
        assertEquals(2, tabFragments(main).size());
        for (Fragment f : tabFragments(main)) {
            assertEquals(f.getClass().getSimpleName(), f instanceof FoundFragment, f.isVisible());
        }
        main.findViewById(R.id.main_home_page).performClick();
        waitFor(() -> true);
        for (Fragment f : tabFragments(main)) {
            assertEquals(f.getClass().getSimpleName(), f instanceof HomePageFragment, f.isVisible());
        }
    }

    /** The tab fragments that the frame holds (without the loading dialog). */
    private static List<Fragment> tabFragments(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : fragments(main)) {
            // Only fragments in the tab container count, which leaves out the loading dialog.
            if (f.getId() == R.id.fragment_container) {
                tabs.add(f);
            }
        }
        return tabs;
    }

    /** A guided run, logged in when a login is stored: Splash stores the areas and opens Main. */
    private MainActivity startMain() {
        sp().edit().putBoolean("isGuided", true).commit();
        return followNext(startSplash(), MainActivity.class);
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static List<Fragment> fragments(MainActivity main) {
        List<Fragment> added = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The manager's list can hold null slots; they are skipped.
            if (f != null) {
                added.add(f);
            }
        }
        return added;
    }
}
