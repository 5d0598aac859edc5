/*
 * Shows the user's current package. On create it sets the title and mobile number, then posts the
 * mobile number to the package endpoint. A successful reply with a record is stored in data, and
 * initialize fills the text views from it. The buttons open WebViewActivity or
 * AccountDetailsActivity. changePackage reads data, so it does nothing until a record has arrived.
 * The same "3G"-or-other test sets both the change button's label in initialize and the page it
 * opens in changePackage.
 */
package com.telnonor.unicom.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.service.AccountDetailsActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.mine.MyPackageVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyPackageActivity extends BaseActivity {

    @ViewInject(R.id.title_bar_title)
    private TextView title;

    @ViewInject(R.id.my_package_mobile)
    private TextView mobile;

    @ViewInject(R.id.my_package_search_name)
    private TextView searchName;

    @ViewInject(R.id.my_package_search_time)
    private TextView searchTime;

    @ViewInject(R.id.my_package_package)
    private TextView textPackage;

    @ViewInject(R.id.my_package_status)
    private TextView status;

    @ViewInject(R.id.my_package_money)
    private TextView money;

    @ViewInject(R.id.my_package_time)
    private TextView time;

    @ViewInject(R.id.my_package_bt1)
    private Button bt1;

    @ViewInject(R.id.my_package_bt2)
    private Button bt2;

    /**
     * Package record from the last successful reply; null until the request returns one, which
     * changePackage checks before reading it.
     */
    private MyPackageVo.Data data;



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_package);
        // Binds every @ViewInject field from the layout just set; it must follow setContentView
        // and come before initData, which writes to those views.
        ViewUtils.inject(this);

        initData();

    }

    private void initData() {
        title.setText("我的套餐");
        mobile.setText(ProjectApplication.getInstance().getMobile());


        // The request is asynchronous, so the package fields stay blank until the callback calls
        // initialize.
        obtainNetworkData();
    }



    /**
     * Called only from the request callback, right after data has been set to a non-null record.
     */
    private void initialize() {
        searchName.setText("客户姓名：" + data.getUSERNAME());
        searchTime.setText("查询日期：" + data.getCURRENTDATE());
        textPackage.setText(data.getPACKAGENAME());
        // STATUS "1" shows the active label; any other value shows the inactive one.
        if (data.getSTATUS().equals("1")){
            status.setText("已生效");
        }else {
            status.setText("未生效");
        }
        money.setText(data.getFEESTYPE());
        time.setText(data.getBEGINDATE());

        // 3G套餐
        if (data.getPACKAGETYPE().equals("3G")){
            bt2.setText("3G套餐变更");
        }else {
            bt1.setVisibility(View.GONE);
            bt2.setText("4G套餐变更");
        }
    }

    // 我要4G套餐
    @OnClick(R.id.my_package_bt1)
    private void want4GPackage(View view){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "http://m.10010.com/4g318?menuId=000200040001%C2%A0");
        intent.putExtra("isActivity", true);
        startActivity(intent);
    }


    // 套餐变更
    @OnClick(R.id.my_package_bt2)
    private void changePackage(View view){
        // 套餐未取到时不知道套餐类型
        if (data == null) {
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        // 3G套餐
        if (data.getPACKAGETYPE().equals("3G")){
            intent.putExtra("url", "https://uac.10010.com/oauth2/loginWeb06?display=wap&page_type=05&app_code=ECS-YH-SD%20&redirect_uri=http://wap.10010.com/t/loginCallBack.htm?version=sd&state=http://wap.10010.com/t/home.htm&channel_code=113000002&real_ip=203.0.113.36");
        } else {
        // 其他套餐
            intent.putExtra("url", "https://uac.10010.com/oauth2/new_auth?display=wap&page_type=05&app_code=ECS-YH-WAP&redirect_uri=http://wap.10010.com/t/loginCallBack.htm&state=http://wap.10010.com/");
        }
        intent.putExtra("isActivity", true);
        startActivity(intent);
    }

    // 查询
    @OnClick(R.id.my_package_search)
    private void search(View view){
        startActivity(new Intent(this,AccountDetailsActivity.class));
    }

    private void obtainNetworkData() {

        // The dialog is closed at the top of the callback, before the reply is checked, so it
        // closes whether parsing succeeds or not.
        showDialog();

        String url = "http://203.0.113.10/FHAPP/minePage/minePackage";
        RequestParams params = new RequestParams();
        // 手机号码
        params.addBodyParameter("MOBILE", ProjectApplication.getInstance().getMobile());


        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {

                TypeToken<MyPackageVo> typeToken = new TypeToken<MyPackageVo>() {
                };
                // A null parse result is handled below as a server error.
                MyPackageVo dataListVo = ResultParserUtils.parseJSON(result, typeToken);

                shutDownDialog();

                if (dataListVo == null) {
                    Toast.makeText(MyPackageActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                } else {
                    // result is compared as the text "true". A successful reply with null data
                    // leaves the screen unchanged and shows no message.
                    if (dataListVo.getResult().equals("true")) {
                        if (dataListVo.getData() != null) {
                            data = dataListVo.getData();
                            initialize();
                        }
                    } else {
                        Toast.makeText(MyPackageActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
