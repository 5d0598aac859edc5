package com.telnonor.unicom.activity.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telnonor.unicom.Constant;
import com.telnonor.unicom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class PersonalInformationActivityTest extends MineTestBase {

    private JsonObject saved;
    private PersonalInformationActivity profile;

    @Before
    public void openProfile() {
        saved = backend.member(MOBILE).deepCopy();
        storeLogin();
        profile = launch(PersonalInformationActivity.class);
        waitFor(() -> text(profile, R.id.mobile).equals(MOBILE));
    }

    @After
    public void restoreMember() {
        for (Map.Entry<String, com.google.gson.JsonElement> field : saved.entrySet()) {
            backend.member(MOBILE).add(field.getKey(), field.getValue());
        }
    }

    @Test
    public void profileShowsTheMemberAndSavesAvatarNicknameAddressAndSex() throws Exception {
        assertEquals("小明", text(profile, R.id.nike_name));
        assertEquals("男", text(profile, R.id.sex));
        assertEquals("东区示例路1号", text(profile, R.id.address));

        profile.findViewById(R.id.layout2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File picked = new File(app.getFilesDir(), "picked.jpg");
        picked.createNewFile();
        Intent album = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(Uri.fromFile(picked), crop.getData());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        waitFor(() -> app.getSharedPreferences(Constant.APPLICATION_SP, 0).getString("HEAD_ICON", "").contains("/upload/"));
        String headIcon = backend.member(MOBILE).get("HEAD_ICON").getAsString();
        assertEquals(app.getImgUrl(), "http://203.0.113.10/FHAPP/images/" + headIcon);
        try (InputStream served = new URL("http://127.0.0.1:" + backend.httpPort() + "/FHAPP/images/" + headIcon).openStream()) {
            assertEquals(0xFF, served.read()); // the JPEG that was uploaded
        }

        profile.findViewById(R.id.layout3).performClick();
        ModifyNameActivity name = next(profile, ModifyNameActivity.class);
        ((EditText) name.findViewById(R.id.modify_name_name)).setText("");
        name.findViewById(R.id.btn_confirm).performClick();
        assertEquals("昵称不能为空！", text(name, R.id.modify_name_prompt));
        ((EditText) name.findViewById(R.id.modify_name_name)).setText("阿明");
        name.findViewById(R.id.btn_confirm).performClick();
        waitFor(name::isFinishing);
        back(profile, name);
        assertEquals("阿明", text(profile, R.id.nike_name));

        profile.findViewById(R.id.layout5).performClick();
        ModifyNameActivity address = next(profile, ModifyNameActivity.class);
        ((EditText) address.findViewById(R.id.modify_name_name)).setText("西区示例大道2号");
        address.findViewById(R.id.btn_confirm).performClick();
        waitFor(address::isFinishing);
        back(profile, address);

        profile.findViewById(R.id.layout4).performClick();
        ModifySexActivity sex = next(profile, ModifySexActivity.class);
        sex.findViewById(R.id.radio_female).performClick();
        waitFor(sex::isFinishing);
        back(profile, sex);
        assertEquals("女", text(profile, R.id.sex));
        assertEquals("西区示例大道2号", text(profile, R.id.address));
        JsonObject member = backend.member(MOBILE);
        assertArrayEquals(new String[] {"阿明", "女", "西区示例大道2号"}, new String[] {member.get("NICK_NAME").getAsString(),
                member.get("SEX").getAsString(), member.get("ADDRESS").getAsString()});
    }
}
