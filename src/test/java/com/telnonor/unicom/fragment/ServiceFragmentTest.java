/*
 * Robolectric tests of the service tab of MainActivity. They check the account summary and service
 * groups a member sees, what a guest sees and where the guest's buttons lead. They also check how
 * the tab copes with empty, unreadable or late service-group answers. openServiceTab launches
 * MainActivity, switches to the tab and waits for the group section to become visible. The static
 * service helper finds the ServiceFragment among the activity's fragments, or returns null while
 * there is none. The empty-and-unreadable test saves the endpoint's current answer and restores it
 * in a finally block.
 */
package com.telnonor.unicom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.MainActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.homepage.SearchContentActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.activity.service.AccountDetailsActivity;
import com.telnonor.unicom.activity.service.NearTheBusinessHallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import stubs.backend.Backend;

public class ServiceFragmentTest extends AppTestBase {

    private MainActivity openServiceTab() throws Exception {
        storeAreas();
        MainActivity main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.main_service)).performClick();
        // The group section turns visible only once the tab has been set up, so callers see the
        // tab ready.
        waitFor(() -> main.findViewById(R.id.service_plate3_layout).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void memberSeesAccountAndServiceGroupsThatOpenTheirScreens() throws Exception {
        storeLogin();
        MainActivity main = openServiceTab();
        // The account values come after the tab is shown, so the test waits until the charges text
        // is filled.
        waitFor(() -> !text(main, R.id.service_plate2_telephone_charges).isEmpty());
        assertEquals(MOBILE, text(main, R.id.service_plate1_name));
        assertEquals("58.60元", text(main, R.id.service_plate2_telephone_charges));
        assertEquals("1024MB", text(main, R.id.service_plate2_traffic));
        assertEquals("200分钟", text(main, R.id.service_plate2_voice));

        RadioGroup tabs = main.findViewById(R.id.service_plate3_group);
        assertEquals(2, tabs.getChildCount());
        assertEquals("常用服务", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("业务办理", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        // Before any click the checked id is 0; the click below then moves the pager to page 1.
        assertEquals(0, tabs.getCheckedRadioButtonId());
        ViewPager pager = main.findViewById(R.id.service_plate3_view_pager);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        Fragment service = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ServiceFragment).findFirst().get();
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and the item
        // id, so this finds page 0, whose root view is the grid.
        GridView grid = (GridView) service.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.service_plate3_view_pager + ":0").getView();
        assertEquals("附近营业厅", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_tv)).getText().toString());
        // The grid's click handler gets no view here, so it must act on the position alone.
        grid.performItemClick(null, 0, 0);
        // The business-hall screen receives "from" as 0 from this grid.
        assertEquals(0, nextStarted(main, NearTheBusinessHallActivity.class).getIntExtra("from", -1));
        grid.performItemClick(null, 1, 1);
        assertEquals("http://203.0.113.10/FHAPP/service.do?ID=S2", nextStarted(main, WebViewActivity.class).getStringExtra("url"));

        main.findViewById(R.id.service_plate1_layout).performClick();
        nextStarted(main, AccountDetailsActivity.class);
        main.findViewById(R.id.service_plate2_top_up).performClick();
        // The top-up page is opened with "isActivity" set to true.
        assertTrue(nextStarted(main, WebViewActivity.class).getBooleanExtra("isActivity", false));
        main.findViewById(R.id.service_plate2_buy).performClick();
        nextStarted(main, WebViewActivity.class);
        main.findViewById(R.id.title_bar_right).performClick();
        nextStarted(main, SearchContentActivity.class);
    }

    @Test
    public void guestSeesTheWelcomeAndMustLogInToTopUpOrShop() throws Exception {
        MainActivity main = openServiceTab();
        assertEquals("您好，欢迎来到中国联通！", text(main, R.id.service_plate1_name));
        // A guest's charges view is invisible but still takes its space.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.service_plate2_telephone_charges).getVisibility());
        main.findViewById(R.id.service_plate2_top_up).performClick();
        // Both the top-up and the buy buttons send a guest to the login screen.
        nextStarted(main, LoginActivity.class);
        main.findViewById(R.id.service_plate2_buy).performClick();
        nextStarted(main, LoginActivity.class);
    }

    @Test
    public void anEmptyOrUnreadableListOfServiceGroupsClosesTheLoadingDialog() throws Exception {
        String items = "/FHAPP/serverPage/items";
        // The current answer is kept so that the finally block can restore it after the loop
        // replaces it.
        Backend.Endpoint answer = backend.endpoint(items);
        try {
            storeAreas();
            // One pass with an empty array and one with a string that cannot be read as groups.
            for (Object groups : new Object[] {new JsonArray(), "unreadable"}) {
                backend.post(items, p -> Backend.ok("datas", groups));
                MainActivity main = launch(MainActivity.class);
                // The home dialog must be gone before switching, so a dialog found afterwards
                // belongs to the service tab.
                waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") == null);
                ((RadioButton) main.findViewById(R.id.main_service)).performClick();
                waitFor(() -> service(main) != null && main.getSupportFragmentManager().findFragmentByTag("dialog") == null);
                // In both cases no group tabs are built.
                assertEquals(0, ((RadioGroup) main.findViewById(R.id.service_plate3_group)).getChildCount());
            }
        } finally {
            backend.post(items, answer);
        }
    }

    @Test
    public void serviceGroupsAnsweredAfterTheTabIsGoneAreDropped() throws Exception {
        storeAreas();
        // A one-element array lets the lambda hand the fragment out to the assertion below.
        Fragment[] service = new Fragment[1];
        answerOnceLeft("/FHAPP/serverPage/items", () -> {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            ((RadioButton) main.findViewById(R.id.main_service)).performClick();
            waitFor(() -> service(main) != null);
            service[0] = service(main);
            // Torn down while the group answer is still outstanding.
            controller.pause().stop().destroy();
        });
        // After destroy, the fragment is no longer attached to an activity.
        assertNull(service[0].getActivity());
    }

    private static Fragment service(MainActivity main) {
        // Returns the first ServiceFragment in the activity's manager, or null if none is added
        // yet.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ServiceFragment).findFirst().orElse(null);
    }
}
