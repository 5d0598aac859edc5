/*
 * Follows the app's start in four runs. A first run checks the areas SplashActivity stores in the
 * xUtils database and walks the two-page guide to MainActivity. Later runs are marked guided. They
 * log the saved member into XMPP, or clear the saved login when the password is refused. With the
 * XMPP port blocked by a security manager, Main opens unconnected and the next login connects.
 */
package com.telnonor.unicom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.DbUtils;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.utils.XMPPUtils;
import com.telnonor.unicom.vo.homepage.RegionVo;

import org.junit.Test;

import java.security.Permission;
import java.util.List;

/** J1: the start, from SplashActivity to MainActivity. */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstRunStoresTheAreasAndGuidesToMain() throws Exception {
        SplashActivity splash = startSplash();
        DbUtils db = DbUtils.create(app);
        // Two areas are expected, read in stored order: the first checked by name, the second by
        // its ZD_ID.
        assertEquals(2, areas(db).size());
        assertEquals("东区", areas(db).get(0).getNAME());
        assertEquals("A02", areas(db).get(1).getZD_ID());

        GuideActivity guide = followNext(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
        ViewPager pager = guide.findViewById(R.id.guide_view_page);
        ViewGroup dots = guide.findViewById(R.id.guide_dots_group);
        View go = guide.findViewById(R.id.login_go);
        // One dot per guide page; the enabled dot marks the current page, and the go button shows
        // only on the last page.
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        assertEquals(View.GONE, go.getVisibility());

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        assertEquals(View.VISIBLE, go.getVisibility());

        go.performClick();
        // The go button records isGuided before starting Main; startLaterRun sets the same flag so
        // later runs skip the guide.
        assertTrue(sp().getBoolean("isGuided", false));
        followNext(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunLogsTheSavedMemberIntoXmppAndOpensMain() {
        storeLogin();
        SplashActivity splash = startLaterRun();
        assertTrue(XMPPUtils.getInstance(app).getConnection().isAuthenticated());
        assertEquals(MOBILE, sp().getString("name", ""));
        assertEquals(PASSWORD, sp().getString("pwd", ""));
        assertFalse(sp().getString("MEMBER_ID", "").isEmpty());
        followNext(splash, MainActivity.class);
    }

    @Test
    public void laterRunWithAWrongSavedPasswordClearsTheLogin() {
        storeLogin();
        // Overwrites the saved password after storeLogin, so the server refuses the login and
        // every saved login key must be gone afterwards.
        sp().edit().putString("pwd", "wrong1").commit();
        SplashActivity splash = startLaterRun();
        for (String key : new String[] {"name", "pwd", "MEMBER_ID", "HEAD_ICON"}) {
            assertFalse(key, sp().contains(key));
        }
        followNext(splash, MainActivity.class);
    }

    @Test
    public void aFirstConnectThatFailsIsTriedAgainAtTheNextLogin() {
        storeLogin();
        // Only this port is refused below, so the app's other connections to the backend still
        // open while XMPP cannot.
        int xmppPort = backend.xmppPort();
        // the network is out while the app starts: no connection to the XMPP server can be opened
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other permission check pass, including the one
            // setSecurityManager(null) needs in the finally block to remove this manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkConnect(String host, int port) {
                if (port == xmppPort) {
                    throw new SecurityException("network unavailable");
                }
            }
        });
        SplashActivity splash;
        try {
            splash = startLaterRun();
        } finally {
            // Removed in finally so a failing start cannot leave connections blocked for later
            // tests.
            System.setSecurityManager(null);
        }
        // Splash still leads to Main although the connection never opened.
        assertFalse(heldXmppConnection().isConnected());
        followNext(splash, MainActivity.class);
        // the network is back: the member's next login connects
        assertEquals(1, XMPPUtils.getInstance(app).userLogin(app, MOBILE, PASSWORD));
        assertTrue(heldXmppConnection().isAuthenticated());
    }

    /** A guided run: Splash's animation ends, VersionUtils logs in on its thread and starts Main. */
    private SplashActivity startLaterRun() {
        // commit writes synchronously, so the flag is stored before SplashActivity reads it.
        sp().edit().putBoolean("isGuided", true).commit();
        return startSplash();
    }

    private static List<RegionVo> areas(DbUtils db) {
        try {
            return db.findAll(RegionVo.class);
        } catch (Exception e) {
            // Database errors become an AssertionError, so the helper can be used inside
            // expressions without a throws clause.
            throw new AssertionError(e);
        }
    }

    /** A finger dragging the pager from right to left. */
    private void swipeLeft(View pager) {
        // The three events share one down time t and are stamped t, t+100 and t+200 ms at 90, 50
        // and 10 percent of the width, at mid height; on a 1080-pixel pager x runs 972, 540, 108.
        // advance(1000) then lets the pager settle on the next page.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float[] xs = {pager.getWidth() * 0.9f, pager.getWidth() * 0.5f, pager.getWidth() * 0.1f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, actions[i], xs[i], y, 0));
        }
        advance(1000);
    }
}
