/*
 * Checks WebViewActivity through the WebView shadow. It covers the URLs loaded, the member id
 * appended only for the app's server, titles, back navigation, location prompts, and the
 * JavaScriptInterface bridge for login and picture upload. The engine's side is played by hand, by
 * pushing history entries and calling the chrome and view clients directly. Results of started
 * activities are returned into the page, and the page's answers are read as the last loaded
 * javascript: URL.
 */
package com.telnonor.unicom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.mine.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivityTest extends AppTestBase {

    private static final String PAGE = "http://203.0.113.10/FHAPP/doShopPhone.do";

    private WebViewActivity open(String url) {
        return launch(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("url", url).putExtra("isActivity", true));
    }

    private static ShadowWebView web(WebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    /**
     * The stored member's id as the backend holds it, the value the page must append.
     */
    private String memberId() {
        return backend.member(MOBILE).get("ID").getAsString();
    }

    @Test
    public void loadsWithTheMemberShowsTheTitleAndGoesBackThroughTheHistory() {
        storeLogin();
        WebViewActivity page = open(PAGE);
        ShadowWebView web = web(page);
        // With a member stored, the first load adds MEMBER_ID as a new query starting with "?".
        assertEquals(PAGE + "?MEMBER_ID=" + memberId(), web.getLastLoadedUrl());
        // the engine's part: the page loads, names its title, and a link is followed
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle((WebView) page.findViewById(R.id.web_view), "存费送机");
        assertEquals("存费送机", text(page, R.id.title_bar_title));
        String link = "http://203.0.113.10/FHAPP/doShopPhoneXQ.do?shopPhoneID=7";
        // true means the client took the link over and loaded it itself; since this link already
        // has a query, the id is joined with "&".
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.web_view), link));
        assertEquals(link + "&MEMBER_ID=" + memberId(), web.getLastLoadedUrl());
        web.pushEntryToHistory(web.getLastLoadedUrl());

        // With two history entries pushed, the first back click calls goBack once and keeps the
        // page open, and the second click finishes it.
        page.findViewById(R.id.title_bar_left).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.title_bar_left).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void memberIdIsAddedOnceAndOnlyForTheAppsServer() {
        storeLogin();
        String site = "http://www.10010.com/0DZ9RbJ";
        WebViewActivity page = open(site);
        ShadowWebView web = web(page);
        assertEquals(site, web.getLastLoadedUrl());
        // None of these is changed: the payment gateway and carrier hosts aren't the app's server,
        // and the last one already carries MEMBER_ID, so it is not added twice.
        for (String url : Arrays.asList("https://wappaygw.alipay.com/service/rest.htm", "http://www.carrier.example/offer?id=1", PAGE + "?MEMBER_ID=x")) {
            web.getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.web_view), url);
            assertEquals(url, web.getLastLoadedUrl());
        }
    }

    @Test
    public void onlyTheAppsServerGetsTheLocation() {
        WebViewActivity page = open(PAGE);
        Map<String, Boolean> allowed = new HashMap<>();
        for (String origin : Arrays.asList("http://www.carrier.example/", "http://203.0.113.10/")) {
            // The callback stores each origin's allow flag, so the map ends with one answer per
            // origin.
            web(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed.put(o, allow));
        }
        assertEquals(false, allowed.get("http://www.carrier.example/"));
        assertEquals(true, allowed.get("http://203.0.113.10/"));
    }

    @Test
    public void pageLoginOpensLoginAndHandsTheMemberToThePage() {
        WebViewActivity page = open(PAGE);
        ((WebViewActivity.JavaScriptInterface) web(page).getJavascriptInterface("JavaScriptInterface")).login();
        // login() asks for LoginActivity for a result; after logging in there, its result is
        // passed back and the page is told the member id through appLogin.
        IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        LoginActivity login = launch(LoginActivity.class, asked.intent);
        ((EditText) login.findViewById(R.id.login_edit_name)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.login_edit_pwd)).setText(PASSWORD);
        login.findViewById(R.id.login_bt).performClick();
        waitFor(login::isFinishing);
        returnResult(page, login);
        assertEquals("javascript:appLogin('" + memberId() + "')", web(page).getLastLoadedUrl());
    }

    @Test
    public void pageImageUploadPostsThePickedPictureAndCancelClosesIt() throws Exception {
        // The picture path runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebViewActivity page = open(PAGE);
        WebViewActivity.JavaScriptInterface js = (WebViewActivity.JavaScriptInterface) web(page).getJavascriptInterface("JavaScriptInterface");
        js.openImage();
        IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        AlertDialogTwoActivity choose = launch(AlertDialogTwoActivity.class, chooser.intent);
        choose.findViewById(R.id.alert_dialog_photoAlbum).performClick();
        // Choosing the album returns to the page, which then starts an ACTION_GET_CONTENT request
        // for the picture.
        returnResult(page, choose);
        // the album's part: the user picks a picture
        IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        File picture = File.createTempFile("picked", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '\r', '\n', '-', '-', (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), bytes);
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload finishes off the test thread, so the page call is polled; the regex then
        // strips the javascript:java_call('…') wrapper, leaving the JSON answer.
        waitFor(() -> web(page).getLastLoadedUrl().startsWith("javascript:java_call('"));
        String answer = web(page).getLastLoadedUrl().replaceAll("^javascript:java_call\\('(.*)'\\)$", "$1");
        // The url in the answer is fetched and must serve back exactly the bytes written, so
        // nothing in the picture was altered on the way.
        try (InputStream served = new URL(JsonParser.parseString(answer).getAsJsonObject().get("url").getAsString()).openStream()) {
            assertTrue(Arrays.equals(bytes, served.readAllBytes()));
        }

        js.openImage();
        chooser = shadowOf(page).getNextStartedActivityForResult();
        choose = launch(AlertDialogTwoActivity.class, chooser.intent);
        // Backing out of the chooser without a choice tells the page to close its upload through
        // closeImageUpload.
        choose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(page, choose);
        assertEquals("javascript:closeImageUpload()", web(page).getLastLoadedUrl());
    }
}
