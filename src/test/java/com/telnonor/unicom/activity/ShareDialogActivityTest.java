/*
 * Drives the share sheet the way a user reaches it: a FunctionMenuActivity launched with a title
 * and url, whose share button finishes the menu and starts ShareDialogActivity. Each grid cell is
 * then clicked on its own sheet built from that start intent. The static last-request fields of
 * the WeChat, Tencent and Weibo classes are then read to check the title and url each service
 * received.
 */
package com.telnonor.unicom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;

/** J18: the share sheet, opened from the function menu, hands each service the page it was given. */
public class ShareDialogActivityTest extends AppTestBase {

    private static final String TITLE = "合约机";
    private static final String URL = "http://203.0.113.10/FHAPP/doShopPhoneJYXQ.do?shopPhoneID=7";

    @Test
    public void eachCellSharesTheTitleAndUrlAndCancelCloses() {
        // The three last-request fields are static, so they are cleared first; a value left by
        // another test would otherwise pass the asserts below.
        WXAPIFactory.lastReq = null;
        Tencent.lastShareParams = null;
        WeiboShareSDK.lastRequest = null;
        Intent menuIntent = new Intent(app, FunctionMenuActivity.class).putExtra("imgUrl", "")
                .putExtra("title", TITLE).putExtra("content", "这是内容").putExtra("url", URL).putExtra("shopPhoneID", "7");
        FunctionMenuActivity menu = launch(FunctionMenuActivity.class, menuIntent);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.function_menu_layout1).getVisibility());
        menu.findViewById(R.id.function_menu_share).performClick();
        assertTrue(menu.isFinishing());
        Intent shareIntent = nextStarted(menu, ShareDialogActivity.class);

        // Cells 0 and 1 both go through the WeChat request and differ only in scene, which equals
        // the cell index: cell 0 sends scene 0, cell 1 scene 1.
        for (int cell = 0; cell < 2; cell++) {
            ShareDialogActivity sheet = clickCell(shareIntent, cell);
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
            assertEquals(cell, req.scene);
            assertEquals(TITLE, req.message.title);
            assertEquals(URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertTrue(sheet.isFinishing());
        }
        // Cell 2 goes through Tencent, whose parameters carry the url under "targetUrl"; cell 3
        // goes through Weibo as a webpage object with the url in actionUrl.
        assertTrue(clickCell(shareIntent, 2).isFinishing());
        assertEquals(TITLE, Tencent.lastShareParams.getString("title"));
        assertEquals(URL, Tencent.lastShareParams.getString("targetUrl"));
        assertTrue(clickCell(shareIntent, 3).isFinishing());
        WebpageObject page = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage.mediaObject;
        assertEquals(TITLE, page.title);
        assertEquals(URL, page.actionUrl);

        ShareDialogActivity sheet = launch(ShareDialogActivity.class, new Intent(shareIntent));
        sheet.findViewById(R.id.cancel_share).performClick();
        assertTrue(sheet.isFinishing());
    }

    /**
     * Launches a new sheet from a copy of the started intent, so every cell is tried on an unused
     * sheet, and clicks the grid item at that position with the adapter's id, as a touch would.
     */
    private ShareDialogActivity clickCell(Intent shareIntent, int cell) {
        ShareDialogActivity sheet = launch(ShareDialogActivity.class, new Intent(shareIntent));
        GridView grid = sheet.findViewById(R.id.share_dialog_gv);
        grid.performItemClick(grid.getChildAt(cell), cell, grid.getAdapter().getItemId(cell));
        return sheet;
    }
}
