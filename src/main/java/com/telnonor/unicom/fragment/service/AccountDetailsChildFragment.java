/*
 * Shows one account summary page. The fragment inflates its layout, and once the host activity
 * exists the xUtils injector binds the annotated views. The views are then filled from the
 * argument bundle: a serialized bill data object, plus balance, remaining voice minutes and
 * remaining traffic as strings. A page number in the same bundle decides whether two extra
 * sections are forced visible. A top-up button opens a fixed page in the app's web view activity.
 */
package com.telnonor.unicom.fragment.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.vo.service.AccountDetailsVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AccountDetailsChildFragment extends Fragment {

    @ViewInject(R.id.account_details_child_balance)
    private TextView balance; //余额

    @ViewInject(R.id.account_details_child_total)
    private TextView total; //月账单费用

    @ViewInject(R.id.account_details_child_fixed)
    private TextView fixed;

    @ViewInject(R.id.account_details_child_voice)
    private TextView voice;

    @ViewInject(R.id.account_details_child_SMS)
    private TextView sms;

    @ViewInject(R.id.account_details_child_internet)
    private TextView internet;

    @ViewInject(R.id.account_details_child_value_added)
    private TextView valueAdded;

    @ViewInject(R.id.account_details_child_collecting)
    private TextView collecting;

    @ViewInject(R.id.account_details_child_other)
    private TextView other;

    @ViewInject(R.id.account_details_child_package_voice)
    private TextView packageVoice;

    @ViewInject(R.id.account_details_child_package_traffic)
    private TextView packageTraffic;

    @ViewInject(R.id.account_details_child_layout1)
    private LinearLayout layout1;

    @ViewInject(R.id.account_details_child_layout2)
    private LinearLayout layout2;

    /**
     * Page number read from the arguments; only the value 5 changes what is shown.
     */
    private int num;
    private AccountDetailsVo.Data data;
    private String PHONEACCOUNT;
    private String PHONEVOICE;
    private String PHONEFLOW;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_details_child, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come after onCreateView, because it looks the annotated ids up in the
        // view returned by getView(); until it runs, every view field is null.
        ViewUtils.inject(this, getView());
        initData();
    }

    private void initData() {
        num = getArguments().getInt("num");
        // The caller must put "data" in the bundle: if it is absent, data is null and the first
        // data getter below throws.
        data = (AccountDetailsVo.Data) getArguments().getSerializable("data");
        PHONEACCOUNT = getArguments().getString("PHONEACCOUNT");
        PHONEVOICE = getArguments().getString("PHONEVOICE");
        PHONEFLOW = getArguments().getString("PHONEFLOW");
        balance.setText(PHONEACCOUNT);
        total.setText(data.getTOTALACCOUNT());
        fixed.setText(data.getFIXEDFEE());
        voice.setText(data.getVOICECALLS());
        sms.setText(data.getINTERNETACCESS());
        internet.setText(data.getNETOWRK());
        valueAdded.setText(data.getADDSERVICE());
        collecting.setText(data.getCOLLECTIONCHARGES());
        other.setText(data.getOTHERFEES());
        // The minute and megabyte values are put between fixed prefix and unit text as they are; a
        // missing argument would appear as the word null inside that text.
        packageVoice.setText("剩余" + PHONEVOICE + "分钟");
        packageTraffic.setText("剩余" + PHONEFLOW + "MB");
        // Only num 5 forces both extra layouts visible; any other value leaves them as the layout
        // file sets them, since there is no default branch.
        switch (num) {
            case 5:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Bound by xUtils to the top-up view; it opens a fixed address in WebViewActivity with
     * isActivity set to true, the same pair of extras the grid fragment uses for its web pages.
     */
    @OnClick(R.id.account_details_child_top_up)
    private void topUp(View view) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", "http://www.10010.com/0DZ9RbJ");
        intent.putExtra("isActivity", true);
        startActivity(intent);
    }
}
