/*
 * Drives the favorites screen against the backend. Each test writes FAVORITES into the member's
 * live JSON object, stores a login, opens the screen and checks its rows, where a tap leads, and
 * what a long-press delete or an uncollect on the goods page does to the list and to the backend
 * data. The member object is the one the backend serves, so changes made through the app show up
 * in it and are read back from there. A list position is one ahead of its adapter row: the click
 * helper adds one, while direct listener calls pass the raw position.
 */
package com.telnonor.unicom.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.homepage.GoodsDetailsActivity;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyCollectionActivityTest extends MineTestBase {

    /**
     * The backend's own member object: writes here change what the app is served, and deletions
     * made on the server are read back from it.
     */
    private JsonObject member;
    private MyCollectionActivity screen;
    private ListView list;

    @Before
    public void seedFavorites() {
        member = backend.member(MOBILE);
        // Seeded in the order activity (type3), phone (type1), goods (type5); the screen lists
        // them reversed, so row 0 is G101, row 1 is P101 and row 2 is A1. Only the activity entry
        // carries its own title, content and link; the goods row's title and price come from
        // elsewhere in the backend.
        member.add("FAVORITES", JsonParser.parseString("[{PRODUCT_ID:'A1',ONLINE_TYPE:'type3',TITLE:'秋季活动',"
                + "CONTENT:'充值送流量',IMG_URL:'cell.png',LINK:'activity.do?ID=A1'},"
                + "{PRODUCT_ID:'P101',ONLINE_TYPE:'type1'},{PRODUCT_ID:'G101',ONLINE_TYPE:'type5'}]"));
        storeLogin();
    }

    /**
     * Launches a fresh screen and replaces both fields, so a second call in the same test reads
     * the newly loaded list.
     */
    private void open() {
        screen = launch(MyCollectionActivity.class);
        list = listOf(screen);
        loaded(screen);
    }

    private Intent click(int row) {
        // Position row + 1 skips the list's extra leading position; the returned intent is the
        // next activity the screen started, or null if it started none.
        list.performItemClick(null, row + 1, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void collectionListsFavoritesOpensThemAndUncollects() {
        open();
        assertEquals(3, rows(list).getCount());
        assertEquals("家庭融合套餐", rowText(list, 0, R.id.title));
        assertEquals("129", rowText(list, 0, R.id.price));
        // Row 2 is the activity favorite, whose price field shows its CONTENT text.
        assertEquals("充值送流量", rowText(list, 2, R.id.price));
        Intent goods = click(0);
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // Tapping a goods favorite passes its PRODUCT_ID as the id extra.
        assertEquals("G101", goods.getStringExtra("id"));
        backFromGoods(goods, false);
        // Only viewing the goods page and coming back keeps all three favorites.
        assertEquals(3, rows(list).getCount());
        Intent phone = click(1);
        assertEquals(YuYuePhoneDetailsActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("P101", phone.getStringExtra("MOBILE_ID"));
        Intent page = click(2);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web page's url is the LINK joined onto the app's server path.
        assertEquals("http://203.0.113.10/FHAPP/activity.do?ID=A1", page.getStringExtra("url"));

        // Raw position 2 is adapter row 1, the P101 phone favorite; confirming deletes it, leaving
        // G101 and A1, so A1 moves up to row 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        assertEquals("是否要取消收藏？", confirm(screen, R.id.alert_dialog_ok));
        // The delete completes asynchronously, so the row count is polled rather than read at
        // once.
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals("秋季活动", rowText(list, 1, R.id.title));
        assertEquals(2, member.getAsJsonArray("FAVORITES").size());

        // Uncollecting inside the goods page must also shrink the list once the result comes back:
        // one row is left, both on screen and in the backend.
        backFromGoods(click(0), true);
        assertEquals(1, rows(list).getCount());
        assertEquals(1, member.getAsJsonArray("FAVORITES").size());
    }

    /** Opens the goods details from the list, uncollects there or only views them, and goes back. */
    private void backFromGoods(Intent goods, boolean uncollect) {
        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, goods);
        // Waits until the page's content exists before pressing any of its buttons.
        waitFor(() -> details.findViewById(R.id.goods_details_child_bt) != null);
        if (uncollect) {
            // Clearing earlier toasts keeps an older message from satisfying the wait below.
            ShadowToast.reset();
            click(details, R.id.goods_details_bottom_bt2);
            waitFor(() -> "取消收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        }
        details.back(null);
        // The details screen's result is passed back to the list screen, which is how the list
        // learns of an uncollect.
        returnResult(screen, details);
        waitFor(() -> true);
    }

    @Test
    public void noKeepsTheRowPagingStopsAtAnEmptyPageAndNoFavoritesShowTheText() throws Exception {
        open();
        // Long-pressing row 0 and then choosing cancel must leave all three favorites.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        confirm(screen, R.id.alert_dialog_cancel);
        // Two pull-ups ask for further pages; all favorites fit on the first, so the count must
        // stay at three rather than gaining repeated rows.
        for (int pull = 0; pull < 2; pull++) {
            pullUp(screen.findViewById(R.id.pull_refresh_list));
            loaded(screen);
        }
        assertEquals(3, rows(list).getCount());
        // While rows are present, the empty-list message stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.my_collection_text).getVisibility());

        // Emptying the backend's FAVORITES and reopening shows the empty-list message instead.
        member.add("FAVORITES", new JsonArray());
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.my_collection_text).getVisibility());
    }
}
