/*
 * Robolectric tests of the home page inside MainActivity, checked against the areas and home items
 * the test backend serves. openHome takes the real start path from SplashActivity into
 * MainActivity and waits for the first carousel title. Helpers then read what the page shows: text
 * by view id, the six countdown digits, a product tab's view and the focused carousel dot. The
 * tests cover what the stored area shows, the carousel and countdown moving with the clock,
 * switching area by pull-down or popup, where each tile leads, and answers arriving after the
 * activity is gone. They also cover the product-grid fragment on a bare host activity.
 */
package com.telnonor.unicom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.MainActivity;
import com.telnonor.unicom.activity.SplashActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.homepage.DoTheFusionActivity;
import com.telnonor.unicom.activity.homepage.MessageActivity;
import com.telnonor.unicom.activity.homepage.SearchContentActivity;
import com.telnonor.unicom.activity.homepage.UnicomTVActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;
import com.telnonor.unicom.adapter.homepage.HomePageChildAdapter;
import com.telnonor.unicom.fragment.homepage.HomePageChildTwoFragment;
import com.telnonor.unicom.view.AutoScrollViewPager;
import com.telnonor.unicom.view.RushBuyCountDownTimerView;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;
import com.telnonor.unicom.vo.homepage.ProductVo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;

import stubs.backend.Backend;


/** The home page (HomePageFragment) in MainActivity, against the stand-in's areas and home items. */
public class HomePageFragmentTest extends AppTestBase {

    private MainActivity main;

