/*
 * Opens a phone's details screen, which waits for a location fix or for ten seconds, and checks
 * its tabs, booking, favourite and hall links. openPhone builds the screen through start and then
 * delivers a fix near hall H101. start stores the controller in the shared screen field, so a test
 * can destroy that screen later. Booking and favourite tests need a stored login. Tests that add
 * bookings record the list size first and use removeFrom in finally to drop whatever was added.
 * Other tests cover location being off, no fix within ten seconds, the screen letting go of its
 * listener when destroyed, and a booking that is answered after its screen has been left.
 */
package com.telnonor.unicom.activity.service;

import static com.telnonor.unicom.activity.homepage.GoodsDetailsTest.favouriteType;
import static com.telnonor.unicom.activity.homepage.GoodsDetailsTest.fields;
import static com.telnonor.unicom.activity.homepage.GoodsDetailsTest.removeFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonArray;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogFourActivity;
import com.telnonor.unicom.activity.FunctionMenuActivity;
import com.telnonor.unicom.activity.homepage.YuYueInformationActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLocationManager;

public class YuYuePhoneDetailsTest extends AppTestBase {

    @Test
    public void phoneDetailsLoadOnTheFirstFixShowTheirTabsBookAndOpenTheHall() {
        storeLogin();
        // The booking count before this test is kept so the new booking can be read at that index,
        // and removed at the end.
        JsonArray bookings = backend.member(MOBILE).getAsJsonArray("BOOKINGS");
        int before = bookings.size();
        YuYuePhoneDetailsActivity details = openPhone("P101");
        try {
            assertEquals("星辰 X1", text(details, R.id.yu_yue_phone_details_plate1_phone_title));
            assertEquals("1999", text(details, R.id.yu_yue_phone_details_plate1_money));
            assertEquals("东区中心营业厅", text(details, R.id.yu_yue_phone_details_child_one_name1));
            // The fix is 0.005° of latitude from H101 at the same longitude; 0.005 × about 111.2
            // km per degree gives about 556 m.
            assertEquals("< 556m", text(details, R.id.yu_yue_phone_details_distance));
            details.findViewById(R.id.yu_yue_phone_details_child_one_layout1).performClick();
            Intent map = nextStarted(details, MapWebViewActivity.class);
            // Here the map receives the hall's stored longitude as it is, not a converted one.
            assertEquals("116.404", map.getStringExtra("longitude"));

            details.findViewById(R.id.yu_yue_phone_details_plate2_radio2).performClick();
            // After each tab click, advance(0) is called before the newly shown page is read.
            advance(0);
            assertEquals("曜石黑", text(details, R.id.yu_yue_phone_details_child_two_color));
            details.findViewById(R.id.yu_yue_phone_details_radio2).performClick();
            advance(0);
            assertEquals("是", text(details, R.id.phone_details_two_text1));
            assertEquals("Android", text(details, R.id.phone_details_two_text8));
            // Switching back to the first plate brings back the booking controls used below.
            details.findViewById(R.id.yu_yue_phone_details_plate2_radio1).performClick();
            advance(0);

            details.findViewById(R.id.yu_yue_phone_details_child_one_layout2).performClick();
            IntentForResult info = shadowOf(details).getNextStartedActivityForResult();
            assertEquals(YuYueInformationActivity.class.getName(), info.intent.getComponent().getClassName());
            // The information screen's result supplies the contact name and phone that the booking
            // sends.
            shadowOf(details).receiveResult(info.intent, Activity.RESULT_OK, new Intent().putExtra("name", "李四").putExtra("phone", "13900000000"));
            details.findViewById(R.id.yu_yue_phone_details_child_one_bt).performClick();
            assertEquals("恭喜您预约成功！", startedForResult(details, AlertDialogFourActivity.class).intent.getStringExtra("title"));
            // The stored booking carries the phone id, type1, the contact, their phone, and status
            // 0.
            assertEquals("P101 type1 李四 13900000000 0", fields(bookings.get(before), "GOODS_ID", "ONLINE_TYPE", "CONTACT", "MOBILE", "STATUS"));

            details.findViewById(R.id.phone_details_bottom_bt1).performClick();
            Intent hall = nextStarted(details, BusinessHallDetailsActivity.class);
            assertEquals("H101", hall.getStringExtra("BH_ID"));
            // Opening the hall from here also finishes this screen.
            assertTrue(details.isFinishing());
        } finally {
            removeFrom(bookings, before);
        }
    }

