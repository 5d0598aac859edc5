/*
 * Shows a reservation form for a store item together with the store that holds it, and sends the
 * reservation. initData fills the store's distance, name, address and phone from the serialized
 * item in the arguments. When from is "1", the contact row is shown read-only and the submit
 * button is hidden. Tapping the contact row starts a picker for result 200, which fills in name
 * and phone. Submitting checks both fields, posts them when a user is logged in, and on success
 * opens a dialog for result 100; an OK answer to that dialog may open the reservation list and
 * then closes the host activity.
 */
package com.telnonor.unicom.fragment.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogFourActivity;
import com.telnonor.unicom.activity.homepage.YuYueInformationActivity;
import com.telnonor.unicom.activity.mine.MyReservationActivity;
import com.telnonor.unicom.activity.service.MapWebViewActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.homepage.GoodsDetailsVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;

public class YuYuePhoneDetailsChildOneFragment extends Fragment {

    @ViewInject(R.id.yu_yue_phone_details_distance)
    private TextView distance;

    @ViewInject(R.id.yu_yue_phone_details_child_one_name1)
    private TextView name1;

    @ViewInject(R.id.yu_yue_phone_details_child_one_arrow)
    private ImageView arrow;

    @ViewInject(R.id.yu_yue_phone_details_child_one_address)
    private TextView textAddress;

    @ViewInject(R.id.yu_yue_phone_details_child_one_phone1)
    private TextView textPhone1;

    @ViewInject(R.id.yu_yue_phone_details_child_one_layout2)
    private LinearLayout layout;

    @ViewInject(R.id.yu_yue_phone_details_child_one_name)
    private TextView textName;

    @ViewInject(R.id.yu_yue_phone_details_child_one_phone)
    private TextView textPhone;

    @ViewInject(R.id.yu_yue_phone_details_child_one_prompt)
    private TextView textPrompt;

    @ViewInject(R.id.yu_yue_phone_details_child_one_bt)
    private Button button;

    /**
     * Mode string from the arguments; "1" switches the form to read-only display.
     */
    private String from;