    @After
    public void playViewAnimations() {
        // openHome changes this static ShadowView setting, so it is reset after every test and
        // cannot carry into the next one.
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * A guided run: the splash screen stores the stand-in's areas, its animation ends, then MainActivity
     * opens on the home page. There view animations are held: played ones (the loading spinner) would
     * move the clock that the countdown reads.
     */
    private void openHome() {
        // Marks the guide as seen, so the splash is expected to lead straight on to MainActivity,
        // which followNext requires.
        sp().edit().putBoolean("isGuided", true).commit();
        SplashActivity splash = startSplash();
        // Changed after the splash has started and before MainActivity comes up, so only
        // MainActivity runs with this setting.
        ShadowView.setUseRealViewAnimations(true);
        main = followNext(splash, MainActivity.class);
        // The first carousel title is filled only once the home items have been bound, so later
        // reads see loaded data.
        waitFor(() -> text(R.id.home_page_plate1_title) != null);
    }

    private String text(int id) {
        // Searches from the activity's content view, so ids inside the fragment and its child
        // views are found.
        return text(main.findViewById(android.R.id.content), id);
    }

    private String countdown() {
        // Joins hour tens and units, minute tens and units and second tens and units, so one hour
        // reads "010000" and 59 minutes 59 seconds reads "005959".
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.tv_hour_decade, R.id.tv_hour_unit, R.id.tv_min_decade,
                R.id.tv_min_unit, R.id.tv_sec_decade, R.id.tv_sec_unit}) {
            shown.append(text(id));
        }
        return shown.toString();
    }

    /** The view of the product tab at this position. */
    private View productPage(int position) {
        AutoScrollViewPager pager = main.findViewById(R.id.home_page_plate5_view_pager);
        // Asks the pager's adapter for the fragment at this position and returns its view, which
        // is null while that fragment has no view.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private int focusedDot() {
        LinearLayout dots = main.findViewById(R.id.home_page_plate1_layout);
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A dot counts as focused when its background drawable was created from
            // home_page_dot_focused.
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.home_page_dot_focused) {
                return i;
            }
        }
        // -1 means no dot carries the focused drawable.
        return -1;
    }

    @Test
    public void homeShowsTheItemsOfTheStoredArea() throws Exception {
        storeLogin();
        // A saved message row with MESS_TYPE "0" for the logged-in phone is what should make the
        // message dot visible.
        MessageDataListVo unread = new MessageDataListVo();
        unread.setMESS_TYPE("0");
        unread.setPHONE(MOBILE);
        DbUtils.create(app).save(unread);
        openHome();

        // After the splash run, the stored area is the first one the backend lists.
        assertEquals("A01", sp().getString("areaId", ""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_page_message_dot).getVisibility());
        assertEquals("东区新机上市", text(R.id.home_page_plate1_title));
        // One dot per carousel item, so this area has two items.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.home_page_plate1_layout)).getChildCount());
        assertEquals(0, focusedDot());
        assertEquals(8, ((GridView) main.findViewById(R.id.advertising_grid)).getAdapter().getCount());
        // The countdown starts at one hour.
        assertEquals("010000", countdown());
        assertEquals("限时抢购", text(R.id.home_page_plate3_text1));
        assertEquals("老用户回馈", text(R.id.home_page_plate3_text4));
        assertEquals("流量半年包", text(R.id.home_page_plate4_text1));
        assertEquals("彩铃", text(R.id.home_page_plate4_text4));
        RadioGroup tabs = main.findViewById(R.id.home_page_plate5_group);
        assertEquals(2, tabs.getChildCount());
        assertEquals("融合套餐", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("星辰 X1", text(productPage(0), R.id.grid_item1_content1));
        assertEquals("￥2899", text(productPage(0), R.id.grid_item1_money2));
        assertEquals("电视套餐", text(productPage(1), R.id.grid_item1_content2));
        // an odd count of products: the last one has a row of its own
        ViewGroup rows = (ViewGroup) productPage(1).findViewById(R.id.grid_item1_content1).getParent().getParent().getParent();
        // Index 2 is the third row of the container reached by climbing three parents from the
        // first cell's text view.
        assertEquals("家庭融合尊享套餐", text(rows.getChildAt(2), R.id.grid_item1_content1));
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.home_page6_layout)).getChildCount());

        // the carousel turns by itself, and its title and dot follow
        advance(3000);
        // After 3000 ms of clock the carousel has moved from item 0 to item 1, and the title and
        // focused dot move with it.
        assertEquals("宽带提速季", text(R.id.home_page_plate1_title));
        assertEquals(1, focusedDot());
    }

    @Test
    public void homeItemsAnsweredAfterMainIsGoneAreDropped() throws Exception {
        storeAreas();
        // The runnable builds MainActivity and tears it down at once, so the home-items request is
        // still outstanding when the activity is gone.
        answerOnceLeft("/FHAPP/homepage/items", () -> Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy());
    }

    @Test
    public void countdownTicksOnceASecondAndStopsAtZero() {
        openHome();
        advance(1000);
        // One second after opening, 01:00:00 has become 00:59:59.
        assertEquals("005959", countdown());

        RushBuyCountDownTimerView timer = main.findViewById(R.id.timerView);
        // Starting again from two seconds checks the end of the count without waiting an hour.
        timer.setTime(0, 0, 2);
        timer.start();
        advance(1000);
        assertEquals("000001", countdown());
        advance(5000);
        // After six seconds in total the digits stay at zero instead of going below it or
        // wrapping.
        assertEquals("000000", countdown());
    }

    @Test
    public void pullDownForAnAreaTheServerLacksToastsItsMessage() {
        openHome();
        // "A99" is an area the backend does not know, and the refresh below reads this stored
        // value.
        sp().edit().putString("areaId", "A99").commit();

        View pull = main.findViewById(R.id.pull_refresh_scroll);
        // Every event carries the same time, so the gesture does not depend on the clock.
        long time = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves from y 100 to 900 in 10-pixel steps, 80 moves in all, dragging the scroll view 800
        // pixels down so it refreshes.
        for (int y = 110; y <= 900; y += 10) {
            pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 900, 0));

        waitFor(() -> "该地区暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickingTheSecondAreaShowsItsItems() {
        openHome();
        main.findViewById(R.id.home_page_select).performClick();
        // The area list is shown in a popup, which is taken from the application's shadow.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView areas = popup.getContentView().findViewById(R.id.lv_supply);
        assertEquals(2, areas.getAdapter().getCount());
        View second = areas.getAdapter().getView(1, null, areas);
        assertEquals("西区", ((TextView) second).getText().toString());
        // Clicks position 1 with id 1, the second area, as the list's click listener would receive
        // it.
        areas.performItemClick(second, 1, 1);

        assertEquals("西区", text(R.id.home_page_select));
        assertEquals("A02", sp().getString("areaId", ""));
        waitFor(() -> "西区开业酬宾".equals(text(R.id.home_page_plate1_title)));
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.home_page_plate1_layout)).getChildCount());
        assertEquals("整点秒杀", text(R.id.home_page_plate3_text1));
        // The second area has fewer plate-3 items, so the fourth text is cleared rather than
        // keeping the first area's value.
        assertEquals("", text(R.id.home_page_plate3_text4));
        assertEquals("国际漫游", text(R.id.home_page_plate4_text1));
        assertEquals(1, ((RadioGroup) main.findViewById(R.id.home_page_plate5_group)).getChildCount());
        assertEquals("远山 M2", text(productPage(0), R.id.grid_item1_content1));
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.home_page6_layout)).getChildCount());
    }

    @Test
    public void bannerGridSearchAndMessageOpenTheirScreens() {
        openHome();
        AutoScrollViewPager banners = main.findViewById(R.id.view_pager1);
        banners.getChildAt(0).findViewById(R.id.advertising_image).performClick();
        // The first banner opens the link of its own ID, "A01B1", in a WebView.
        assertEquals("http://203.0.113.10/FHAPP/activity.do?ID=A01B1", nextStarted(main, WebViewActivity.class).getStringExtra("url"));

        GridView grid = main.findViewById(R.id.advertising_grid);
        // Only grid items 0, 2 and 3 are checked: the first opens a link, and the other two open
        // native screens.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("http://203.0.113.10/FHAPP/doShopPhone.do", nextStarted(main, WebViewActivity.class).getStringExtra("url"));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        nextStarted(main, DoTheFusionActivity.class);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        nextStarted(main, UnicomTVActivity.class);

        main.findViewById(R.id.home_page_search).performClick();
        nextStarted(main, SearchContentActivity.class);
        main.findViewById(R.id.home_page_message).performClick();
        // Without a login, the message button opens the login screen.
        nextStarted(main, LoginActivity.class);
        // Nothing else was started after the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The login is stored without reopening the page, so the button checks the login state at
        // click time.
        storeLogin();
        main.findViewById(R.id.home_page_message).performClick();
        nextStarted(main, MessageActivity.class);
    }

    @Test
    public void productCellsOpenThePhoneOrTheirLink() {
        openHome();
        productPage(0).findViewById(R.id.grid_item1_layout1).performClick();
        Intent phone = nextStarted(main, YuYuePhoneDetailsActivity.class);
        // The phone's ID and type travel to the details screen as extras.
        assertEquals("P101", phone.getStringExtra("MOBILE_ID"));
        assertEquals("type1", phone.getStringExtra("ONLINE_TYPE"));

        RadioGroup tabs = main.findViewById(R.id.home_page_plate5_group);
        // Clicking the second tab moves the product pager to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((AutoScrollViewPager) main.findViewById(R.id.home_page_plate5_view_pager)).getCurrentItem());
        productPage(1).findViewById(R.id.grid_item1_layout1).performClick();
        assertEquals("http://203.0.113.10/FHAPP/product.do?ID=G101", nextStarted(main, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void theProductGridsBindTheirCellsOnTheMainThreadAndClearWhatAProductLacks() throws Exception {
        // six products, the last without picture or price
        ArrayList<ProductVo.ProductListVo> products = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            // Gson reads this unquoted, single-quoted JSON leniently; for i = 1 it yields ID
            // "G101", NAME "套餐 1", STYLE "2" and PRICE "10", while i = 6 has no PRICE or IMG_URL.
            products.add(new Gson().fromJson("{ID: 'G10" + i + "', NAME: '套餐 " + i + "', STYLE: '2'"
                    + (i < 6 ? ", PRICE: '" + i + "0', IMG_URL: 'goods.png'}" : "}"), ProductVo.ProductListVo.class));
        }
        // A bare FragmentActivity hosts the fragment, so nothing from MainActivity takes part.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageChildTwoFragment two = new HomePageChildTwoFragment();
        Bundle arguments = new Bundle();
        // The fragment reads the image base path and the product list from its arguments, so both
        // are set before it is added.
        arguments.putString("imagePath", Backend.IMAGE_PATH);
        arguments.putSerializable("data", products);
        two.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, two).commit();
        // Runs the add now, so the fragment's view exists before the grid is looked up.
        host.getSupportFragmentManager().executePendingTransactions();
        GridView grid = two.getView().findViewById(R.id.home_page_child_grid);
        // the copy's thread leaves the grid to the main thread
        Thread.sleep(500);
        // Half a second later there is still no adapter, which shows the background work did not
        // set it from its own thread.
        assertNull(grid.getAdapter());
        // Only a turn of the main looper sets the adapter, and with all six products.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);

        View cell = grid.getAdapter().getView(0, null, grid);
        ImageView image = cell.findViewById(R.id.grid_item1_iv1);
        waitFor(() -> image.getDrawable() != null);
        assertEquals("￥10", text(cell, R.id.grid_item1_money1));
        // Rebinds the same cell to the sixth product, which lacks picture and price.
        grid.getAdapter().getView(5, cell, grid);
        // The picture, background and price of product 1 are cleared, not left behind on the
        // reused cell.
        assertNull(image.getDrawable());
        assertNull(image.getBackground());
        assertEquals("", text(cell, R.id.grid_item1_money1));

        // the product-cell adapter's first, freshly inflated cell
        cell = new HomePageChildAdapter(host, products, Backend.IMAGE_PATH).getView(0, null, grid);
        assertEquals("套餐 1", text(cell, R.id.grid_item1_content1));
        assertEquals("￥10", text(cell, R.id.grid_item1_money1));
    }
}
