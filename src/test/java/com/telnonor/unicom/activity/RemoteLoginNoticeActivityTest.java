/*
 * Checks that a second XMPP login of the same account elsewhere makes the app open
 * RemoteLoginNoticeActivity. Back and an outside touch cannot close that notice, and its quit
 * button ends the app.
 */
package com.telnonor.unicom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.homepage.MessageActivity;
import com.telnonor.unicom.service.PlateFormService;
import com.telnonor.unicom.utils.XMPPUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

public class RemoteLoginNoticeActivityTest extends AppTestBase {

    @Test
    public void secondLoginOfTheSameJidEndsTheSessionAndQuitEndsTheApp() throws Exception {
        storeLogin();
        MessageActivity screen = launch(MessageActivity.class);
        // The app's own XMPP login returns 1 here before the second session logs in.
        assertEquals(1, XMPPUtils.getInstance(screen).userLogin(screen, MOBILE, PASSWORD));

        // A second connection logs in with the same account. It is disconnected once the app has
        // started a screen, even if the wait fails.
        XMPPConnection elsewhere = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", backend.xmppPort(), "im.example"));
        elsewhere.connect();
        elsewhere.login(MOBILE, PASSWORD, "unicom");
        try {
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            elsewhere.disconnect();
        }
        RemoteLoginNoticeActivity notice = followNext(screen, RemoteLoginNoticeActivity.class);
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        long now = SystemClock.uptimeMillis();
        // Touches at (-10, -10) fall outside the notice's window; neither they nor back may finish
        // it.
        notice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -10, -10, 0));
        notice.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, -10, -10, 0));
        assertFalse(notice.isFinishing());

        // Quit ends the app with exit 0, finishing the notice and the screen under it and stopping
        // PlateFormService.
        assertExits(() -> click(notice, R.id.tv_quit));
        assertTrue(notice.isFinishing() && screen.isFinishing());
        assertEquals(PlateFormService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
