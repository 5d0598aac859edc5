/*
 * Lists items of one fixed goods type for the current area and loads page after page as the user
 * pulls up. Each request shows a dialog and posts AREA_ID, the fixed GOODS_TYPE, empty ORDER_TYPE
 * and PRODUCT_TYPE, and the current pageNum. The dialog is closed when the reply arrives.
 * Non-empty pages are appended to doTheFusionVos, which the adapter shows. Each branch of the
 * reply ends in message 0 on the handler, which closes the pull and redraws the list.
 */
package com.telnonor.unicom.activity.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.adapter.homepage.DoTheFusionAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataVo;
import com.telnonor.unicom.vo.homepage.DoTheFusionVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 联通电视页面
 */
public class UnicomTVActivity extends BaseActivity implements Handler.Callback {
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Built over doTheFusionVos, so rows appear by appending to that list and notifying.
     */
    private DoTheFusionAdapter adapter;

    private ArrayList<DoTheFusionVo.DataList> doTheFusionVos = new ArrayList<>();

    @ViewInject(R.id.title_bar_title)
    private TextView title;

    private Handler handler = new Handler(this);

    private String imagePath;

    /**
     * Starts at 1 and only grows; the list is never cleared, so each pull-up appends the next
     * page.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_the_fusion);
        ViewUtils.inject(context);
        initData();
    }

    private void initData() {
        title.setText("联通电视");

        // 获取网络数据
        obtainNetworkData();

        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
        adapter = new DoTheFusionAdapter(context, doTheFusionVos);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up requests the page after the last non-empty one.
                obtainNetworkData();
            }
        });
    }

    /**
     * 处理返回数据
     */
    private void initialize(ArrayList<DoTheFusionVo.DataList> vos) {
        adapter.setImagePath(imagePath);
        doTheFusionVos.addAll(vos);
        handler.sendEmptyMessage(0);
    }

    /**
     * 获取网络数据
     */
    private void obtainNetworkData() {
        // Shown for every request, pull-ups included.
        showDialog();
        String url = "http://203.0.113.10/FHAPP/getUnicomTVList";
        // 设置请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("AREA_ID", ProjectApplication.getInstance().getAreaID());
        // A fixed goods type identifier is sent with every request.
        params.addBodyParameter("GOODS_TYPE", "725695674c814e86bdba033354e03265");
        params.addBodyParameter("ORDER_TYPE", "");
        params.addBodyParameter("PRODUCT_TYPE", "");
        params.addBodyParameter("PAGENUM", pageNum + "");

        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {
                TypeToken<ResultDataVo<DoTheFusionVo>> typeToken = new TypeToken<ResultDataVo<DoTheFusionVo>>() {
                };
                ResultDataVo<DoTheFusionVo> dataListVo = ResultParserUtils.parseJSON(result, typeToken);

                // Closed before the result is checked, so it is also dismissed on error replies.
                shutDownDialog();
                if (dataListVo == null) {
                    Toast.makeText(UnicomTVActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                } else if (dataListVo.getResult().equals("true")) {
                    // 加载成功
                    if (dataListVo.getData() != null && dataListVo.getData().getPageDataList() != null &&
                            dataListVo.getData().getPageDataList().size() != 0) {// 判断是否有数据
                        // Example: page 1 brings items, pageNum becomes 2, and the next pull-up
                        // sends PAGENUM 2; an empty page leaves pageNum unchanged.
                        pageNum = pageNum + 1;
                        imagePath = dataListVo.getImagePath();
                        initialize(dataListVo.getData().getPageDataList());
                    } else {
                        // No more items: the pull is closed 500 ms later through message 0.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }, 500);
                    }
                } else {
                    // A failure reported by the server shows its message and keeps the list as it
                    // was.
                    Toast.makeText(UnicomTVActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    }, 500);
                }

            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // 网络数据加载完毕-隐藏下拉刷新
                pullToRefreshListView.onRefreshComplete();
                // Redraws the appended rows, or leaves the rows unchanged after an empty or failed
                // reply.
                adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }
}
