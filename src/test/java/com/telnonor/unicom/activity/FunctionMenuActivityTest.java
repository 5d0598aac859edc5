/*
 * Checks FunctionMenuActivity as other screens open it. One WebViewActivity's title-bar button
 * opens it three times, for the search, share and home items, and between openings the web
 * screen's WebView clients are fed a new page and title. It is also launched directly with a
 * message, where the collect item asks for a login. Each menu is launched from the intent that the
 * calling screen actually started.
 */
package com.telnonor.unicom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.homepage.SearchContentActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class FunctionMenuActivityTest extends AppTestBase {

    @Test
    public void searchOpensSearchShareOpensTheSheetAndHomeClosesEveryScreenButMain() throws Exception {
        // MainActivity's home tab reads the stored areas first, so they are stored before Main is
        // launched; Main is the screen that the home item must leave open.
        storeAreas();
        MainActivity main = launch(MainActivity.class);
        WebViewActivity web = launch(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "http://203.0.113.10/FHAPP/doShopFees.do"));
        web.findViewById(R.id.title_bar_right_bt).performClick();
        FunctionMenuActivity menu = followNext(web, FunctionMenuActivity.class);
        // a web page is no product and no message, and names no phone to share
        assertEquals(View.GONE, menu.findViewById(R.id.function_menu_layout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.function_menu_layout1).getVisibility());
        menu.findViewById(R.id.function_menu_search).performClick();
        SearchContentActivity search = followNext(menu, SearchContentActivity.class);
        assertTrue(menu.isFinishing());

        // a phone's page of the shop names the phone: the menu shares the page
        WebView view = (WebView) web.findViewById(R.id.web_view);
        // The WebView's own clients are called as the engine would call them on a link to a
        // phone's page (shopPhoneID=7) and on that page's title, without loading anything.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://203.0.113.10/FHAPP/doShopPhoneXQ.do?shopPhoneID=7");
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "星辰 X1");
        web.findViewById(R.id.title_bar_right_bt).performClick();
        FunctionMenuActivity share = followNext(web, FunctionMenuActivity.class);
        share.findViewById(R.id.function_menu_share).performClick();
        Intent sheet = nextStarted(share, ShareDialogActivity.class);
        // The shared title is the title the page received. The shared URL stays the one the web
        // screen was launched with (doShopFees.do), not the phone page's URL fed in later.
        assertEquals("星辰 X1", sheet.getStringExtra("title"));
        assertEquals("http://203.0.113.10/FHAPP/doShopFees.do", sheet.getStringExtra("url"));
        assertTrue(share.isFinishing());

        web.findViewById(R.id.title_bar_right_bt).performClick();
        FunctionMenuActivity home = followNext(web, FunctionMenuActivity.class);
        home.findViewById(R.id.function_menu_home_page).performClick();
        // The home item finishes the menu, the web screen and the earlier search screen, while
        // Main stays.
        assertTrue(home.isFinishing() && search.isFinishing() && web.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void collectRowAsksForLoginFirst() {
        // The message comes from the backend's data and is parsed from JSON as the app parses its
        // answers, then given ISCOLLECTION "0".
        MessageDataListVo message = ResultParserUtils.parseJSON(backend.gson.toJson(backend.find("messages", "MESSAGE_ID", "MSG1")),
                MessageDataListVo.class);
        message.setISCOLLECTION("0");
        FunctionMenuActivity menu = launch(FunctionMenuActivity.class,
                new Intent(app, FunctionMenuActivity.class).putExtra("type", 0).putExtra("dataListVo", message));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.function_menu_layout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.function_menu_layout1).getVisibility());

        // No login is stored in this test, so the collect item starts LoginActivity for a result.
        menu.findViewById(R.id.function_menu_collection).performClick();
        IntentForResult login = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A good login result is handed back by hand. The menu then finishes with RESULT_OK, and
        // the member's COLLECTED_MESSAGES stays empty.
        shadowOf(menu).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        assertEquals(0, backend.member(MOBILE).getAsJsonArray("COLLECTED_MESSAGES").size());
    }
}
