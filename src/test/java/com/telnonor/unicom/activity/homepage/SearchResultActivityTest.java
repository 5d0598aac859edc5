/*
 * Tests the search results screen. The screen waits for a first location fix before it searches,
 * searches anyway once no fix has come within 10 s, and searches at once when location is off;
 * leaving the screen early also stops the location updates. The results are paged ten at a time
 * and can be sorted by sales or by price. A missing price shows 无货, and a row's buttons open the
 * web, booking and fusion screens. An empty page and an unreadable answer must both end the pull.
 * The last test drives both adapters directly to check that recycled rows keep nothing of their
 * earlier item. SearchTestBase picks area A01, enables GPS and adds and removes the test phones.
 */
package com.telnonor.unicom.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;
import com.telnonor.unicom.adapter.homepage.SearchResult1Adapter;
import com.telnonor.unicom.adapter.homepage.SearchResultAdapter;
import com.telnonor.unicom.vo.homepage.SearchResultVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultActivityTest extends SearchTestBase {

    private List<String> names(SearchResultActivity a) {
        return shown(a, R.id.item_buy_phone_title);
    }

    @Test
    public void resultsLoadOnTheFirstFixPageAndSort() throws Exception {
        // Eleven phones fill one page of ten plus one more row on a pull. Phone 01 has no
        // MONEY_TYPE3 price.
        addTestPhones(11);
        SearchResultActivity a = launch(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("content", "测试机"));
        // Even a second after launch nothing has been searched, because the screen waits for a
        // fix.
        advance(1000);
        assertEquals(0, rows(a).getCount());
        locate();
        waitFor(() -> rows(a).getCount() == 10);
        assertEquals("测试机 01", names(a).get(0));
        pullUp(a.findViewById(R.id.pull_refresh_list));
        waitFor(() -> rows(a).getCount() == 11);
        assertEquals("测试机 11", names(a).get(10));

        // a price that is missing shows 无货 and its button is off
        View row = rows(a).getView(0, null, null);
        assertEquals("无货", text(row, R.id.item_buy_phone_money1));
        assertFalse(row.findViewById(R.id.item_buy_phone_bt1).isEnabled());
        row = rows(a).getView(1, null, null);
        // Worked example for phone 02: money1 is MONEY_TYPE3 (1899) and money2 is PRICE, 1000+2 =
        // 1002. money3 comes from the copied model phone.
        assertEquals(Arrays.asList("￥1899", "￥1002", "￥1699"), Arrays.asList(text(row, R.id.item_buy_phone_money1),
                text(row, R.id.item_buy_phone_money2), text(row, R.id.item_buy_phone_money3)));
        row.findViewById(R.id.item_buy_phone_bt1).performClick();
        Intent web = nextStarted(a, WebViewActivity.class);
        // The link and the ONLINE_TYPE are copied from the model phone P101 by addTestPhones.
        assertEquals(backend.find("phones", "ID", "SEARCH-TEST-02").get("LINK").getAsString(), web.getStringExtra("url"));
        assertEquals("SEARCH-TEST-02", web.getStringExtra("MOBILE_ID"));
        row.findViewById(R.id.item_buy_phone_bt2).performClick();
        Intent phone = nextStarted(a, YuYuePhoneDetailsActivity.class);
        assertEquals("SEARCH-TEST-02", phone.getStringExtra("MOBILE_ID"));
        assertEquals("type1", phone.getStringExtra("ONLINE_TYPE"));
        row.findViewById(R.id.item_buy_phone_bt3).performClick();
        nextStarted(a, DoTheFusionActivity.class);

        // 销量: ascending, then each tap flips; 价格 the same; each restarts at page 1
        a.findViewById(R.id.layout1).performClick();
        waitFor(() -> rows(a).getCount() == 10 && names(a).get(0).equals("测试机 01"));
        a.findViewById(R.id.layout1).performClick();
        waitFor(() -> names(a).get(0).equals("测试机 11"));
        a.findViewById(R.id.layout2).performClick();
        waitFor(() -> names(a).get(0).equals("测试机 01"));
        a.findViewById(R.id.layout2).performClick();
        waitFor(() -> names(a).get(0).equals("测试机 11"));
    }

    @Test
    public void anEmptyPageLeavesTheListAndEndsThePull() throws Exception {
        SearchResultActivity a = launch(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("content", "星辰"));
        locate();
        waitFor(() -> rows(a).getCount() == 2);
        PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
        pullUp(list);
        // the empty page ends the pull 500 ms on
        waitFor(() -> {
            // Each pass advances 100 ms until the delayed end of the pull has run.
            advance(100);
            return !list.isRefreshing();
        });
        assertEquals(Arrays.asList("星辰 X1", "星辰 X1 Pro"), names(a));
    }

    @Test
    public void anUnreadableAnswerEndsThePullAndFreesTheSortButtons() throws Exception {
        SearchResultActivity a = launch(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("content", "星辰"));
        locate();
        waitFor(() -> rows(a).getCount() == 2);
        // From here the backend answers with a page that cannot be parsed, so the pull ends with
        // the server error toast.
        answerWithAGatewayPage();
        PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
        pullUp(list);
        waitFor(() -> ShadowToast.shownToastCount() == 1 && !list.isRefreshing());
        assertEquals("服务器错误！", ShadowToast.getTextOfLatestToast());
        // Each tap of the price sort after the failure still brings a new toast. Tapping twice
        // shows that the failure does not leave the sort buttons locked.
        a.findViewById(R.id.layout2).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Runs the tasks that are due before the second tap.
        advance(0);
        a.findViewById(R.id.layout2).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        // The backend answers normally again for later tests. The failed requests have left the
        // two rows as they were.
        backend.pointAppHere();
        assertEquals(Arrays.asList("星辰 X1", "星辰 X1 Pro"), names(a));
    }

    @Test
    public void withoutAFixTheTermIsSearchedAnywayAndLeavingStopsTheUpdates() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Intent search = new Intent(app, SearchResultActivity.class).putExtra("content", "Pro");
        // no fix within 10 s: the term is searched without a position
        SearchResultActivity a = launch(SearchResultActivity.class, search);
        // After 10 s without a fix, the term is searched and the location listener is removed.
        advance(10 * 1000);
        waitFor(() -> rows(a).getCount() == 1);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // leaving before a fix stops the updates
        Robolectric.buildActivity(SearchResultActivity.class, search).setup().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // location services off: the term is searched at once
        shadowOf(locations).setLocationEnabled(false);
        SearchResultActivity off = launch(SearchResultActivity.class, search);
        waitFor(() -> rows(off).getCount() == 1);
        assertEquals("星辰 X1 Pro", names(off).get(0));
    }

    @Test
    public void aRecycledResultRowShowsOnlyItsOwnItemAndTheRightCellOpensAnOnlineLink() {
        SearchResultActivity a = launch(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("content", "星辰"));
        // a hall's phone with picture, discount and service; an online one with neither
        ArrayList<SearchResultVo.DataList> items = new Gson().fromJson("{pageDataList: ["
                + "{PRODUCT_NAME: '星辰 X1', IMG_URL: 'phone.png', ONLINE_TYPE: 'type1', BH_MOBILE_ID: 'BM1',"
                + " PREFERENTIAL_INFO: [{IMG_URL: '" + Backend.IMAGE_PATH + "icon.png'}], SERVICE_INFO: [{TEXT: '送货上门'}]},"
                + "{PRODUCT_NAME: '星辰 X1 Pro', IMG_URL: '', ONLINE_TYPE: 'type4', LINK: 'http://203.0.113.10/FHAPP/p102'}]}",
                SearchResultVo.class).getPageDataList();

        SearchResultAdapter list = new SearchResultAdapter(a, items, Backend.IMAGE_PATH);
        View row = list.getView(0, null, null);
        ImageView image = row.findViewById(R.id.item_search_result_img);
        ViewGroup discounts = row.findViewById(R.id.item_search_result_layout1);
        ViewGroup services = row.findViewById(R.id.item_search_result_layout2);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(discounts.getChildCount(), services.getChildCount()));
        // Rebinding the same row view to the online phone clears the picture and empties both
        // groups, so nothing of phone 0 is left in the row.
        list.getView(1, row, null);
        assertNull(image.getDrawable());
        assertEquals(Arrays.asList(0, 0), Arrays.asList(discounts.getChildCount(), services.getChildCount()));

        ArrayList<ArrayList<SearchResultVo.DataList>> pairs = new ArrayList<>();
        pairs.add(new ArrayList<>(items));
        pairs.add(new ArrayList<>(items.subList(1, 2)));
        // Each grid item is a pair of phones shown in a left and a right cell. The second pair
        // holds only the online phone.
        SearchResult1Adapter grid = new SearchResult1Adapter(a, pairs, Backend.IMAGE_PATH);
        View pair = grid.getView(0, null, null);
        // The right cell of the first pair is the online phone, whose tap opens its LINK in the
        // web view.
        pair.findViewById(R.id.item_search_result_layout2).performClick();
        assertEquals("http://203.0.113.10/FHAPP/p102", nextStarted(a, WebViewActivity.class).getStringExtra("url"));
        ImageView left = pair.findViewById(R.id.item_search_result_img1);
        waitFor(() -> left.getDrawable() != null);
        // The recycled pair view now shows the second pair, whose left phone has an empty IMG_URL,
        // so the left picture is cleared.
        grid.getView(1, pair, null);
        assertNull(left.getDrawable());
    }
}
