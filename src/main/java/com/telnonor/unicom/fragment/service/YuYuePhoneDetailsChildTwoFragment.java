/*
 * Shows the details tab of a store item: promotion text, colour, storage, stock status and store
 * phone, all read from the serialized item in the arguments. For each product service in the item,
 * one row with an icon and a name is built in code and appended to a container. When there is at
 * least one service, the placeholder service text is hidden. Icons are loaded through the
 * project's image loader, with the image path argument used as a prefix for relative addresses.
 * Activity results for request codes 100 and 300 close the host activity.
 */
package com.telnonor.unicom.fragment.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.mine.MyReservationActivity;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.homepage.GoodsDetailsVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;

public class YuYuePhoneDetailsChildTwoFragment extends Fragment {

    @ViewInject(R.id.yu_yue_phone_details_child_two_sales_promotion)
    private TextView textPromotion;

    @ViewInject(R.id.yu_yue_phone_details_child_two_layout)
    private LinearLayout linearLayout;

    @ViewInject(R.id.yu_yue_phone_details_child_two_color)
    private TextView textColor;

    @ViewInject(R.id.yu_yue_phone_details_child_two_capacity)
    private TextView textCapacity;

    @ViewInject(R.id.yu_yue_phone_details_child_two_service)
    private TextView textService;

    @ViewInject(R.id.yu_yue_phone_details_child_two_attribution)
    private TextView textAttribution;

    @ViewInject(R.id.yu_yue_phone_details_child_two_phone)
    private TextView textPhone;

    /**
     * Base prefix for service icons whose address does not start with http.
     */
    private String imagePath;
    private GoodsDetailsVo data;

    private xUtilsImageLoader bitmapUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yu_yue_phone_details_child_two, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, getView());
        initData();
    }

    private void initData() {
        // A new loader is made on each initData call, which runs once per view creation.
        bitmapUtils = new xUtilsImageLoader(getActivity());
        imagePath = getArguments().getString("imagePath");
        data = (GoodsDetailsVo) getArguments().getSerializable("data");
        textPromotion.setText(data.getDISCOUNT_INFO());
        textColor.setText(data.getCOLOR());
        textCapacity.setText(data.getSTORAGE_SPACE());
        // With a null or empty service list, no rows are built and the placeholder text stays
        // visible.
        if (data.getPRODUCT_SERVICE() != null && data.getPRODUCT_SERVICE().size() > 0) {
            textService.setVisibility(View.GONE);
            for (int i = 0; i < data.getPRODUCT_SERVICE().size(); i++) {
                LinearLayout layout = new LinearLayout(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(layoutParams);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                // Every row gets 5 dp of right padding, and all rows but the last also get 5 dp
                // below, so rows are spaced apart with no extra space after the final one.
                // Example: three services give bottom padding to rows 0 and 1 only.
                if (i == data.getPRODUCT_SERVICE().size() - 1) {
                    layout.setPadding(0, 0, UniversalUtils.dip2px(getActivity(), 5), 0);
                } else {
                    layout.setPadding(0, 0, UniversalUtils.dip2px(getActivity(), 5),
                            UniversalUtils.dip2px(getActivity(), 5));
                }

                ImageView imageView = new ImageView(getActivity());
                // The icon is a fixed 20 by 20 dp square, converted to pixels for the current
                // screen.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(UniversalUtils.dip2px(getActivity(), 20),
                        UniversalUtils.dip2px(getActivity(), 20)));
                // An empty icon address leaves the ImageView blank, but the row still shows the
                // name.
                if (!TextUtils.isEmpty(data.getPRODUCT_SERVICE().get(i).getIMG_URL())) {
                    // An address starting with http is used as it is; any other address is
                    // appended to imagePath, so a.png with prefix P is loaded from P followed by
                    // a.png.
                    if (data.getPRODUCT_SERVICE().get(i).getIMG_URL().startsWith("http")) {
                        bitmapUtils.display(imageView, data.getPRODUCT_SERVICE().get(i).getIMG_URL());
                    } else {
                        bitmapUtils.display(imageView, imagePath +
                                data.getPRODUCT_SERVICE().get(i).getIMG_URL());
                    }
                }

                TextView textView = new TextView(getActivity());
                textView.setText(data.getPRODUCT_SERVICE().get(i).getNAME());
                textView.setPadding(UniversalUtils.dip2px(getActivity(), 5), 0, 0, 0);

                layout.addView(imageView);
                layout.addView(textView);
                // Rows are appended after whatever linearLayout already holds from the layout
                // file, in the same order as the service list.
                linearLayout.addView(layout);
            }
        }
        textAttribution.setText(data.getHAS_GOODS());

        textPhone.setText(data.getEPLINKTELPHONE());
    }

    @OnClick(R.id.yu_yue_phone_details_child_two_layout1)
    private void layout1(View view) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are acted on. Code 100 opens the reservation list and then closes
        // the host; code 300 passes RESULT_OK up to whoever started the host before closing it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    startActivity(new Intent(getActivity(), MyReservationActivity.class));
                    getActivity().finish();
                    break;
                case 300:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The same reflective reset of the support Fragment's private child manager as in the
            // sibling details fragment: the field is cleared after the view is destroyed, and a
            // missing field or denied access surfaces as a RuntimeException.
            Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManagerField.setAccessible(true);
            childFragmentManagerField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
