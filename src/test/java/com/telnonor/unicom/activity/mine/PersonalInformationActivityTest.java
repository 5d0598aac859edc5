/*
 * Drives the profile screen end to end: it loads the member's fields, changes the avatar from the
 * album and then from the camera through a crop step and an upload, edits nickname and address in
 * ModifyNameActivity and sex in ModifySexActivity, and checks both the screen and the backend's
 * member afterwards. Each editor is followed from the profile, and its result is handed back with
 * returnResult so the profile updates. A second test checks the error toast shown when the answer
 * is not the server's JSON.
 */
package com.telnonor.unicom.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telnonor.unicom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class PersonalInformationActivityTest extends MineTestBase {

    /**
     * The screen under test, shared by the helpers so they need not be passed it.
     */
    private PersonalInformationActivity profile;

    /** Edits the row's text in ModifyNameActivity and confirms; the prompt it shows. */
    private String edit(int row, String value) {
        profile.findViewById(row).performClick();
        ModifyNameActivity name = followNext(profile, ModifyNameActivity.class);
        ((EditText) name.findViewById(R.id.modify_name_name)).setText(value);
        name.findViewById(R.id.btn_confirm).performClick();
        // An empty value is refused inside the editor, which stays open, so only an accepted value
        // waits for the editor to finish and hands its result back.
        if (!value.isEmpty()) {
            waitFor(name::isFinishing);
            returnResult(profile, name);
        }
        return text(name, R.id.modify_name_prompt);
    }

    /** Taps the avatar and picks the source (0 the camera, 1 the album); the screen it starts. */
    private Intent chooseAvatar(int source) {
        // layout2 is the avatar row; the index of the item tapped in its dialog picks the source.
        profile.findViewById(R.id.layout2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        return shadowOf(profile).getNextStartedActivity();
    }

    /** Plays the crop screen for this picture; the app uploads the crop as the member's HEAD_ICON. */
    private void cropAndUpload(Uri picture) {
        // Remembered so the wait below requires a new upload URL, not one left from an earlier
        // crop.
        String before = app.getImgUrl();
        // The crop screen must be the activity started right after the picture result came back,
        // so this helper runs directly after that result.
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(picture, crop.getData());
        // Answers the crop with a 60×60 bitmap in the data extra, which the app then uploads.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        waitFor(() -> app.getImgUrl().contains("/upload/") && !app.getImgUrl().equals(before));
        // The app's image URL must be the backend's image path plus the HEAD_ICON that the upload
        // stored.
        assertEquals(app.getImgUrl(), "http://203.0.113.10/FHAPP/images/" + backend.member(MOBILE).get("HEAD_ICON").getAsString());
    }

    @Test
    public void profileShowsTheMemberAndSavesAvatarNicknameAddressAndSex() throws Exception {
        storeLogin();
        profile = launch(PersonalInformationActivity.class);
        // The mobile appears only once the profile has loaded.
        waitFor(() -> text(profile, R.id.mobile).equals(MOBILE));
        assertEquals("小明 男 东区示例路1号", text(profile, R.id.nike_name) + " " + text(profile, R.id.sex) + " " + text(profile, R.id.address));

        // An empty file is enough for the album pick, since the bytes uploaded come from the
        // crop's bitmap.
        File picked = new File(app.getFilesDir(), "picked.jpg");
        picked.createNewFile();
        Intent album = chooseAvatar(1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndUpload(Uri.fromFile(picked));
        try (InputStream served = new URL("http://127.0.0.1:" + backend.httpPort() + "/FHAPP/images/" + backend.member(MOBILE).get("HEAD_ICON").getAsString()).openStream()) {
            assertEquals(0xFF, served.read()); // the JPEG that was uploaded
        }
        // the camera is handed the system media store's URI of the file that the app names, and writes its picture there
        Intent camera = chooseAvatar(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String taken;
        // Reads the file path behind the EXTRA_OUTPUT URI from the media store's DATA column; the
        // crop must then be asked for that same file.
        try (Cursor file = app.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            file.moveToFirst();
            taken = file.getString(0);
        }
        // The camera returns no intent data, because the picture is already at the output path.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndUpload(Uri.fromFile(new File(taken)));

        // An empty nickname is refused with this prompt.
        assertEquals("昵称不能为空！", edit(R.id.layout3, ""));
        edit(R.id.layout3, "阿明");
        edit(R.id.layout5, "西区示例大道2号");
        // layout4 is the sex row; tapping female finishes the editor with no confirm button.
        profile.findViewById(R.id.layout4).performClick();
        ModifySexActivity sex = followNext(profile, ModifySexActivity.class);
        sex.findViewById(R.id.radio_female).performClick();
        waitFor(sex::isFinishing);
        returnResult(profile, sex);
        String shown = text(profile, R.id.nike_name) + " " + text(profile, R.id.sex) + " " + text(profile, R.id.address);
        assertEquals("阿明 女 西区示例大道2号", shown);
        JsonObject member = backend.member(MOBILE);
        // The values on screen must match what the backend stored, joined the same way.
        assertEquals(shown, member.get("NICK_NAME").getAsString() + " " + member.get("SEX").getAsString() + " " + member.get("ADDRESS").getAsString());
    }

    /** An answer that isn't the server's JSON (a gateway's page) shows the server error. */
    @Test
    public void unreadableProfileAnswerShowsTheServerError() throws Exception {
        storeLogin();
        answerWithAGatewayPage();
        profile = launch(PersonalInformationActivity.class);
        waitFor(() -> "服务器错误！".equals(ShadowToast.getTextOfLatestToast()));
        // The mobile field stays empty because nothing from the answer was shown.
        assertEquals("", text(profile, R.id.mobile));
    }
}
