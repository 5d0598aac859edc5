/*
 * Opens a stored read message from the message screen's read tab. The test checks the details
 * title and that the message's CONTENT reached the web view. It then toggles the collection twice
 * through the function menu. After each toggle it checks the local row's ISCOLLECTION flag, the
 * member's collection on the server and, after the first toggle, the collected tab.
 * toggleCollection opens the menu for a result, taps its collect row, waits for the menu to finish
 * and returns its answer to the details screen. Any collection of MSG3 is undone in finally.
 */
package com.telnonor.unicom.activity.homepage;

import static com.telnonor.unicom.activity.homepage.MessageActivityTest.tab;
import static com.telnonor.unicom.activity.homepage.MessageActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonPrimitive;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.FunctionMenuActivity;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

public class MessageDetailsActivityTest extends AppTestBase {

    @Test
    public void detailShowsTheHtmlAndItsMenuCollectsAndUncollects() throws Exception {
        storeLogin();
        // a message read earlier, stored as PlateFormService stores a push
        MessageDataListVo read = ResultParserUtils.parseJSON(backend.gson.toJson(backend.find("messages", "MESSAGE_ID", "MSG3")),
                MessageDataListVo.class);
        read.setMESS_TYPE("1");
        read.setISCOLLECTION("0");
        read.setPHONE(MOBILE);
        DbUtils.create(app).save(read);

        try {
            MessageActivity messages = launch(MessageActivity.class);
            messages.findViewById(R.id.message_radio2).performClick();
            // Position 1 is the first row of the read tab, because position 0 is the list's
            // header.
            tab(messages, 1).getRefreshableView().performItemClick(null, 1, 0);
            MessageDetailsActivity details = launch(MessageDetailsActivity.class, shadowOf(messages).getNextStartedActivityForResult().intent);
            assertEquals("消息", text(details, R.id.title_bar_title));
            // The content is compared with the data of the last loadDataWithBaseURL call on the
            // web view.
            assertEquals(read.getCONTENT(), shadowOf((WebView) details.findViewById(R.id.message_details_web)).getLastLoadDataWithBaseURL().data);

            // The first toggle collects the message, both in the local row and on the server.
            toggleCollection(details);
            assertEquals("1", row().getISCOLLECTION());
            assertTrue(backend.member(MOBILE).getAsJsonArray("COLLECTED_MESSAGES").contains(new JsonPrimitive("MSG3")));
            messages.findViewById(R.id.message_radio3).performClick();
            // MSG3's title is 新机预约. The collected tab loads from the server, so the test waits for
            // it.
            waitFor(() -> titles(tab(messages, 2)).equals(Arrays.asList("新机预约")));

            // The second toggle is made on the same details screen and reverses the first one.
            toggleCollection(details);
            assertEquals("0", row().getISCOLLECTION());
            assertFalse(backend.member(MOBILE).getAsJsonArray("COLLECTED_MESSAGES").contains(new JsonPrimitive("MSG3")));
        } finally {
            synchronized (backend) {
                // Removes MSG3 from the server-side collection even when the test failed before
                // the second toggle.
                backend.member(MOBILE).getAsJsonArray("COLLECTED_MESSAGES").remove(new JsonPrimitive("MSG3"));
            }
        }
    }

    /** Opens the detail's menu, taps its collect row and hands the menu's answer back to the detail. */
    private void toggleCollection(MessageDetailsActivity details) {
        details.findViewById(R.id.title_bar_right).performClick();
        IntentForResult opened = shadowOf(details).getNextStartedActivityForResult();
        FunctionMenuActivity menu = launch(FunctionMenuActivity.class, opened.intent);
        menu.findViewById(R.id.function_menu_collection).performClick();
        // The menu must have finished, and so set its result, before returnResult hands that
        // result to the details screen.
        waitFor(menu::isFinishing);
        returnResult(details, menu);
    }

    private MessageDataListVo row() throws Exception {
        // The query uses MESSAGE_ID alone, which is enough because the test saved only this one
        // row.
        return DbUtils.create(app).findFirst(Selector.from(MessageDataListVo.class).where("MESSAGE_ID", "=", "MSG3"));
    }
}
