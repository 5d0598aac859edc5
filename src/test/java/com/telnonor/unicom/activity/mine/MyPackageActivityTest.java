/*
 * Checks the package screen for the logged-in member: its header fields, the single package line,
 * and which change buttons show and where they link, which depends on the package's PACKAGETYPE.
 * Each screen is launched and loaded; a button is then clicked and the web screen it starts is
 * followed to read its url extra.
 */
package com.telnonor.unicom.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.service.AccountDetailsActivity;

import org.junit.Test;

import java.time.LocalDate;

public class MyPackageActivityTest extends MineTestBase {

    /**
     * Launches a fresh screen and waits for its load, so a later call sees backend changes made in
     * between.
     */
    private MyPackageActivity open() {
        MyPackageActivity screen = launch(MyPackageActivity.class);
        loaded(screen);
        return screen;
    }

    /**
     * Clicks the button and returns the url extra of the WebViewActivity it starts.
     */
    private String link(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return followNext(screen, WebViewActivity.class).getIntent().getStringExtra("url");
    }

    @Test
    public void packageShowsItsLinesAndTheChangeLinksOfItsType() {
        storeLogin();
        MyPackageActivity screen = open();
        assertEquals(MOBILE, text(screen, R.id.my_package_mobile));
        assertEquals("客户姓名：小明", text(screen, R.id.my_package_search_name));
        // The date part is today's ISO date from LocalDate, so the expectation tracks the day the
        // test runs.
        assertEquals("查询日期：" + LocalDate.now(), text(screen, R.id.my_package_search_time));
        // Package name, status, payment type and start date are joined with spaces, so one
        // assertion covers all four views.
        assertEquals("4G畅享套餐76元 已生效 后付费 2023-01-01", text(screen, R.id.my_package_package) + " "
                + text(screen, R.id.my_package_status) + " " + text(screen, R.id.my_package_money) + " " + text(screen, R.id.my_package_time));
        // For a 4G package only the second change button is visible.
        assertEquals(View.GONE, screen.findViewById(R.id.my_package_bt1).getVisibility());
        assertEquals("4G套餐变更", text(screen, R.id.my_package_bt2));
        assertTrue(link(screen, R.id.my_package_bt2).contains("new_auth"));
        screen.findViewById(R.id.my_package_search).performClick();
        followNext(screen, AccountDetailsActivity.class);

        // After switching the backend's package to 3G and reopening, the screen shows the 3G texts
        // and the first button gets a link of its own.
        backend.member(MOBILE).getAsJsonObject("PACKAGE").addProperty("PACKAGETYPE", "3G");
        MyPackageActivity threeG = open();
        assertEquals("3G套餐变更", text(threeG, R.id.my_package_bt2));
        assertTrue(link(threeG, R.id.my_package_bt2).contains("loginWeb06"));
        assertTrue(link(threeG, R.id.my_package_bt1).contains("4g318"));
    }

    /** Without a package (the server knows no such member) the change button opens nothing. */
    @Test
    public void packageChangeWaitsForThePackage() {
        MyPackageActivity screen = open();
        screen.findViewById(R.id.my_package_bt2).performClick();
        // Clicking before any package is known starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
