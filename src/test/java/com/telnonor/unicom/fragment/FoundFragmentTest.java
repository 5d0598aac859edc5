/*
 * Robolectric tests of the found tab in MainActivity: which modules it lists and in what order,
 * which screen each module opens, and how the tab handles a discover-items reply that cannot be
 * read or that arrives after the activity is destroyed. A test reaches the tab through
 * MainActivity. It either launches the activity directly or builds it through an
 * ActivityController when it must drive the lifecycle itself. Tests that replace the items
 * endpoint's answer restore the default answer in a finally block, so a failing assertion cannot
 * leave later tests with the altered reply.
 */
package com.telnonor.unicom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.MainActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.found.ShakeILikeActivity;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.backend.Backend;

public class FoundFragmentTest extends AppTestBase {

    /**
     * Set before any click is checked, because nextStarted and followNext read the started
     * activities from it.
     */
    private MainActivity main;

    /** The modules and separators, in the order the found tab shows them. */
    private LinearLayout openFoundTab() throws Exception {
        // Areas are stored before MainActivity is launched, so they are in place when it starts.
        storeAreas();
        main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.main_found)).performClick();
        // The tab fills firstLayout only after its items arrive, so reading it earlier would give
        // null or an empty layout.
        waitFor(() -> main.findViewById(R.id.firstLayout) != null
                && ((LinearLayout) main.findViewById(R.id.firstLayout)).getChildCount() > 0);
        // The first child of firstLayout is the container whose own children are the modules and
        // separators.
        return (LinearLayout) ((LinearLayout) main.findViewById(R.id.firstLayout)).getChildAt(0);
    }

    @Test
    public void modulesShowInOrderAndOpenTheirLinkOrTheShakeScreen() throws Exception {
        // Logged in first because the last module's link carries the member's ID.
        storeLogin();
        LinearLayout modules = openFoundTab();
        // split, 扫一扫, 摇一摇, split (a thin line and a gap), 活动专区
        assertEquals(6, modules.getChildCount());
        // With six children, index 1 is the scan module, 2 the shake module and 5 the activity
        // module, while 0, 3 and 4 are separators.
        assertEquals("扫一扫", text(modules.getChildAt(1), R.id.found_item_title));
        assertEquals("扫码看优惠", text(modules.getChildAt(1), R.id.found_item_content));
        assertEquals("摇一摇", text(modules.getChildAt(2), R.id.found_item_title));
        // The shake module has no subtitle, so its content view is hidden rather than shown empty.
        assertEquals(View.GONE, modules.getChildAt(2).findViewById(R.id.found_item_content).getVisibility());
        assertEquals("活动专区", text(modules.getChildAt(5), R.id.found_item_title));

        modules.getChildAt(5).performClick();
        Intent web = nextStarted(main, WebViewActivity.class);
        // The expected ID is read from the backend's record for MOBILE, so the link follows
        // whatever member that record holds.
        assertEquals("http://203.0.113.10/FHAPP/discover.do?MEMBER_ID=" + backend.member(MOBILE).get("ID").getAsString(),
                web.getStringExtra("url"));

        modules.getChildAt(2).performClick();
        nextStarted(main, ShakeILikeActivity.class);
    }

    /** The stand-in's endpoint of the discover items; a test that changes its answer puts the stand-in's back. */
    private static final String ITEMS = "/FHAPP/discoverPage/items";

    /** MainActivity on the home tab, once the home tab has loaded and closed its loading dialog. */
    private ActivityController<MainActivity> mainOnHome() throws Exception {
        storeAreas();
        // Built through a controller rather than launch so that the caller can later pause, stop
        // and destroy this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // Both conditions are needed: the title shows that the home items arrived, and the missing
        // "dialog" fragment shows that the home loading dialog is closed, so any dialog found
        // later belongs to the found tab.
        waitFor(() -> text(home, R.id.home_page_plate1_title) != null
                && home.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        return controller;
    }

    @Test
    public void aReplyThatCannotBeReadClosesTheLoadingDialog() throws Exception {
        // "datas" is the string "none" instead of an array, so the reply cannot be read as items.
        backend.post(ITEMS, p -> Backend.ok("datas", "none"));
        try {
            main = mainOnHome().get();
            main.findViewById(R.id.main_found).performClick();
            waitFor(() -> "服务器错误！".equals(ShadowToast.getTextOfLatestToast()));
            // The condition holds at once; the call only gives the main looper another turn, so
            // anything queued behind the toast runs before the dialog is checked.
            waitFor(() -> true);
            assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        } finally {
            // Restores the default reply built from the "discoverPage" array.
            backend.post(ITEMS, p -> Backend.ok("datas", backend.array("discoverPage")));
        }
    }

    @Test
    public void aReplyThatComesAfterTheAppIsLeftIsDropped() throws Exception {
        // Counted down only after the activity is destroyed, and until then the items handler
        // stays inside await.
        CountDownLatch left = new CountDownLatch(1);
        backend.post(ITEMS, p -> {
            // The 20-second limit stops the handler from blocking for good if the test fails
            // before the latch is released.
            left.await(20, TimeUnit.SECONDS);
            return Backend.ok("datas", backend.array("discoverPage"));
        });
        try {
            ActivityController<MainActivity> controller = mainOnHome();
            controller.get().findViewById(R.id.main_found).performClick();
            // Waiting for firstLayout ensures the found tab exists and its request is held on the
            // latch before the activity goes away.
            waitFor(() -> controller.get().findViewById(R.id.firstLayout) != null);
            controller.pause().stop().destroy();
            left.countDown();
            // the reply comes within these two seconds, and the main looper runs it
            long end = System.nanoTime() + 2_000_000_000L;
            // No assertion follows: the test only checks that handling the late reply raises
            // nothing.
            waitFor(() -> System.nanoTime() > end);
        } finally {
            backend.post(ITEMS, p -> Backend.ok("datas", backend.array("discoverPage")));
        }
    }

    @Test
    public void theScanModuleOpensTheScanner() throws Exception {
        LinearLayout modules = openFoundTab();
        modules.getChildAt(1).performClick();
        CaptureActivity scanner = followNext(main, CaptureActivity.class);
        // The scanner has not finished itself right after it came up.
        assertFalse(scanner.isFinishing());
    }
}
