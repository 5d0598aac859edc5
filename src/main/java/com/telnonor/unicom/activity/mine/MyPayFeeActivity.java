/*
 * Lists the user's payment records. On create it sets the title, turns off pull-to-refresh, adds a
 * header row to the list and posts the mobile number to the payment endpoint. A successful reply
 * with a non-empty list replaces myPayFeeVos, and initialize then attaches a new MyPayFeeAdapter
 * over it. A null, failed or empty reply leaves the list with no adapter set.
 */
package com.telnonor.unicom.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.adapter.mine.MyPayFeeAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.mine.MyPayFeeVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyPayFeeActivity extends BaseActivity {

    @ViewInject(R.id.title_bar_title)
    private TextView title;

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;

    private ListView listView;

    private MyPayFeeAdapter adapter;

    /**
     * Starts empty. The reply's list replaces it rather than being appended to it.
     */
    private ArrayList<MyPayFeeVo.Data> myPayFeeVos = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_pay_fee);
        ViewUtils.inject(this);

        initData();

    }

    private void initData() {
        title.setText("我的交费");
        // DISABLED mode means the list loads once per creation and never from a pull gesture.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullToRefreshListView.getRefreshableView();
        View view = LayoutInflater.from(this).inflate(R.layout.activity_my_pay_fee_header_view, null);
        // The header is added here, before initialize calls setAdapter, which keeps to the
        // ListView rule on older platform versions that header views must be added before the
        // adapter.
        listView.addHeaderView(view);


        obtainNetworkData();
    }




    /**
     * Builds the adapter over the list just received. It is called only from the callback, after a
     * non-empty list has been stored.
     */
    private void initialize() {
        adapter = new MyPayFeeAdapter(this, myPayFeeVos);
        listView.setAdapter(adapter);
    }

    private void obtainNetworkData() {

        showDialog();

        String url = "http://203.0.113.10/FHAPP/minePage/minePaycost";
        RequestParams params = new RequestParams();
        // 手机号码
        params.addBodyParameter("MOBILE", ProjectApplication.getInstance().getMobile());


        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {

                TypeToken<MyPayFeeVo> typeToken = new TypeToken<MyPayFeeVo>() {
                };
                MyPayFeeVo dataListVo = ResultParserUtils.parseJSON(result, typeToken);

                // The dialog closes before any check of the reply, so a parse failure still
                // dismisses it.
                shutDownDialog();

                if (dataListVo == null) {
                    Toast.makeText(MyPayFeeActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                } else {
                    if (dataListVo.getResult().equals("true")) {
                        // Null or empty data shows no message and sets no adapter.
                        if (dataListVo.getData() != null && dataListVo.getData().size() != 0) {
                            myPayFeeVos = dataListVo.getData();
                            initialize();
                        }
                    } else {
                        Toast.makeText(MyPayFeeActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
