/*
 * Opens the nearby-halls screen with a simulated GPS fix, or with none, and checks the hall rows
 * that load. It checks their order by distance, paging by pull-up, and what a click does in browse
 * mode (from 0) and in picker mode (from 1). openAt and openWithoutAFix fill the shared activity,
 * list and halls fields that row() and the tests read. Other tests cover location being off, no
 * fix within ten seconds, the screen letting go of its listener when destroyed, a reused row
 * clearing its image, and an unreadable second page.
 */
package com.telnonor.unicom.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;

public class NearTheBusinessHallActivityTest extends AppTestBase {

    private NearTheBusinessHallActivity activity;
    private ListView list;
    /**
     * The list's row adapter, the one whose count the tests wait on.
     */
    private ListAdapter halls;

    /** Opens the screen and gives it its first location fix, as the host does. */
    private void openAt(int from, double longitude, double latitude) {
        // The GPS provider is enabled before launch, so the screen can register for updates and
        // then receive the simulated fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity = launch(NearTheBusinessHallActivity.class,
                new Intent(app, NearTheBusinessHallActivity.class).putExtra("from", from));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        list = listOf(activity);
        halls = rows(list);
        // Returns only once the first page of halls has arrived.
        waitFor(() -> halls.getCount() > 0);
    }

    /** Opens the screen, which gets no fix. */
    private void openWithoutAFix() {
        // Starts with no from extra and delivers no fix. Waiting for rows is left to the caller.
        activity = launch(NearTheBusinessHallActivity.class);
        list = listOf(activity);
        halls = rows(list);
    }

    /**
     * Builds a fresh row view for index (no recycled view) and reads the text of the given view
     * id.
     */
    private String row(int index, int view) {
        return text(halls.getView(index, null, list), view);
    }

    @Test
    public void hallsNearTheFixLoadNearestFirstPageByPageAndARowOpensItsHall() {
        openAt(0, 116.41, 39.92);
        // The first page holds three halls, nearest first: 756m, 2.4km, then 9.4km.
        assertEquals(3, halls.getCount());
        assertEquals("东区中心营业厅", row(0, R.id.name));
        assertEquals("地址：东区示例路1号", row(0, R.id.address));
        assertEquals("756m", row(0, R.id.distance));
        assertEquals("2.4km", row(1, R.id.distance));
        assertEquals("9.4km", row(2, R.id.distance));

        pullUp(activity.findViewById(R.id.pull_refresh_list));
        // Pulling up loads the next page, which adds one hall as the fourth row.
        waitFor(() -> halls.getCount() == 4);
        assertEquals("西区南营业厅", row(3, R.id.name));

        // List position 1 opens the first hall row (H101 at 756m), so one list row comes before
        // the halls.
        list.performItemClick(null, 1, 0);
        Intent next = nextStarted(activity, BusinessHallDetailsActivity.class);
        assertEquals("H101", next.getStringExtra("BH_ID"));
        assertEquals("756m", next.getStringExtra("DISTANCE"));
    }

    @Test
    public void asAPickerTheNearestHallToThisFixIsReturned() {
        // Picker mode with a fix in the west reorders the list, so a west hall at 1.4km comes
        // first.
        openAt(1, 116.29, 39.90);
        assertEquals("西区中心营业厅", row(0, R.id.name));
        assertEquals("1.4km", row(0, R.id.distance));
        assertEquals("西区南营业厅", row(1, R.id.name));
        assertEquals("东区中心营业厅", row(2, R.id.name));

        list.performItemClick(null, 1, 0);
        // In picker mode a click does not open details. It sets RESULT_OK with the hall's name and
        // id, then finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("西区中心营业厅", shadowOf(activity).getResultIntent().getStringExtra("bh_name"));
        assertEquals("H201", shadowOf(activity).getResultIntent().getStringExtra("bh_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withLocationOffTheHallsLoadAtOnce() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        openWithoutAFix();
        waitFor(() -> halls.getCount() > 0);
        // With location off, the first page loads without any fix arriving.
        assertEquals(3, halls.getCount());
    }

    @Test
    public void withoutAFixTheHallsLoadAfterTenSecondsAndALeftScreenStopsListening() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A first screen registers exactly one location listener, and destroying it must remove
        // that listener.
        ActivityController<NearTheBusinessHallActivity> left = Robolectric.buildActivity(NearTheBusinessHallActivity.class).setup();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        left.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        openWithoutAFix();
        // After ten seconds with no fix the halls load anyway, and the listener is gone by then.
        advance(10 * 1000);
        waitFor(() -> halls.getCount() > 0);
        assertEquals(3, halls.getCount());
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aRecycledRowOfAHallWithoutAnImageShowsNoOldImage() {
        JsonObject hall = backend.find("halls", "ID", "H102");
        synchronized (backend) {
            hall.addProperty("IMG_URL", "");
        }
        try {
            openAt(0, 116.41, 39.92);
            View row = halls.getView(0, null, list);
            ImageView image = row.findViewById(R.id.img);
            waitFor(() -> image.getDrawable() != null);
            assertEquals("东区北营业厅", text(halls.getView(1, row, list), R.id.name));
            assertNull(image.getDrawable());
        } finally {
            synchronized (backend) {
                hall.addProperty("IMG_URL", "hall.png");
            }
        }
    }

    @Test
    public void anUnreadableNextPageEndsThePullUp() throws Exception {
        String path = "/FHAPP/getNearBhList";
        Backend.Endpoint answer = backend.endpoint(path);
        // Page 2 gets an ok reply whose data is a plain string. Every other page is answered by
        // the saved endpoint, which the finally block restores.
        backend.post(path, p -> "2".equals(p.get("PAGENUM")) ? Backend.ok("data", "unreadable") : answer.answer(p));
        try {
            openAt(0, 116.41, 39.92);
            PullToRefreshListView pull = activity.findViewById(R.id.pull_refresh_list);
            pullUp(pull);
            // The pull-up must stop refreshing, and the list must keep its three rows.
            waitFor(() -> !pull.isRefreshing());
            assertEquals(3, halls.getCount());
        } finally {
            backend.post(path, answer);
        }
    }
}
