/*
 * Checks that the logged-in member's payment history from the backend appears as two list rows,
 * each with a time, a channel and an amount.
 */
package com.telnonor.unicom.activity.mine;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.telnonor.unicom.R;

import org.junit.Test;

public class MyPayFeeActivityTest extends MineTestBase {

    @Test
    public void paymentsAreListedUnderTheHeader() {
        storeLogin();
        MyPayFeeActivity screen = launch(MyPayFeeActivity.class);
        loaded(screen);
        ListView list = listOf(screen);
        assertEquals(2, rows(list).getCount());
        // The three fields of row 0 are joined with spaces, so one assertion covers them all.
        assertEquals("2023-10-05 10:20:00 营业厅缴费 100.00", rowText(list, 0, R.id.item_my_pay_fee_time) + " "
                + rowText(list, 0, R.id.item_my_pay_fee_content) + " " + rowText(list, 0, R.id.item_my_pay_fee_money));
        assertEquals("网上缴费", rowText(list, 1, R.id.item_my_pay_fee_content));
    }
}
