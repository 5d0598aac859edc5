/*
 * Runs BuyPhoneActivity against the backend. It checks the dialog fragment shown while locating,
 * the two phones listed once located, the two sort headers, keyword search and clearing, and the
 * phone details opened from a row. Failing answers come from answerWithAGatewayPage. The location
 * cases cover a missing fix, leaving early and location services turned off.
 */
package com.telnonor.unicom.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class BuyPhoneActivityTest extends SearchTestBase {

    @Test
    public void listsTheAreasPhonesSortsAndSearches() {
        BuyPhoneActivity a = launch(BuyPhoneActivity.class);
        // The fragment tagged "dialog" is up while a fix is awaited and is removed once the list
        // has loaded.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
        locate();
        waitFor(() -> rows(a).getCount() == 2);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(Arrays.asList("星辰 X1", "星辰 X1 Pro"), shown(a, R.id.item_buy_phone_title));

        // Each header reorders the same two phones: the first puts the Pro first, and the second
        // returns to the plain order.
        a.findViewById(R.id.layout1).performClick();
        waitFor(() -> shown(a, R.id.item_buy_phone_title).equals(Arrays.asList("星辰 X1 Pro", "星辰 X1")));
        a.findViewById(R.id.layout2).performClick();
        waitFor(() -> shown(a, R.id.item_buy_phone_title).equals(Arrays.asList("星辰 X1", "星辰 X1 Pro")));

        type(a, "Pro");
        ((EditText) a.findViewById(R.id.query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(a).getCount() == 1);
        // The row's second button opens the phone details for that row's MOBILE_ID.
        rows(a).getView(0, null, null).findViewById(R.id.item_buy_phone_bt2).performClick();
        Intent phone = nextStarted(a, YuYuePhoneDetailsActivity.class);
        assertEquals("P102", phone.getStringExtra("MOBILE_ID"));
    }

    @Test
    public void clearingTheKeywordListsAllAndAnUnreadableAnswerEndsItsRequest() throws Exception {
        BuyPhoneActivity a = launch(BuyPhoneActivity.class);
        locate();
        waitFor(() -> rows(a).getCount() == 2);
        type(a, "Pro");
        ((EditText) a.findViewById(R.id.query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(a).getCount() == 1);
        a.findViewById(R.id.search_clear).performClick();
        waitFor(() -> rows(a).getCount() == 2);

        // an answer that isn't JSON: a toast, and the sort header and the pull are free again
        answerWithAGatewayPage();
        a.findViewById(R.id.layout1).performClick();
        // The failed sort shows one toast; advance(0) runs pending main-thread tasks, and a second
        // click producing a second toast shows the header was released.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("服务器错误！", ShadowToast.getTextOfLatestToast());
        advance(0);
        a.findViewById(R.id.layout1).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
        pullUp(list);
        waitFor(() -> ShadowToast.shownToastCount() == 3 && !list.isRefreshing());
        // Restoring the backend leaves two rows: the failed answers did not empty the list.
        backend.pointAppHere();
        assertEquals(2, rows(a).getCount());
    }

    @Test
    public void withoutAFixTheListLoadsAnywayAndLeavingStopsTheUpdates() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // no fix within 10 s: the list loads without a position
        BuyPhoneActivity a = launch(BuyPhoneActivity.class);
        // 10 s of virtual time is the wait given for a fix; after it the list loads, the dialog
        // goes and no location listener stays registered.
        advance(10 * 1000);
        waitFor(() -> rows(a).getCount() == 2);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // leaving before a fix stops the updates
        Robolectric.buildActivity(BuyPhoneActivity.class).setup().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // location services off: the list loads at once
        shadowOf(locations).setLocationEnabled(false);
        BuyPhoneActivity off = launch(BuyPhoneActivity.class);
        waitFor(() -> rows(off).getCount() == 2);
        assertNull(off.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
