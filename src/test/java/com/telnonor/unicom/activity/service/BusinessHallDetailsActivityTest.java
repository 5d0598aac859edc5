/*
 * Opens a hall's details screen the way a nearby-list row does and checks its header, its phone
 * rows, and the route to the map. Every test goes through openHall, which fills the shared
 * activity and list fields and returns the header view. Two tests change shared backend records
 * while holding the backend's lock and restore them in a finally block, so later tests see the
 * original data. One test checks the map screen's page address, with the BD-09 point worked out
 * apart from the app's code. Another checks that a reused phone row clears images from its earlier
 * position.
 */
package com.telnonor.unicom.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.utils.Gps2BaiDu;

import org.junit.Test;

public class BusinessHallDetailsActivityTest extends AppTestBase {

    /**
     * Set by openHall and read by each test after it returns.
     */
    private BusinessHallDetailsActivity activity;
    private ListView list;

    /** Opens the hall as a row of the nearby list does; the spinner closes once its coordinates are converted. */
    private View openHall(String id, String distance) {
        activity = launch(BusinessHallDetailsActivity.class,
                new Intent(app, BusinessHallDetailsActivity.class).putExtra("BH_ID", id).putExtra("DISTANCE", distance));
        list = listOf(activity);
        // Both conditions must hold: the adapter has been wrapped with the header, and no fragment
        // tagged "dialog" remains.
        waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && activity.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        // getHeaderViewsCount() - 1 is the last header row, which is the hall's own header view
        // here.
        return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
    }

    @Test
    public void showsTheHallAndItsPhonesWhichOpenTheirDetailsAndTheRouteOpensTheMap() {
        View header = openHall("H101", "756m");
        assertEquals("东区中心营业厅", text(header, R.id.business_hall_details_header_view_name));
        assertEquals("地址：东区示例路1号", text(header, R.id.business_hall_details_header_view_address));
        assertEquals("电话：010-10010001", text(header, R.id.business_hall_details_header_view_phone));
        assertEquals("756m", text(header, R.id.business_hall_details_header_view_distance));

        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // A single row holds two phones side by side, with fields suffixed 1 and 2, so one wrapped
        // row covers both of this hall's phones.
        assertEquals(1, adapter.getWrappedAdapter().getCount());
        View goods = adapter.getWrappedAdapter().getView(0, null, list);
        assertEquals("星辰 X1", text(goods, R.id.item_business_hall_details_name1));
        assertEquals("￥1999", text(goods, R.id.item_business_hall_details_money1));
        assertEquals("星辰 X1 Pro", text(goods, R.id.item_business_hall_details_name2));
        // Clicking the right-hand slot must open the second phone, P102, not the first.
        goods.findViewById(R.id.item_business_hall_details_layout2).performClick();
        Intent phone = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(YuYuePhoneDetailsActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("P102", phone.getStringExtra("MOBILE_ID"));

        header.findViewById(R.id.business_hall_details_header_view_route).performClick();
        Intent map = nextStarted(activity, MapWebViewActivity.class);
        // The expected point comes from Gps2BaiDu itself, applied to the hall's stored point. So
        // this test checks which values reach the map screen, and the next test checks the numbers
        // themselves.
        String[] bd09 = Gps2BaiDu.coordinatesConversion(116.404, 39.915).split(",");
        // The converted string is split on a comma, with longitude first and latitude second.
        assertEquals(bd09[0], map.getStringExtra("longitude"));
        assertEquals(bd09[1], map.getStringExtra("latitude"));
        assertEquals("东区中心营业厅", map.getStringExtra("name"));
    }

    @Test
    public void theHallsRouteShowsTheWebMapAtItsBd09PointWithNameAddressAndPhone() {
        openHall("H102", "2.4km").findViewById(R.id.business_hall_details_header_view_route).performClick();
        MapWebViewActivity map = followNext(activity, MapWebViewActivity.class);
        assertEquals("地图", text(map, R.id.title_bar_title));
        Uri url = Uri.parse(shadowOf((WebView) map.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(url.toString().startsWith("http://api.map.baidu.com/marker?"));
        // In the marker link's location parameter, latitude comes first and longitude second, the
        // reverse of the order in the intent extras above.
        String[] point = url.getQueryParameter("location").split(",");
        // BD-09 of the hall's WGS-84 point (116.420, 39.940), worked out apart from the app's code.
        assertEquals(39.94746156, Double.parseDouble(point[0]), 1e-6);
        assertEquals(116.43269880, Double.parseDouble(point[1]), 1e-6);
        assertEquals("bd09ll", url.getQueryParameter("coord_type"));
        assertEquals("东区北营业厅", url.getQueryParameter("title"));
        // The content joins the address and the phone with a single space.
        assertEquals("地址：东区北街8号 电话：010-10010002", url.getQueryParameter("content"));
    }

    @Test
    public void aHallWithoutALongitudeOpensAndItsRouteTakesNoPoint() {
        JsonObject hall = backend.find("halls", "ID", "H102");
        String longitude = hall.get("EPJINGDU").getAsString();
        // The backend record is changed only while holding the backend's lock, and the finally
        // block puts the longitude back the same way.
        synchronized (backend) {
            hall.addProperty("EPJINGDU", "");
        }
        try {
            View header = openHall("H102", "2.4km");
            assertEquals("东区北营业厅", text(header, R.id.business_hall_details_header_view_name));
            header.findViewById(R.id.business_hall_details_header_view_route).performClick();
            // The route still opens the map with an empty longitude rather than failing on the
            // blank value.
            assertEquals("", nextStarted(activity, MapWebViewActivity.class).getStringExtra("longitude"));
        } finally {
            synchronized (backend) {
                hall.addProperty("EPJINGDU", longitude);
            }
        }
    }

    @Test
    public void aRecycledRowOfPhonesWithoutImagesShowsNoOldImage() {
        JsonObject hall = backend.find("halls", "ID", "H101");
        JsonArray phones = hall.getAsJsonArray("PHONES");
        JsonObject[] noImage = {backend.find("phones", "ID", "P201"), backend.find("phones", "ID", "P202")};
        synchronized (backend) {
            // The copy keeps the original PHONES array intact, so the finally block can put it
            // back.
            JsonArray four = phones.deepCopy();
            four.add("P201");
            four.add("P202");
            hall.add("PHONES", four);
            for (JsonObject phone : noImage) {
                phone.addProperty("DESC_IMG", "");
            }
        }
        try {
            openHall("H101", "756m");
            ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            View row = rows.getView(0, null, list);
            ImageView left = row.findViewById(R.id.item_business_hall_details_img1);
            ImageView right = row.findViewById(R.id.item_business_hall_details_img2);
            // Both images of row 0 must have loaded first, so the null checks below can only pass
            // if rebinding clears them.
            waitFor(() -> left.getDrawable() != null && right.getDrawable() != null);
            // 远山 M2 is the first phone of the second row, showing that the reused view now holds
            // row 1.
            assertEquals("远山 M2", text(rows.getView(1, row, list), R.id.item_business_hall_details_name1));
            assertNull(left.getDrawable());
            assertNull(right.getDrawable());
        } finally {
            synchronized (backend) {
                hall.add("PHONES", phones);
                for (JsonObject phone : noImage) {
                    phone.addProperty("DESC_IMG", "phone.png");
                }
            }
        }
    }
}
