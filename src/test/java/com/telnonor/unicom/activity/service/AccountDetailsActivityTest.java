/*
 * With a stored login, opens the account details screen and checks what it shows once its layout
 * is visible. It checks the package name, one month tab per label ending with the current month
 * checked, and the current month's page in the pager. It then checks that the page's top-up
 * control starts the web view with its address.
 */
package com.telnonor.unicom.activity.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.WebViewActivity;

import org.junit.Test;

public class AccountDetailsActivityTest extends AppTestBase {

    @Test
    public void showsThePackageAndOneTabPerMonthWithTheCurrentMonthChecked() {
        storeLogin();
        AccountDetailsActivity activity = launch(AccountDetailsActivity.class);
        // The package text and the month tabs are read only after this layout becomes visible.
        waitFor(() -> activity.findViewById(R.id.account_details_layout).getVisibility() == View.VISIBLE);
        assertEquals("4G畅享套餐76元", text(activity, R.id.account_details_package));

        RadioGroup months = activity.findViewById(R.id.account_details_group);
        // Six tabs are expected: five named months followed by the current one as the last tab.
        String[] labels = {"5月", "6月", "7月", "8月", "9月", "本月"};
        assertEquals(labels.length, months.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((RadioButton) months.getChildAt(i)).getText().toString());
        }
        // Expecting 5 here ties each radio button's id to its position, so the last of the six
        // tabs (index 5) is both the checked id and the pager's current item.
        assertEquals(5, months.getCheckedRadioButtonId());
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.account_details_view_pager)).getCurrentItem());

        // The tag "android:switcher:<pager id>:<position>" is the one the support
        // FragmentPagerAdapter gives its fragments, so this finds the fragment at position 5, the
        // current month.
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.account_details_view_pager + ":5").getView();
        assertEquals("58.60", text(page, R.id.account_details_child_balance));
        assertEquals("86.00", text(page, R.id.account_details_child_total));
        assertEquals("剩余200分钟", text(page, R.id.account_details_child_package_voice));
        assertEquals(View.VISIBLE, page.findViewById(R.id.account_details_child_layout1).getVisibility());

        page.findViewById(R.id.account_details_child_top_up).performClick();
        Intent next = nextStarted(activity, WebViewActivity.class);
        assertEquals("http://www.10010.com/0DZ9RbJ", next.getStringExtra("url"));
    }
}
