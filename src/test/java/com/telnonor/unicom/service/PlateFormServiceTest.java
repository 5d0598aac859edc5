/*
 * One Robolectric test of push messages, run after the splash opens MainActivity for a logged-in
 * member. A message pushed for that phone is stored as unread and shows the home page's message
 * dot. Once MessageActivity is open, a further push reloads its first tab. The tab and titles
 * helpers come from MessageActivityTest.
 */
package com.telnonor.unicom.service;

import static com.telnonor.unicom.activity.homepage.MessageActivityTest.tab;
import static com.telnonor.unicom.activity.homepage.MessageActivityTest.titles;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.MainActivity;
import com.telnonor.unicom.activity.homepage.MessageActivity;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;

import org.junit.Test;

import java.util.Arrays;

public class PlateFormServiceTest extends AppTestBase {

    @Test
    public void pushIsStoredUnreadAndShowsTheDotOrReloadsTheOpenList() throws Exception {
        sp().edit().putBoolean("isGuided", true).commit();
        storeLogin();
        // the app starts: the splash logs the member in over XMPP, then opens the home screen
        MainActivity main = followNext(startSplash(), MainActivity.class);
        View dot = main.findViewById(R.id.home_page_message_dot);
        // No message is unread at start, so the dot is hidden.
        assertEquals(View.INVISIBLE, dot.getVisibility());

        backend.pushMessage(MOBILE, "MSG1");
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        // The pushed message is found by its ID, unread type "0" and the member's phone.
        MessageDataListVo stored = DbUtils.create(app).findFirst(Selector.from(MessageDataListVo.class)
                .where("MESSAGE_ID", "=", "MSG1").and("MESS_TYPE", "=", "0").and("PHONE", "=", MOBILE));
        assertEquals("欢迎使用", stored.getTITLE());

        main.findViewById(R.id.home_page_message).performClick();
        MessageActivity messages = followNext(main, MessageActivity.class);
        // The first tab lists only the first push.
        assertEquals(Arrays.asList("欢迎使用"), titles(tab(messages, 0)));
        backend.pushMessage(MOBILE, "MSG2");
        // The second push reloads the open list, with its title shown before the earlier one.
        waitFor(() -> titles(tab(messages, 0)).equals(Arrays.asList("流量提醒", "欢迎使用")));
    }
}
