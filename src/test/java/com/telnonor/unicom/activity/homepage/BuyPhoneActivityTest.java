package com.telnonor.unicom.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;

import org.junit.Test;

import java.util.Arrays;

public class BuyPhoneActivityTest extends SearchTestBase {

    @Test
    public void listsTheAreasPhonesSortsAndSearches() {
        BuyPhoneActivity a = launch(BuyPhoneActivity.class);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
        locate();
        waitFor(() -> rows(a).getCount() == 2);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(Arrays.asList("星辰 X1", "星辰 X1 Pro"), shown(a, R.id.item_buy_phone_title));

        a.findViewById(R.id.layout1).performClick();
        waitFor(() -> shown(a, R.id.item_buy_phone_title).equals(Arrays.asList("星辰 X1 Pro", "星辰 X1")));
        a.findViewById(R.id.layout2).performClick();
        waitFor(() -> shown(a, R.id.item_buy_phone_title).equals(Arrays.asList("星辰 X1", "星辰 X1 Pro")));

        type(a, "Pro");
        ((EditText) a.findViewById(R.id.query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(a).getCount() == 1);
        rows(a).getView(0, null, null).findViewById(R.id.item_buy_phone_bt2).performClick();
        Intent phone = nextStarted(a, YuYuePhoneDetailsActivity.class);
        assertEquals("P102", phone.getStringExtra("MOBILE_ID"));
    }
}