    private GoodsDetailsVo data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yu_yue_phone_details_child_one, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, getView());
        initData();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void initData() {
        data = (GoodsDetailsVo) getArguments().getSerializable("data");
        // The caller must supply both keys: from.equals dereferences from, so a missing "from"
        // throws before any view is filled.
        from = getArguments().getString("from");
        // In mode "1" the item's own contact and mobile fill the form, and the row is made
        // unclickable so the picker cannot replace them.
        if (from.equals("1")) {
            arrow.setVisibility(View.GONE);
            layout.setClickable(false);
            button.setVisibility(View.GONE);
            textName.setText(data.getCONTACT());
            textPhone.setText(data.getMOBILE());
        }
        // These four store fields are filled in every mode.
        distance.setText("< " + data.getEP_DISTANCE());
        name1.setText(data.getEPNAME());
        textAddress.setText("地址：" + data.getEPADDRESS());
        textPhone1.setText("电话：" + data.getEPLINKTELPHONE());
    }

    /**
     * Opens the map screen for the store with its name, coordinates, address and phone. The keys
     * are used as they stand, addreess included, since the receiving screen looks extras up by
     * these exact strings.
     */
    @OnClick(R.id.yu_yue_phone_details_child_one_layout1)
    private void layout(View view) {
        //地图
        Intent intent = new Intent(getActivity(), MapWebViewActivity.class);
        intent.putExtra("name", data.getEPNAME());
        intent.putExtra("longitude", data.getEPJINGDU());
        intent.putExtra("latitude", data.getEPWEIDU());
        intent.putExtra("addreess", data.getEPADDRESS());
        intent.putExtra("telephone", data.getEPLINKTELPHONE());
        intent.putExtra("title", "地图");
        startActivity(intent);
    }

    @OnClick(R.id.yu_yue_phone_details_child_one_layout2)
    private void layout2(View view) {
        Intent intent = new Intent(getActivity(), YuYueInformationActivity.class);
        // Request code 200 is matched in onActivityResult, where the returned name and phone fill
        // the form fields.
        startActivityForResult(intent, 200);
    }

    @OnClick(R.id.yu_yue_phone_details_child_one_bt)
    private void bt(View view) {
        // Both values are trimmed before the check, so a name made only of spaces counts as empty.
        // Only the first missing field is reported in the prompt, and the request is sent once
        // both checks pass.
        String name = textName.getText().toString().trim();
        String phone = textPhone.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            textPrompt.setText("预约姓名不能为空！");
        } else if (TextUtils.isEmpty(phone)) {
            textPrompt.setText("预约电话不能为空！");
        } else {
            obtainNetworkData(name, phone);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker or dialog, are ignored and the
        // screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        boolean isJump = data.getBooleanExtra("isJump", false);
                        if (isJump) { //跳转
                            startActivity(new Intent(getActivity(), MyReservationActivity.class));
                        }
                    }
                    // This sits after the null check, so the host activity closes on every OK
                    // result of request 100, whether or not the list screen was started.
                    getActivity().finish();
                    break;
                case 200:
                    // Request 200 comes from layout2; the returned extras overwrite whatever the
                    // fields held.
                    textName.setText(data.getStringExtra("name"));
                    textPhone.setText(data.getStringExtra("phone"));
                    break;
            }
        }
    }

    private void obtainNetworkData(String name, String phone) {
        // The request is sent only when the login check returns a non-empty value; otherwise the
        // tap does nothing and shows no prompt.
        if (!TextUtils.isEmpty(ProjectApplication.getInstance().isLoginMobile(getActivity()))) {
            //获取网络数据
            String url = "http://203.0.113.1/FHAPP/addCityBooking";
            RequestParams params = new RequestParams();
            params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
            // GOODS_ID and ONLINE_TYPE come from the item given in the arguments, so data must
            // already be set when the form is submitted.
            params.addBodyParameter("GOODS_ID", data.getBH_MOBILE_ID()); //商品ID
            params.addBodyParameter("ONLINE_TYPE", data.getONLINE_TYPE()); //商品类型
            params.addBodyParameter("CONTACT", name); //联系人
            params.addBodyParameter("MOBILE", phone); //电话
            xUtilsGetPost.postJson(getActivity(), url, params, new IOAuthCallBack() {
                @Override
                public void getIOAuthCallBack(String result) {
                    // The screen was left before the answer came: nothing to show it on.
                    if (getActivity() == null) {
                        return;
                    }
                    //解析json数据
                    ResultDataListVo dataListVo = ResultParserUtils.parseJSON(result, ResultDataListVo.class);
                    // A null parse result is shown as a server error; otherwise the result field
                    // chooses between the success and failure dialogs.
                    if (dataListVo == null) {
                        Toast.makeText(getActivity(), "服务器错误！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), AlertDialogFourActivity.class);
                        // Only the exact string "true" counts as success; any other value,
                        // including a different letter case, takes the failure branch.
                        if (dataListVo.getResult().equals("true")) { //成功
                            intent.putExtra("title", "恭喜您预约成功！");
                            intent.putExtra("msg", "联通会在24小时之内进行电话回访，与您沟通具体办理事宜，请耐心等待业务员联系您！");
                            intent.putExtra("ok", "查看我的预约");
                            intent.putExtra("touch", true);
                            intent.putExtra("cancel", true);
                            // Success uses request code 100 so the dialog's OK answer reaches
                            // onActivityResult; the failure dialog is started without a result and
                            // only informs the user.
                            startActivityForResult(intent, 100);
                        } else { //失败
                            intent.putExtra("title", "预约失败！");
                            intent.putExtra("msg", dataListVo.getErrMsg());
                            intent.putExtra("ok", "确定");
                            intent.putExtra("touch", true);
                            intent.putExtra("cancel", false);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Once the view is gone, the support Fragment's private child manager field is cleared
            // by reflection. The lookup uses the exact field name, so a support library without
            // that field makes this throw.
            Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManagerField.setAccessible(true);
            childFragmentManagerField.set(this, null);
        } catch (NoSuchFieldException e) {
            // Both reflection failures are rethrown unchecked, so the teardown fails loudly
            // instead of going on silently.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
