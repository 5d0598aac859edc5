package com.telnonor.unicom.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.MainActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.homepage.MessageActivity;
import com.telnonor.unicom.activity.mine.MyCollectionActivity;
import com.telnonor.unicom.activity.mine.MyPackageActivity;
import com.telnonor.unicom.activity.mine.MyPayFeeActivity;
import com.telnonor.unicom.activity.mine.MyReservationActivity;
import com.telnonor.unicom.activity.mine.PersonalInformationActivity;
import com.telnonor.unicom.activity.mine.SettingActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.activity.service.AccountDetailsActivity;
import com.telnonor.unicom.vo.homepage.RegionVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class MineFragmentTest extends AppTestBase {

    @Test
    public void mineTabShowsTheHeaderAndOpensEachRowsScreen() throws Exception {
        // The areas that the splash screen stores, which the home tab reads.
        DbUtils.create(app).saveAll(Arrays.asList(new Gson().fromJson(backend.array("areas"), RegionVo[].class)));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        createStartedServices();
        Activity activity = main.get();
        activity.findViewById(R.id.main_mine).performClick();
        waitFor(() -> activity.findViewById(R.id.first_line) != null
                && ((ViewGroup) activity.findViewById(R.id.first_line)).getChildCount() > 0);
        ViewGroup rows = activity.findViewById(R.id.first_line);

        assertEquals("您好，欢迎来到示例通信！", text(activity, R.id.mine_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mine_login).getVisibility());
        click(rows, "我的套餐");
        opened(activity, LoginActivity.class);

        storeLogin();
        main.pause().resume();
        assertEquals(MOBILE, text(activity, R.id.mine_name));
        assertEquals(View.GONE, activity.findViewById(R.id.mine_login).getVisibility());
        activity.findViewById(R.id.mine_double_arrow).performClick();
        opened(activity, PersonalInformationActivity.class);
        click(rows, "我的套餐");
        opened(activity, MyPackageActivity.class);
        click(rows, "我的缴费");
        opened(activity, MyPayFeeActivity.class);
        click(rows, "我的消息");
        opened(activity, MessageActivity.class);
        click(rows, "我的收藏");
        opened(activity, MyCollectionActivity.class);
        click(rows, "我的预约");
        opened(activity, MyReservationActivity.class);
        click(rows, "设置");
        opened(activity, SettingActivity.class);
        click(rows, "积分商城");
        String memberId = backend.member(MOBILE).get("ID").getAsString();
        assertEquals("http://203.0.113.10/FHAPP/points.do?MEMBER_ID=" + memberId + "&MOBILE=" + MOBILE,
                opened(activity, WebViewActivity.class).getStringExtra("url"));

        activity.findViewById(R.id.mine_item_order).performClick();
        assertEquals("http://203.0.113.1/FHAPP/myOrderList.do?MEMBER_ID=" + memberId,
                opened(activity, WebViewActivity.class).getStringExtra("url"));
        activity.findViewById(R.id.mine_item_account_details).performClick();
        opened(activity, AccountDetailsActivity.class);
        activity.findViewById(R.id.mine_item_topup).performClick();
        assertEquals("http://www.carrier.example/0DZ9RbJ", opened(activity, WebViewActivity.class).getStringExtra("url"));
        activity.findViewById(R.id.mine_item_buy).performClick();
        assertEquals("http://m.carrier.example/0hfDYmJ", opened(activity, WebViewActivity.class).getStringExtra("url"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the menu row with this title. */
    private static void click(ViewGroup rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (child instanceof ViewGroup) {
                click((ViewGroup) child, title);
            } else if (child instanceof TextView && ((TextView) child).getText().toString().equals(title)) {
                ((View) child.getParent()).performClick();
            }
        }
    }

    private static Intent opened(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
