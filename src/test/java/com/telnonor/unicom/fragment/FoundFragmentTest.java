package com.telnonor.unicom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.MainActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.found.ShakeILikeActivity;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;

public class FoundFragmentTest extends AppTestBase {

    private MainActivity main;

    /** The modules and separators, in the order the found tab shows them. */
    private LinearLayout openFoundTab() throws Exception {
        storeAreas();
        main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.main_found)).performClick();
        waitFor(() -> main.findViewById(R.id.firstLayout) != null
                && ((LinearLayout) main.findViewById(R.id.firstLayout)).getChildCount() > 0);
        return (LinearLayout) ((LinearLayout) main.findViewById(R.id.firstLayout)).getChildAt(0);
    }

    @Test
    public void modulesShowInOrderAndOpenTheirLinkOrTheShakeScreen() throws Exception {
        storeLogin();
        LinearLayout modules = openFoundTab();
        // split, 扫一扫, 摇一摇, split (a thin line and a gap), 活动专区
        assertEquals(6, modules.getChildCount());
        assertEquals("扫一扫", text(modules.getChildAt(1), R.id.found_item_title));
        assertEquals("扫码看优惠", text(modules.getChildAt(1), R.id.found_item_content));
        assertEquals("摇一摇", text(modules.getChildAt(2), R.id.found_item_title));
        assertEquals(View.GONE, modules.getChildAt(2).findViewById(R.id.found_item_content).getVisibility());
        assertEquals("活动专区", text(modules.getChildAt(5), R.id.found_item_title));

        modules.getChildAt(5).performClick();
        Intent web = nextStarted(main, WebViewActivity.class);
        assertEquals("http://203.0.113.10/FHAPP/discover.do?MEMBER_ID=" + backend.member(MOBILE).get("ID").getAsString(),
                web.getStringExtra("url"));

        modules.getChildAt(2).performClick();
        nextStarted(main, ShakeILikeActivity.class);
    }

    @Test
    public void theScanModuleOpensTheScanner() throws Exception {
        LinearLayout modules = openFoundTab();
        modules.getChildAt(1).performClick();
        CaptureActivity scanner = followNext(main, CaptureActivity.class);
        assertFalse(scanner.isFinishing());
    }
}
