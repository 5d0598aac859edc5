/*
 * Tests the search entry screen. Hot-word chips come from the backend, and a chip, the search
 * button or a history row each opens SearchResultActivity with the keyword in the "content" extra.
 * The search history keeps each keyword once, newest first, and is paged ten at a time. The clear
 * buttons and the refusal of an empty keyword are also checked, the latter on this screen, on the
 * results screen and on BuyPhoneActivity. The helpers read chips row by row from the hot-word
 * layout and the history texts through the base class's shown.
 */
package com.telnonor.unicom.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnonor.unicom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchContentActivityTest extends SearchTestBase {

    /** The hot-word chips, row by row. */
    private static List<TextView> chips(SearchContentActivity a) {
        // search_result_layout holds row groups, and each child of a row is taken to be a TextView
        // chip.
        List<TextView> chips = new ArrayList<>();
        ViewGroup layout = a.findViewById(R.id.search_result_layout);
        for (int r = 0; r < layout.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) layout.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                chips.add((TextView) row.getChildAt(c));
            }
        }
        return chips;
    }

    private List<String> history(SearchContentActivity a) {
        return shown(a, R.id.text);
    }

    /** The results screen that was opened, with its keyword. */
    private static String opened(SearchContentActivity a) {
        // Takes the keyword from the intent of the next started activity, which must be
        // SearchResultActivity.
        Intent next = nextStarted(a, SearchResultActivity.class);
        return next.getStringExtra("content");
    }

    private void search(SearchContentActivity a, String keyword) {
        type(a, keyword);
        a.findViewById(R.id.title_bar_right).performClick();
    }

    @Test
    public void hotWordsAndHistoryOpenTheResults() {
        SearchContentActivity a = launch(SearchContentActivity.class);
        // The hot words are loaded asynchronously, so the test waits for all four.
        waitFor(() -> chips(a).size() == 4);
        List<String> words = new ArrayList<>();
        for (TextView chip : chips(a)) {
            words.add(chip.getText().toString());
        }
        assertEquals(Arrays.asList("星辰", "远山", "宽带", "融合套餐"), words);

        // Tapping a chip searches its word and also records it in the history, where 远山 later
        // appears.
        chips(a).get(1).performClick();
        assertEquals("远山", opened(a));
        search(a, "星辰 X1");
        assertEquals("星辰 X1", opened(a));
        // The box is emptied after each search.
        assertEquals("", ((EditText) a.findViewById(R.id.query)).getText().toString());
        assertEquals(Arrays.asList("星辰 X1", "远山"), history(a));

        // a history row searches again and comes first
        ListView list = listOf(a);
        // Position 2 is the second history row, 远山, because position 0 is the header.
        list.performItemClick(null, 2, 0);
        assertEquals("远山", opened(a));
        // Searching 远山 again moves it to the top instead of adding a second row.
        assertEquals(Arrays.asList("远山", "星辰 X1"), history(a));

        type(a, "宽带");
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_clear).getVisibility());
        a.findViewById(R.id.search_clear).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.query)).getText().toString());

        // search_bt empties the history. A freshly launched screen shows none either, so the
        // history is cleared from storage and not only from the list.
        a.findViewById(R.id.search_bt).performClick();
        assertEquals(0, rows(a).getCount());
        assertEquals(0, rows(launch(SearchContentActivity.class)).getCount());
    }

    @Test
    public void historyKeepsEachKeywordOnceNewestFirstTenAtATime() throws Exception {
        SearchContentActivity a = launch(SearchContentActivity.class);
        for (int i = 1; i <= 12; i++) {
            search(a, "k" + i);
        }
        // Worked example: after k1..k12, searching k5 again moves it to the front. The twelve
        // distinct keywords are then k5, k12..k6, k4..k1, and the first page holds ten of them.
        search(a, "k5");
        SearchContentActivity again = launch(SearchContentActivity.class);
        assertEquals(Arrays.asList("k5", "k12", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3"), history(again));
        // The first pull adds the last two, k2 and k1. A second pull finds no more, and the count
        // stays at 12.
        pullUp(again.findViewById(R.id.pull_refresh_list));
        advance(600);
        assertEquals(Arrays.asList("k2", "k1"), history(again).subList(10, 12));
        pullUp(again.findViewById(R.id.pull_refresh_list));
        advance(600);
        assertEquals(12, history(again).size());
    }

    @Test
    public void anEmptyOrBlankKeywordIsRefused() {
        SearchContentActivity a = launch(SearchContentActivity.class);
        // Two spaces count as empty: only the toast follows, with no result screen and no history
        // row.
        search(a, "  ");
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, rows(a).getCount());

        ShadowToast.reset();
        SearchResultActivity results = launch(SearchResultActivity.class, new Intent(app, SearchResultActivity.class).putExtra("content", "星辰"));
        type(results, "");
        results.findViewById(R.id.title_bar_right).performClick();
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        BuyPhoneActivity buy = launch(BuyPhoneActivity.class);
        type(buy, "");
        ((EditText) buy.findViewById(R.id.query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
    }
}
