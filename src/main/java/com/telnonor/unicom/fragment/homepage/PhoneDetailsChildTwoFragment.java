/*
 * Fills a product's detailed-parameter page from a GoodsDetailsVo passed in the fragment arguments
 * under "data". After onActivityCreated injects the eight text views, initData reads the object
 * once and copies each field into its view, turning the 4G flag into 是 or 否. The arguments must be
 * set before the fragment reaches onActivityCreated.
 */
package com.telnonor.unicom.fragment.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.vo.homepage.GoodsDetailsVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 商品详情 详细参数Fragment
 */
public class PhoneDetailsChildTwoFragment extends Fragment {

    @ViewInject(R.id.phone_details_two_text1)    // 是否支持4G网络
    private TextView textView1;
    @ViewInject(R.id.phone_details_two_text2)    // SIM槽数目
    private TextView textView2;
    @ViewInject(R.id.phone_details_two_text3)    // CPU型号
    private TextView textView3;
    @ViewInject(R.id.phone_details_two_text4)    // 支持的SIM卡类型
    private TextView textView4;
    @ViewInject(R.id.phone_details_two_text5)    // 屏幕分辨率
    private TextView textView5;
    @ViewInject(R.id.phone_details_two_text6)    // 屏幕尺寸
    private TextView textView6;
    @ViewInject(R.id.phone_details_two_text7)    // 摄像头像素
    private TextView textView7;
    @ViewInject(R.id.phone_details_two_text8)    // 系统名称
    private TextView textView8;

    /**
     * Read from the arguments in initData and kept for the fragment's lifetime.
     */
    private GoodsDetailsVo data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_details_child_two, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be injected before initData writes to them.
        ViewUtils.inject(this, getView());
        initData();
    }

    private void initData() {
        // Requires an arguments Bundle holding a GoodsDetailsVo under the key "data", set when the
        // fragment is created.
        data = (GoodsDetailsVo) getArguments().getSerializable("data");
        // Only the exact string "1" shows 是; any other value, for example "0", shows 否.
        if (data.getIS_4G_NETWORK().equals("1")) {
            textView1.setText("是");
        } else {
            textView1.setText("否");
        }
        // The remaining fields are shown as they come, with no formatting.
        textView2.setText(data.getSIM_SLOT_COUNT());
        textView3.setText(data.getCPU_MODEL());
        textView4.setText(data.getSIM_TYPE());
        textView5.setText(data.getSCREEN_RESOLUTION());
        textView6.setText(data.getSCREEN_SIZE());
        textView7.setText(data.getCAMERA_PIXEL());
        textView8.setText(data.getSYSTEM_NAME());
    }
}
