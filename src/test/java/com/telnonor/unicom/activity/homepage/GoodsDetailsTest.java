/*
 * Covers the product lists and the goods details page against the backend's stored data. The three
 * list screens load two rows, add a third on pull-up and open that row's goods. The details page
 * is checked for its product, share menu, halls, booking through the form and hall picker,
 * favourites that need a login, and refused bookings. Static helpers read and undo the backend's
 * JSON under its lock.
 */
package com.telnonor.unicom.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogFourActivity;
import com.telnonor.unicom.activity.FunctionMenuActivity;
import com.telnonor.unicom.activity.mine.MyReservationActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.activity.service.NearTheBusinessHallActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class GoodsDetailsTest extends AppTestBase {

    @Test
    public void productListsPageOnPullUpAndOpenTheGoods() throws Exception {
        // The lists read the stored areaId, set here to A01.
        sp().edit().putString("areaId", "A01").commit();
        Class<?>[] lists = {DoTheFusionActivity.class, UnicomTVActivity.class, DoTheBroadbandActivity.class};
        // The id each screen's third row, the one added by the pull, must hand to
        // GoodsDetailsActivity.
        String[] thirdRows = {"G105", "G107", "G109"};
        for (int i = 0; i < lists.length; i++) {
            Activity list = launch(lists[i].asSubclass(Activity.class));
            PullToRefreshListView pull = list.findViewById(R.id.pull_refresh_list);
            waitFor(() -> rows(pull.getRefreshableView()).getCount() == 2);
            // Short advances let posted list work run before the pull and before the row is read.
            advance(100);
            pullUp(pull);
            waitFor(() -> rows(pull.getRefreshableView()).getCount() == 3);
            advance(100);
            ListView listView = pull.getRefreshableView();
            // getChildAt counts only visible children, so the third row's position, headers + 2,
            // is shifted by the first visible position: with one header and nothing scrolled, that
            // is child 3.
            View row = listView.getChildAt(listView.getHeaderViewsCount() + 2 - listView.getFirstVisiblePosition());
            row.findViewById(R.id.item_do_the_fusion_layout).performClick();
            Intent goods = nextStarted(list, GoodsDetailsActivity.class);
            assertEquals(thirdRows[i], goods.getStringExtra("id"));
            assertEquals("type5", goods.getStringExtra("ONLINE_TYPE"));

            // an answer that isn't JSON ends the pull as well
            answerWithAGatewayPage();
            pullUp(pull);
            waitFor(() -> !pull.isRefreshing());
            // Restores the backend for the next screen in the loop.
            backend.pointAppHere();
        }
    }

    @Test
    public void goodsDetailsShowTheProductAndBookThroughTheForm() {
        storeLogin();
        JsonArray bookings = backend.member(MOBILE).getAsJsonArray("BOOKINGS");
        // The count is taken first so the finally block can remove whatever this test adds, even
        // when an assert fails.
        int before = bookings.size();
        GoodsDetailsActivity details = openGoods("G101");
        try {
            assertEquals("家庭融合套餐", text(details, R.id.goods_details_plate1_title));
            assertEquals("￥129", text(details, R.id.goods_details_plate1_price));

            details.findViewById(R.id.title_bar_right).performClick();
            Intent menu = shadowOf(details).getNextStartedActivityForResult().intent;
            assertEquals(FunctionMenuActivity.class.getName(), menu.getComponent().getClassName());
            assertEquals("G101", menu.getStringExtra("PRODUCT_ID"));
            details.findViewById(R.id.goods_details_bottom_bt1).performClick();
            Intent halls = nextStarted(details, NearTheBusinessHallActivity.class);
            // Halls opened from the bottom button carry from 0, while the booking's hall picker
            // below carries 1.
            assertEquals(0, halls.getIntExtra("from", -1));

            details.findViewById(R.id.goods_details_child_layout).performClick();
            IntentForResult info = shadowOf(details).getNextStartedActivityForResult();
            YuYueInformationActivity form = launch(YuYueInformationActivity.class, info.intent);
            ((EditText) form.findViewById(R.id.yu_yue_phone_details_child_one_name_name)).setText("张三");
            ((EditText) form.findViewById(R.id.yu_yue_phone_details_child_one_name_phone)).setText("13800000000");
            form.findViewById(R.id.yu_yue_phone_details_child_one_name_bt).performClick();
            // Saving the form returns its name and phone to the page, which shows the name.
            returnResult(details, form);
            assertEquals("张三", text(details, R.id.goods_details_child_name));

            details.findViewById(R.id.goods_details_child_bt1).performClick();
            IntentForResult picker = shadowOf(details).getNextStartedActivityForResult();
            assertEquals(1, picker.intent.getIntExtra("from", -1));
            // The picker's result gives the hall's name, which the page shows, and its id, which
            // the booking stores.
            shadowOf(details).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().putExtra("bh_name", "东区北营业厅").putExtra("bh_id", "H102"));
            assertEquals("东区北营业厅", text(details, R.id.goods_details_child_bh_name));

            details.findViewById(R.id.goods_details_child_bt).performClick();
            IntentForResult success = startedForResult(details, AlertDialogFourActivity.class);
            assertEquals(before + 1, bookings.size());
            // The new booking holds the goods id, ONLINE_TYPE, contact, phone and hall id given
            // above, with STATUS 0.
            assertEquals("G101 type5 张三 13800000000 H102 0",
                    fields(bookings.get(before), "GOODS_ID", "ONLINE_TYPE", "CONTACT", "MOBILE", "BUSIHALL_ID", "STATUS"));
            AlertDialogFourActivity dialog = launch(AlertDialogFourActivity.class, success.intent);
            assertEquals("恭喜您预约成功！", text(dialog, R.id.alert_dialog_title));
            // Confirming the success dialog takes the member to their reservations and finishes
            // the details page.
            dialog.findViewById(R.id.alert_dialog_ok).performClick();
            returnResult(details, dialog);
            nextStarted(details, MyReservationActivity.class);
            assertTrue(details.isFinishing());
        } finally {
            removeFrom(bookings, before);
        }
    }

    @Test
    public void favouriteNeedsLoginTogglesBothWaysAndAReloadShowsThePageOnce() {
        GoodsDetailsActivity details = openGoods("G105");
        Button favourite = details.findViewById(R.id.goods_details_bottom_bt2);
        // Without a stored login, the favourite button asks for LoginActivity instead of saving.
        favourite.performClick();
        IntentForResult login = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        storeLogin();
        // The login result makes the page load again, and reload checks that the page is shown
        // once.
        reload(details, () -> shadowOf(details).receiveResult(login.intent, Activity.RESULT_OK, null));
        favourite.performClick();
        // The top drawable, index 1 of getCompoundDrawables, shows the state: home_pro_ico5 once
        // saved and home_pro_ico1 after removal, with the backend entry checked alongside.
        waitFor(() -> shadowOf(favourite.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.home_pro_ico5);
        assertEquals("type5", favouriteType("G105"));

        details.findViewById(R.id.title_bar_right).performClick();
        IntentForResult menu = shadowOf(details).getNextStartedActivityForResult();
        reload(details, () -> shadowOf(details).receiveResult(menu.intent, Activity.RESULT_OK, null));
        details.findViewById(R.id.title_bar_right).performClick();
        // A menu opened after the saved favourite and another reload must carry STATUS 1.
        assertEquals("1", shadowOf(details).getNextStartedActivityForResult().intent.getStringExtra("STATUS"));

        favourite.performClick();
        waitFor(() -> shadowOf(favourite.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.home_pro_ico1);
        assertNull(favouriteType("G105"));
    }

    @Test
    public void bookingIsRefusedWithoutNameOrPhoneOrLogin() throws InterruptedException {
        GoodsDetailsActivity details = openGoods("G101");
        details.findViewById(R.id.goods_details_child_bt).performClick();
        // With neither name nor phone given, the prompt names the missing name.
        assertEquals("预约姓名不能为空！", text(details, R.id.goods_details_child_prompt));

        YuYueInformationActivity form = launch(YuYueInformationActivity.class);
        ((EditText) form.findViewById(R.id.yu_yue_phone_details_child_one_name_name)).setText("张三");
        form.findViewById(R.id.yu_yue_phone_details_child_one_name_bt).performClick();
        assertEquals("预约电话不能为空！", text(form, R.id.yu_yue_phone_details_child_one_name_prompt));
        // A form with a name but no phone shows its prompt and stays open.
        assertTrue(!form.isFinishing());

        details.findViewById(R.id.goods_details_child_layout).performClick();
        IntentForResult info = shadowOf(details).getNextStartedActivityForResult();
        shadowOf(details).receiveResult(info.intent, Activity.RESULT_OK, new Intent().putExtra("name", "张三").putExtra("phone", "13800000000"));
        // Queued starts are cleared so the next start read is the one caused by this booking
        // click.
        shadowOf(details).clearNextStartedActivities();
        details.findViewById(R.id.goods_details_child_bt).performClick();
        nextStarted(details, LoginActivity.class);
        // The wait and advance(0) give a delayed task time to run; no second activity may start
        // after the login request.
        Thread.sleep(500);
        advance(0);
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    private GoodsDetailsActivity openGoods(String id) {
        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class,
                new Intent(app, GoodsDetailsActivity.class).putExtra("id", id).putExtra("ONLINE_TYPE", "type5"));
        // The booking button belongs to the page built from the answer, so its presence marks the
        // page as loaded.
        waitFor(() -> details.findViewById(R.id.goods_details_child_bt) != null);
        return details;
    }

    /** Runs what makes the page load again, waits for the new page and checks it shows once. */
    private void reload(GoodsDetailsActivity details, Runnable trigger) {
        // The page's first child is replaced on each load; once the new one appears, two children
        // with one inside the second show the content was not added twice.
        ViewGroup page = details.findViewById(R.id.goods_details_layout);
        View old = page.getChildAt(0);
        trigger.run();
        waitFor(() -> page.getChildAt(0) != old && details.findViewById(R.id.goods_details_child_bt) != null);
        assertEquals(2, page.getChildCount());
        assertEquals(1, ((ViewGroup) page.getChildAt(1)).getChildCount());
    }

    /** The ONLINE_TYPE of the run member's favourite with this product id, or null. */
    public static String favouriteType(String productId) {
        // Holds backend's monitor, the same lock removeFrom takes, so the scan does not overlap
        // changes made by other code that locks backend. Returns null when no favourite matches,
        // including when the list is empty.
        synchronized (backend) {
            for (JsonElement favourite : backend.member(MOBILE).getAsJsonArray("FAVORITES")) {
                if (favourite.getAsJsonObject().get("PRODUCT_ID").getAsString().equals(productId)) {
                    return favourite.getAsJsonObject().get("ONLINE_TYPE").getAsString();
                }
            }
            return null;
        }
    }

    /** Undoes a test's bookings: removes the items from this index on. */
    public static void removeFrom(JsonArray items, int index) {
        synchronized (backend) {
            // Removes at the same index until the size falls to it: with size 5 and index 3, two
            // removals leave three items; an index at or past the size removes nothing.
            while (items.size() > index) {
                items.remove(index);
            }
        }
    }

    /** The values of these fields of a stored item, space-separated. */
    public static String fields(JsonElement item, String... names) {
        StringBuilder values = new StringBuilder();
        for (String name : names) {
            // The separator goes before every value but the first; a missing field makes get
            // return null, and getAsString then throws.
            values.append(values.length() == 0 ? "" : " ").append(item.getAsJsonObject().get(name).getAsString());
        }
        return values.toString();
    }
}
