/*
 * Tests the message screen's three tabs against the test backend. Messages reach the screen either
 * as pushes delivered after an XMPP login or as rows saved straight into the local database. Each
 * test then launches the screen and checks which titles each tab's pull-to-refresh list shows,
 * page by page. Opening a message goes through MessageDetailsActivity, whose result is handed back
 * to the list so that the read row can leave the unread tab. The helpers tab and titles find a
 * tab's list by its pager fragment tag and read the titles from its adapter;
 * MessageDetailsActivityTest reuses both.
 */
package com.telnonor.unicom.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.fragment.homepage.MessageChildOneFragment;
import com.telnonor.unicom.fragment.homepage.MessageChildTwoFragment;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.XMPPUtils;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageActivityTest extends AppTestBase {

    /** The titles of the twelve messages of the backend's data, the newest first. */
    private static final List<String> NEWEST_FIRST = Arrays.asList("节日问候", "新机到店", "流量提醒", "营业厅公告",
            "套餐推荐", "宽带续费", "积分兑换", "缴费成功", "话费账单", "新机预约", "流量提醒", "欢迎使用");

    /**
     * Pushes MSG1..MSG12, which are also put in the member's server-side collection. After the
     * login the test pages the unread tab, ten titles and then twelve. It opens the newest
     * message, checks that it moves to the read tab and that its database row becomes MESS_TYPE
     * "1", and then pages the collected tab.
     */
    @Test
    public void tabsPageTheDatabaseAndTheCollectionAndOpeningMarksRead() throws Exception {
        storeLogin();
        // This array is the backend member's own JSON, so adding to it changes what the server
        // answers for the collection; that is why the ids are removed again in finally.
        JsonArray collected = backend.member(MOBILE).getAsJsonArray("COLLECTED_MESSAGES");
        for (int i = 1; i <= 12; i++) {
            backend.pushMessage(MOBILE, "MSG" + i); // kept by the server until the member logs in
            // The backend's data is changed under its lock, as every other change to it in these
            // tests is.
            synchronized (backend) {
                collected.add("MSG" + i);
            }
        }
        try {
            MessageActivity messages = launch(MessageActivity.class);
            // The held pushes reach the screen only after this login, which must answer 1.
            assertEquals(1, XMPPUtils.getInstance(messages).userLogin(messages, MOBILE, PASSWORD));
            PullToRefreshListView unread = tab(messages, 0);
            // The pushes arrive asynchronously, so the test waits until the first page of ten is
            // shown, newest first.
            waitFor(() -> titles(unread).equals(NEWEST_FIRST.subList(0, 10)));
            pullUp(unread);
            assertEquals(NEWEST_FIRST, titles(unread));

            // Position 1 is the first message, because position 0 of the refreshable view is the
            // pull-to-refresh header.
            unread.getRefreshableView().performItemClick(null, 1, 0);
            IntentForResult opened = shadowOf(messages).getNextStartedActivityForResult();
            MessageDetailsActivity details = launch(MessageDetailsActivity.class, opened.intent);
            details.findViewById(R.id.title_bar_left).performClick();
            // The back button finishes the details screen, and returnResult delivers its result to
            // the message screen, which then drops the read row.
            returnResult(messages, details);
            // 节日问候 (MSG12) has left the unread list, and the other eleven remain.
            assertEquals(NEWEST_FIRST.subList(1, 12), titles(unread));
            // MSG12 is the newest and first in NEWEST_FIRST. Reading it rewrites its stored row to
            // MESS_TYPE "1" for this member.
            MessageDataListVo row = DbUtils.create(app).findFirst(Selector.from(MessageDataListVo.class)
                    .where("MESSAGE_ID", "=", "MSG12").and("MESS_TYPE", "=", "1").and("PHONE", "=", MOBILE));
            assertEquals("节日问候", row.getTITLE());
            messages.findViewById(R.id.message_radio2).performClick();
            // The read tab holds only the message just opened.
            assertEquals(NEWEST_FIRST.subList(0, 1), titles(tab(messages, 1)));

            // collected: MSG1..MSG12, the last collected first, ten a page
            messages.findViewById(R.id.message_radio3).performClick();
            PullToRefreshListView kept = tab(messages, 2);
            // The collected tab loads from the server, so the test waits for its first page of
            // ten.
            waitFor(() -> titles(kept).size() == 10);
            assertEquals(NEWEST_FIRST.subList(0, 10), titles(kept));
            pullUp(kept);
            waitFor(() -> titles(kept).size() == 12);
        } finally {
            // Removes the twelve ids even when an assertion above has failed, so later tests see
            // the member's collection without them.
            synchronized (backend) {
                for (int i = 1; i <= 12; i++) {
                    collected.remove(new JsonPrimitive("MSG" + i));
                }
            }
        }
    }

    /** Stores messages MSG<from>..MSG<to> of the backend's data for the member, of this MESS_TYPE. */
    private void store(int from, int to, String type) throws Exception {
        DbUtils db = DbUtils.create(app);
        for (int i = from; i <= to; i++) {
            // The backend's JSON for the message is parsed into the same value type the screen
            // reads from the database.
            MessageDataListVo row = ResultParserUtils.parseJSON(backend.find("messages", "MESSAGE_ID", "MSG" + i).toString(), MessageDataListVo.class);
            row.setMESS_TYPE(type);
            // "0" leaves the stored message out of the collection.
            row.setISCOLLECTION("0");
            row.setPHONE(MOBILE);
            db.save(row);
        }
    }

    /**
     * Saves twelve unread rows without any push. Opening the newest message must not make the next
     * page skip a row. After that, setMessageVos switches which MESS_TYPE a tab pages.
     */
    @Test
    public void pullsPageTheListsOwnTypeAndOpeningAMessageSkipsNone() throws Exception {
        storeLogin();
        store(1, 12, "0");
        MessageActivity messages = launch(MessageActivity.class);
        PullToRefreshListView unread = tab(messages, 0);
        assertEquals(NEWEST_FIRST.subList(0, 10), titles(unread));
        // the first unread is opened and read: the next page starts one row earlier
        unread.getRefreshableView().performItemClick(null, 1, 0);
        MessageDetailsActivity details = launch(MessageDetailsActivity.class, shadowOf(messages).getNextStartedActivityForResult().intent);
        details.findViewById(R.id.title_bar_left).performClick();
        returnResult(messages, details);
        pullUp(unread);
        // Advances the clock far enough that the work the pull started has run.
        advance(1500);
        // Worked example: ten rows are shown and reading index 0 leaves nine, while the database
        // has eleven unread rows. The next page must start at offset 9 and add NEWEST_FIRST[10]
        // and [11]. An offset of 10 would skip 流量提醒 (MSG2).
        assertEquals(NEWEST_FIRST.subList(1, 12), titles(unread));

        // each list pages the type it was set with: the first tab with the read (MSG12 alone), the
        // second with the unread
        MessageChildOneFragment first = (MessageChildOneFragment) fragment(messages, 0);
        // From now on the first tab pages the read type. After the pull its list holds only 节日问候,
        // the one read row.
        first.setMessageVos(1);
        pullUp(unread);
        advance(1500);
        assertEquals(NEWEST_FIRST.subList(0, 1), titles(unread));
        MessageChildTwoFragment second = (MessageChildTwoFragment) fragment(messages, 1);
        // The second tab now pages the unread type and shows the eleven unread rows.
        second.setMessageVos(0);
        pullUp(tab(messages, 1));
        advance(1500);
        assertEquals(NEWEST_FIRST.subList(1, 12), titles(tab(messages, 1)));
    }

    /**
     * Stores MSG1 as read, recreates the screen, and checks that the recreated read tab, found
     * again by its fragment tag, still shows the row.
     */
    @Test
    public void afterARecreationTheTabsShowWhatTheyAreGiven() throws Exception {
        storeLogin();
        store(1, 1, "1");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        controller.recreate(); // the screen is rotated
        MessageActivity messages = controller.get();
        messages.findViewById(R.id.message_radio2).performClick();
        // MSG1 is 欢迎使用, the oldest title and the last in NEWEST_FIRST.
        assertEquals(Arrays.asList("欢迎使用"), titles(tab(messages, 1)));
    }

    /**
     * Without a login, the pull of the collected tab must show the login toast and must also stop
     * refreshing, so that the list is not left spinning.
     */
    @Test
    public void aPullOfTheCollectionEndsWhenTheServerRefuses() {
        // no member is logged in: the server refuses the collection
        MessageActivity messages = launch(MessageActivity.class);
        PullToRefreshListView kept = tab(messages, 2);
        pullUp(kept);
        waitFor(() -> "请先登录！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> true);
        assertFalse(kept.isRefreshing());
    }

    private static Fragment fragment(MessageActivity messages, int index) {
        // "android:switcher:<pager id>:<index>" is the tag that FragmentPagerAdapter gives its
        // pages. A page that has not been created yet gives null.
        return messages.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.message_view_pager + ":" + index);
    }

    /** The pull-to-refresh list of the message screen's tab (0 unread, 1 read, 2 collected). */
    public static PullToRefreshListView tab(MessageActivity messages, int index) {
        // Fails with a NullPointerException if the tab's fragment or view has not been created
        // yet.
        return (PullToRefreshListView) messages.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.message_view_pager + ":" + index).getView()
                .findViewById(R.id.pull_refresh_list);
    }

    /** The titles of the messages the list shows, top down. */
    public static List<String> titles(PullToRefreshListView list) {
        // The adapter without the header view, so item i is the i-th message shown and can be cast
        // to MessageDataListVo.
        ListAdapter rows = rows(list.getRefreshableView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            titles.add(((MessageDataListVo) rows.getItem(i)).getTITLE());
        }
        return titles;
    }
}
