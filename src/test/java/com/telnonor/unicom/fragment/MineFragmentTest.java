/*
 * Robolectric tests of the mine tab of MainActivity: its header for a guest and for a logged-in
 * member, which screen or link each row opens, and how it handles an unreadable items answer and
 * answers that arrive after the activity is destroyed. The row helper finds a menu row by its
 * visible title. The opened helper clicks a view and returns the simple class name of the activity
 * it started, so each check pairs a title with a screen name.
 */
package com.telnonor.unicom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class MineFragmentTest extends AppTestBase {

    /**
     * Read by row and opened, so it must be set before either is called.
     */
    private Activity main;

    @Test
    public void mineTabShowsTheHeaderAndOpensEachRowsScreen() throws Exception {
        storeAreas();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        createStartedServices();
        main = controller.get();
        main.findViewById(R.id.main_mine).performClick();
        // The menu rows are filled in after the tab opens, so the test waits until first_line has
        // children.
        waitFor(() -> main.findViewById(R.id.first_line) != null && ((ViewGroup) main.findViewById(R.id.first_line)).getChildCount() > 0);
        assertEquals("您好，欢迎来到示例通信！", text(main, R.id.mine_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_login).getVisibility());
        // A guest's package row leads to the login screen.
        assertEquals("LoginActivity", opened(row("我的套餐")));

        storeLogin();
        // The login is stored after the tab is shown, and the header is expected to change only
        // after this pause and resume.
        controller.pause().resume();
        assertEquals(MOBILE, text(main, R.id.mine_name));
        assertEquals(View.GONE, main.findViewById(R.id.mine_login).getVisibility());
        // Each pair is a row title and the simple name of the screen that row should open.
        String[][] screens = {{"我的套餐", "MyPackageActivity"}, {"我的缴费", "MyPayFeeActivity"}, {"我的消息", "MessageActivity"},
                {"我的收藏", "MyCollectionActivity"}, {"我的预约", "MyReservationActivity"}, {"设置", "SettingActivity"}};
        for (String[] screen : screens) {
            assertEquals(screen[1], opened(row(screen[0])));
        }
        assertEquals("PersonalInformationActivity", opened(main.findViewById(R.id.mine_double_arrow)));
        assertEquals("AccountDetailsActivity", opened(main.findViewById(R.id.mine_item_account_details)));
        // The member ID is read from the app at this point, after login, so the expected links use
        // the logged-in member.
        String memberId = app.getMemberId();
        String[] links = {"http://203.0.113.10/FHAPP/points.do?MEMBER_ID=" + memberId + "&MOBILE=" + MOBILE,
                "http://203.0.113.1/FHAPP/myOrderList.do?MEMBER_ID=" + memberId, "http://www.carrier.example/0DZ9RbJ", "http://m.carrier.example/0hfDYmJ"};
        View[] linkViews = {row("积分商城"), main.findViewById(R.id.mine_item_order), main.findViewById(R.id.mine_item_topup), main.findViewById(R.id.mine_item_buy)};
        // The links and the views match by index, so the first link belongs to the "积分商城" row.
        for (int i = 0; i < links.length; i++) {
            linkViews[i].performClick();
            assertEquals(links[i], shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        }
    }

    /** The menu row with this title. */
    private View row(String title) {
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(R.id.first_line).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The text view found is inside the row, so its parent is the clickable row; an absent
        // title makes get(0) throw IndexOutOfBoundsException.
        return (View) found.get(0).getParent();
    }

    /** Clicks the view; the simple name of the screen it opened. */
    private String opened(View view) {
        view.performClick();
        String name = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
        // Keeps what follows the last dot, so "com.telnonor.unicom.activity.MainActivity" gives
        // "MainActivity", and a name without a dot is kept whole.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** An unreadable answer to the items closes the loading dialog; answers after the screen closed are dropped. */
    @Test
    public void badItemsAnswerClosesTheDialogAndLateAnswersAreDropped() throws Exception {
        storeAreas();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        createStartedServices();
        MainActivity screen = controller.get();
        answerWithAGatewayPage();
        screen.findViewById(R.id.main_mine).performClick();
        // Runs the tab switch now, so the fragment is attached and has asked for its items before
        // the wait starts.
        screen.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> "服务器错误！".equals(ShadowToast.getTextOfLatestToast()));
        // Runs any transaction queued while the error was handled before the dialog is checked.
        screen.getSupportFragmentManager().executePendingTransactions();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("dialog"));
        // Reconnects the app to the test backend before the second activity is built.
        backend.pointAppHere();

        // a member the server doesn't know: the account answer is an error
        sp().edit().putString("name", "13900000000").commit();
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        createStartedServices();
        left.get().findViewById(R.id.main_mine).performClick();
        left.get().getSupportFragmentManager().executePendingTransactions();
        // Destroyed right after the tab opened, while its answers are still outstanding.
        left.pause().stop().destroy();
        // No assertion follows: only the handling of answers for a destroyed activity is
        // exercised.
        waitForAnswers();
    }
}
