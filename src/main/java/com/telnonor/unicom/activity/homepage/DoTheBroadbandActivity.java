/*
 * Lists broadband products page by page. obtainNetworkData posts the area, a fixed goods type and
 * the page number. Each non-empty response is appended to doTheFusionVos, the list the adapter
 * shows, and pageNum advances. Message 0 on the handler ends the pull refresh and redraws.
 * initData sends the first request, and each pull up at the list's end fetches the next page.
 * pageNum never goes back to 1, so the list only grows for the life of the screen.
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

public class DoTheBroadbandActivity extends BaseActivity implements Handler.Callback{
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    private DoTheFusionAdapter adapter;
    /**
     * The list shared with the adapter. Rows are only ever appended, never cleared.
     */
    private ArrayList<DoTheFusionVo.DataList> doTheFusionVos = new ArrayList<>();
    private String imagePath;
    private Handler handler = new Handler(this);
    /**
     * Next page to request. It starts at 1 and advances only when a page brings rows back.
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
        title.setText("装宽带");
        // Sends the first page before the adapter is created just below. The callback uses the
        // adapter through initialize and handleMessage.
        obtainNetworkData();
        // Pulling up at the end of the list loads the page in pageNum, for example page 2 after
        // one loaded page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
        adapter = new DoTheFusionAdapter(context, doTheFusionVos);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                obtainNetworkData();
            }
        });
    }
    /**
     * Sets the adapter's image path before adding the rows, then sends message 0 so they are
     * drawn.
     */
    private void initialize(ArrayList<DoTheFusionVo.DataList> dataListVos) {
        adapter.setImagePath(imagePath);
        doTheFusionVos.addAll(dataListVos);
        handler.sendEmptyMessage(0);
    }
    private void obtainNetworkData() {
        String url = "http://203.0.113.10/FHAPP/broadbandProductList";
        RequestParams params = new RequestParams();
        params.addBodyParameter("AREA_ID",ProjectApplication.getInstance().getAreaID());
        // A fixed goods-type value, sent on every request. ORDER_TYPE and PRODUCT_TYPE follow as
        // empty strings.
        params.addBodyParameter("GOODS_TYPE", "a28ce333c63e44b984c17abf0ba4e7a6");
        params.addBodyParameter("ORDER_TYPE", "");
        params.addBodyParameter("PRODUCT_TYPE", "");
        params.addBodyParameter("PAGENUM", pageNum+"");
        xUtilsGetPost.postJson(DoTheBroadbandActivity.this, url, params, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(String result) {
                TypeToken<ResultDataVo<DoTheFusionVo>> typeToken = new TypeToken<ResultDataVo<DoTheFusionVo>>() {
                };
                ResultDataVo<DoTheFusionVo> dataListVo = ResultParserUtils.parseJSON(result, typeToken);
                // The response could not be parsed. This screen has no dialog to close, so message
                // 0 only ends the refresh.
                if (dataListVo == null) {
                    Toast.makeText(DoTheBroadbandActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                } else if (dataListVo.getResult().equals("true")) {
                    // An empty or missing page ends the refresh after 500 ms and keeps pageNum.
                    // The next pull asks for the same page again.
                    if (dataListVo.getData() == null || dataListVo.getData().getPageDataList() == null || dataListVo.getData().getPageDataList().size() == 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }, 500);
                    } else {
                        // With rows present, pageNum advances; for example, after page 1 it
                        // becomes 2.
                        pageNum++;
                        imagePath = dataListVo.getImagePath();
                        initialize(dataListVo.getData().getPageDataList());
                    }
                } else {
                    Toast.makeText(DoTheBroadbandActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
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
    /**
     * Message 0 ends the pull refresh and redraws the list; each branch of the response callback
     * sends it.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                pullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

}