    @Test
    public void favouriteNeedsLoginTogglesBothWaysAndAReloadShowsThePageOnce() {
        YuYuePhoneDetailsActivity details = openPhone("P102");
        details.findViewById(R.id.yu_yue_phone_details_plate2_radio2).performClick();
        Button favourite = details.findViewById(R.id.phone_details_bottom_bt2);
        favourite.performClick();
        IntentForResult login = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        storeLogin();
        ViewGroup page = details.findViewById(R.id.yu_yue_phone_details_layout2);
        View old = page.getChildAt(0);
        shadowOf(details).receiveResult(login.intent, Activity.RESULT_OK, null);
        // Polls until the reload has replaced the page's first child and the booking button exists
        // again.
        waitFor(() -> page.getChildAt(0) != old && details.findViewById(R.id.yu_yue_phone_details_child_one_bt) != null);
        // The reloaded page must hold two children and the third layout only one, with no copies
        // left from before the reload.
        assertEquals(2, page.getChildCount());
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.yu_yue_phone_details_layout3)).getChildCount());
        details.findViewById(R.id.yu_yue_phone_details_plate2_radio2).performClick();
        advance(0);
        assertNotNull(details.findViewById(R.id.yu_yue_phone_details_child_two_color));

        favourite.performClick();
        // Index 1 of getCompoundDrawables() is the top drawable, which switches to home_pro_ico5
        // once the phone is a favourite.
        waitFor(() -> shadowOf(favourite.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.home_pro_ico5);
        assertEquals("type1", favouriteType("P102"));
        details.findViewById(R.id.title_bar_right).performClick();
        IntentForResult menu = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(FunctionMenuActivity.class.getName(), menu.intent.getComponent().getClassName());
        // With the phone a favourite, the menu is opened with STATUS "1".
        assertEquals("1", menu.intent.getStringExtra("STATUS"));

        favourite.performClick();
        // A second tap removes the favourite, which restores home_pro_ico1 and leaves no favourite
        // type stored.
        waitFor(() -> shadowOf(favourite.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.home_pro_ico1);
        assertNull(favouriteType("P102"));
    }

    @Test
    public void withLocationOffOrNoFixInTenSecondsThePhoneLoadsAndALeftScreenStopsListening() {
        // With location off, the screen loads without waiting for any fix.
        locations().setLocationEnabled(false);
        YuYuePhoneDetailsActivity off = start("P101").get();
        waitFor(() -> off.findViewById(R.id.yu_yue_phone_details_child_one_bt) != null);
        assertEquals("星辰 X1", text(off, R.id.yu_yue_phone_details_plate1_phone_title));

        locations().setLocationEnabled(true);
        // A screen that is destroyed while still waiting must leave no listener registered.
        start("P101").pause().stop().destroy();
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
        YuYuePhoneDetailsActivity noFix = start("P102").get();
        assertEquals(1, locations().getLocationUpdateListeners().size());
        // With no fix, ten seconds pass before the phone loads, and after that its single listener
        // is removed.
        advance(10 * 1000);
        waitFor(() -> noFix.findViewById(R.id.yu_yue_phone_details_child_one_bt) != null);
        assertEquals("星辰 X1 Pro", text(noFix, R.id.yu_yue_phone_details_plate1_phone_title));
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aBookingAnsweredAfterTheScreenIsLeftIsKeptAndOpensNothing() throws Exception {
        storeLogin();
        JsonArray bookings = backend.member(MOBILE).getAsJsonArray("BOOKINGS");
        int before = bookings.size();
        YuYuePhoneDetailsActivity details = openPhone("P101");
        try {
            details.findViewById(R.id.yu_yue_phone_details_child_one_layout2).performClick();
            IntentForResult info = shadowOf(details).getNextStartedActivityForResult();
            shadowOf(details).receiveResult(info.intent, Activity.RESULT_OK, new Intent().putExtra("name", "李四").putExtra("phone", "13900000000"));
            answerOnceLeft("/FHAPP/addCityBooking", () -> {
                details.findViewById(R.id.yu_yue_phone_details_child_one_bt).performClick();
                screen.pause().stop().destroy();
            });
            assertEquals(before + 1, bookings.size());
            assertNull(shadowOf(details).getNextStartedActivityForResult());
        } finally {
            removeFrom(bookings, before);
        }
    }

    /**
     * The controller most recently built by start, used by tests that must pause and destroy the
     * screen themselves.
     */
    private ActivityController<YuYuePhoneDetailsActivity> screen;

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /** Starts the phone's screen, which waits for a fix. */
    private ActivityController<YuYuePhoneDetailsActivity> start(String id) {
        screen = Robolectric.buildActivity(YuYuePhoneDetailsActivity.class,
                new Intent(app, YuYuePhoneDetailsActivity.class).putExtra("MOBILE_ID", id)).setup();
        return screen;
    }

    /** Opens the phone and gives the host's first location fix, near hall H101. */
    private YuYuePhoneDetailsActivity openPhone(String id) {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before start, so the screen registers a listener for the fix
        // sent just below.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        YuYuePhoneDetailsActivity details = start(id).get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.404);
        fix.setLatitude(39.920);
        shadowOf(locations).simulateLocation(fix);
        waitFor(() -> details.findViewById(R.id.yu_yue_phone_details_child_one_bt) != null);
        return details;
    }
}
