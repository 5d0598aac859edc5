/*
 * Exercises the bookings list and the two booking-detail screens it opens. Setup seeds one goods
 * booking directly into the member's BOOKINGS, adds a phone booking through the backend's HTTP
 * endpoint, then advances that booking's STATUS before the screen loads. The tests check each
 * row's stage strip, where taps lead, the long-press cancel, how the phone details handle a
 * location fix or its absence, and that a reused adapter row drops an old picture. Rows appear in
 * reverse of BOOKINGS order, so row 0 is the phone booking and row 1 is B1.
 */
package com.telnonor.unicom.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnonor.unicom.R;
import com.telnonor.unicom.adapter.mine.MyReservationAdapter;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.vo.mine.MyReservationVo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import stubs.backend.Backend;

public class MyReservationActivityTest extends MineTestBase {

    private JsonObject member;
    /**
     * ID the backend gave the posted phone booking; its detail screen is expected to receive it.
     */
    private String phoneBooking;
    private MyReservationActivity screen;
    private ListView list;

    @Before
    public void openBookings() throws Exception {
        member = backend.member(MOBILE);
        member.add("BOOKINGS", JsonParser.parseString("[{ID:'B1',GOODS_ID:'G101',ONLINE_TYPE:'type5',CONTACT:'王五',"
                + "MOBILE:'18600000009',BUSIHALL_ID:'H102',STATUS:'1',CREATE_DATE:'1696118400000'}]"));
        // the phone booking as YuYuePhoneDetailsChildOneFragment sends it, without a hall; the hall has since moved it on
        HttpURLConnection request = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.httpPort() + "/FHAPP/addCityBooking").openConnection();
        request.setDoOutput(true);
        request.getOutputStream().write(("MEMBER_ID=" + member.get("ID").getAsString() + "&GOODS_ID=P101&ONLINE_TYPE=type1&CONTACT="
                + URLEncoder.encode("赵六", "UTF-8") + "&MOBILE=18600000008").getBytes(StandardCharsets.UTF_8));
        // A 200 answer means the backend appended the booking, which is read back below as the
        // array's second entry.
        assertEquals(200, request.getResponseCode());
        JsonObject stored = member.getAsJsonArray("BOOKINGS").get(1).getAsJsonObject();
        // STATUS 3 puts the phone booking's highlighted stage at index 3 of its strip.
        stored.addProperty("STATUS", "3");
        phoneBooking = stored.get("ID").getAsString();
        storeLogin();
        screen = launch(MyReservationActivity.class);
        list = listOf(screen);
        loaded(screen);
    }

    /**
     * Returns the text colour of the state label in one stage cell of a row's strip; the stage is
     * the cell's child index within item_my_reservation_layout.
     */
    private int stageColor(int row, int stage) {
        // Builds a fresh row view from the adapter instead of reading the one on screen.
        ViewGroup strip = rows(list).getView(row, null, list).findViewById(R.id.item_my_reservation_layout);
        return ((TextView) strip.getChildAt(stage).findViewById(R.id.item_my_reservation_child_state)).getCurrentTextColor();
    }

    @Test
    public void reservationsShowTheirStageOpenTheirDetailAndCancelAfterYes() {
        assertEquals("星辰 X1", rowText(list, 0, R.id.item_my_reservation_textName));
        // The time is formatted in the JVM's default zone, so the expectation follows the zone the
        // test runs in; row 1 is B1.
        assertEquals("预约时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1696118400000L),
                rowText(list, 1, R.id.item_my_reservation_time));
        int reached = screen.getResources().getColor(R.color.yellow1);
        // Row 0 (STATUS 3) highlights stage 3; row 1 (STATUS 1) highlights stage 1 but not stage
        // 2.
        assertEquals(reached, stageColor(0, 3));
        assertEquals(reached, stageColor(1, 1));
        assertNotEquals(reached, stageColor(1, 2));
        // Position 1 is the phone booking's row, and it opens the phone details with the booking's
        // ID as MOBILE_ID.
        list.performItemClick(null, 1, 0);
        assertEquals(phoneBooking, followNext(screen, MyReservationPhoneDetailsActivity.class).getIntent().getStringExtra("MOBILE_ID"));
        list.performItemClick(null, 2, 0);
        // Position 2, the goods booking, opens the goods details with the booking's own ID rather
        // than its goods ID.
        assertEquals("B1", followNext(screen, MyReservationGoodsDetailsActivity.class).getIntent().getStringExtra("id"));

        // The first long-press is cancelled, showing that the dialog alone deletes nothing; the
        // second is confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        assertEquals("是否要取消预约？", confirm(screen, R.id.alert_dialog_cancel));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        confirm(screen, R.id.alert_dialog_ok);
        waitFor(() -> rows(list).getCount() == 1);
        // Only the phone booking remains in the backend.
        assertEquals(phoneBooking, member.getAsJsonArray("BOOKINGS").get(0).getAsJsonObject().get("ID").getAsString());
    }

    @Test
    public void bookingDetailsShowTheBookedGoodsAndPhone() {
        list.performItemClick(null, 2, 0);
        MyReservationGoodsDetailsActivity goods = followNext(screen, MyReservationGoodsDetailsActivity.class);
        waitFor(() -> goods.findViewById(R.id.goods_details_child_bh_name) != null);
        // The hall name is resolved from BUSIHALL_ID H102, and the price carries the currency
        // sign.
        assertEquals("家庭融合套餐 ￥129 王五 东区北营业厅", text(goods, R.id.goods_details_plate1_title) + " " + text(goods, R.id.goods_details_plate1_price)
                + " " + text(goods, R.id.goods_details_child_name) + " " + text(goods, R.id.goods_details_child_bh_name));

        // The provider is enabled before the details open so that the screen registers for
        // updates; the fix is simulated only after the screen is listening.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        list.performItemClick(null, 1, 0);
        MyReservationPhoneDetailsActivity phone = followNext(screen, MyReservationPhoneDetailsActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.404);
        fix.setLatitude(39.915);
        shadowOf(locations).simulateLocation(fix);
        waitFor(() -> phone.findViewById(R.id.yu_yue_phone_details_child_one_name) != null);
        // Title, contact, hall and the distance computed from the simulated fix are joined into
        // one string.
        assertEquals("星辰 X1 赵六 东区中心营业厅 < 0m", text(phone, R.id.yu_yue_phone_details_plate1_phone_title) + " "
                + text(phone, R.id.yu_yue_phone_details_child_one_name) + " " + text(phone, R.id.yu_yue_phone_details_child_one_name1)
                + " " + text(phone, R.id.yu_yue_phone_details_distance));
    }

    /**
     * The phone booking's details come without a position: at once with location off, after 10 s with
     * no fix; a screen left before any fix stops listening.
     */
    @Test
    public void bookingDetailsLoadWithoutAFixAndStopListeningWhenLeft() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With location switched off, the details load at once without waiting for a fix.
        shadowOf(locations).setLocationEnabled(false);
        list.performItemClick(null, 1, 0);
        // The same started intent is reused for three separate launches.
        Intent details = nextStarted(screen, MyReservationPhoneDetailsActivity.class);
        MyReservationPhoneDetailsActivity off = launch(MyReservationPhoneDetailsActivity.class, details);
        waitFor(() -> "星辰 X1".equals(text(off, R.id.yu_yue_phone_details_plate1_phone_title)));

        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MyReservationPhoneDetailsActivity noFix = launch(MyReservationPhoneDetailsActivity.class, details);
        // Advancing the clock ten seconds without a fix ends the wait; the details then load and
        // the location listener is gone.
        advance(10 * 1000);
        waitFor(() -> "星辰 X1".equals(text(noFix, R.id.yu_yue_phone_details_plate1_phone_title)));
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());

        // Brought only through setup, this screen is still waiting and holds one listener; taking
        // it through destroy must unregister it.
        ActivityController<MyReservationPhoneDetailsActivity> left = Robolectric.buildActivity(MyReservationPhoneDetailsActivity.class, details).setup();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        left.pause().stop().destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    /** A row reused for a booking without a picture shows none, not the previous booking's. */
    @Test
    public void reusedRowDropsThePreviousPicture() {
        // Two bookings parsed with the app's own parser: the first has a picture, the second has
        // an empty IMG_URL.
        MyReservationVo bookings = ResultParserUtils.parseJSON("{pageDataList:[{TITLE:'星辰 X1',IMG_URL:'phone.png',STATUS:'0',CREATE_DATE:'0'},"
                + "{TITLE:'旧款',IMG_URL:'',STATUS:'0',CREATE_DATE:'0'}]}", MyReservationVo.class);
        MyReservationAdapter adapter = new MyReservationAdapter(screen, bookings.getPageDataList());
        // The image path lets the first picture resolve against the backend's image location.
        adapter.setImagePath(Backend.IMAGE_PATH);
        View row = adapter.getView(0, null, list);
        ImageView picture = row.findViewById(R.id.item_my_reservation_img);
        waitFor(() -> picture.getDrawable() != null);
        // Passing the first row back as convertView must return that same view, so the next
        // assertion checks the reused ImageView.
        assertEquals(row, adapter.getView(1, row, list));
        assertNull(picture.getDrawable());
    }
}
