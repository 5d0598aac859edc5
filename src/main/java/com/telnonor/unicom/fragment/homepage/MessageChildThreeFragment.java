/*
 * Shows a member's collected messages in a pull-up list and pages more in from the server. A
 * caller fills the first page through setMessageVos, which replaces the shared messageVos list
 * that the adapter reads. Each pull from the bottom then posts the member ID and pageNum, appends
 * any returned rows and bumps pageNum. Each reply the fragment still handles, like setMessageVos,
 * ends by sending an empty message to the fragment's own Handler, whose callback closes the
 * refresh indicator and redraws the list. Tapping a row opens its details, marking it as collected
 * first. Views are injected in onActivityCreated, so setMessageVos does nothing before then.
 */
package com.telnonor.unicom.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.homepage.MessageDetailsActivity;
import com.telnonor.unicom.adapter.homepage.MessageChildAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataVo;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;
import com.telnonor.unicom.vo.homepage.MessageVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 收藏消息列表Fragment
 */
public class MessageChildThreeFragment extends Fragment implements Handler.Callback {

    /**
     * Injected by ViewUtils.inject in onActivityCreated and null until then.
     */
    @ViewInject(R.id.pull_refresh_list)    // 上拉加载更多
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Created in initData; setMessageVos checks it for null to tell whether the views are ready
     * yet.
     */
    private MessageChildAdapter adapter;
    /**
     * Index in messageVos of the last tapped row.
     */
    private int index;

    /**
     * Backs the adapter: setMessageVos replaces its contents and each non-empty pull appends to
     * it, so the adapter must be notified after either change.
     */
    private ArrayList<MessageDataListVo> messageVos = new ArrayList<>();
    /**
     * Uses this fragment as its callback, so every message sent here runs handleMessage on the
     * thread that created the fragment.
     */
    private Handler handler = new Handler(this);
    /**
     * Next page number to request; setMessageVos resets it to 2, so the first pull after a new
     * list asks for page 2.
     */
    private int pageNum = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_child, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection has to run before initData, which configures the injected list view.
        ViewUtils.inject(this, getView());
        initData();
    }

    // 初始化控件
    private void initData() {
        try {
            // Only the bottom pull is enabled, so onRefresh here always means loading the next
            // page.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);    // 只允许往上拉(底部)
            pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
            listView = pullToRefreshListView.getRefreshableView();    // 获取ListView
            adapter = new MessageChildAdapter(getActivity(), messageVos);
            listView.setAdapter(adapter);
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    obtainNetworkData();
                }
            });

            // 设置ListView的Item点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Click positions run one ahead of messageVos indexes because the pull
                        // list counts a header row at position 0, so position 1 opens item 0.
                        index = position - 1;
                        Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
                        // Every row in this list is a collected message, so the flag is forced to
                        // "1" on the shared item before it is passed to the details screen.
                        messageVos.get(index).setISCOLLECTION("1");
                        intent.putExtra("dataListVo", messageVos.get(index));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置消息列表并刷新
    public void setMessageVos(ArrayList<MessageDataListVo> vos) {
        if (adapter != null) {
            try {
                pageNum = 2;
                messageVos.clear();
                // Scrolls back to the top before the contents are swapped for the new list.
                listView.scrollTo(0, 0);
                messageVos.addAll(vos);
                // Goes through the Handler so the redraw and indicator reset happen in
                // handleMessage, the same as after a network reply.
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 连接网络 获取信息
    private void obtainNetworkData() {
        String url = "http://203.0.113.10/FHAPP/getCollectionMessage";
        RequestParams params = new RequestParams();
        // Both values go as form fields; PAGENUM is a decimal string, for example "3" after one
        // non-empty pull.
        params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
        params.addBodyParameter("PAGENUM", pageNum + "");

        xUtilsGetPost.postJson(getActivity(), url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {
                // 回复到达前已离开页面：不再处理
                if (getActivity() == null) {
                    return;
                }
                TypeToken<ResultDataVo<MessageVo>> typeToken = new TypeToken<ResultDataVo<MessageVo>>() {

                };
                // A null parse result is treated as a server error.
                ResultDataVo<MessageVo> dataListVo = ResultParserUtils.parseJSON(result, typeToken);
                if (dataListVo == null) {
                    Toast.makeText(getActivity(), "服务器错误！", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                } else {
                    if (dataListVo.getResult().equals("true")) {
                        if (dataListVo.getData() == null
                                || dataListVo.getData().getPageDataList() == null
                                || dataListVo.getData().getPageDataList().size() == 0) {
                            // An empty page leaves pageNum unchanged, so the next pull asks for
                            // the same page again; the indicator closes after 500 ms instead of at
                            // once.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0);
                                }
                            }, 500);
                        } else {
                            // Example: with pageNum 2 and ten rows returned, the ten rows are
                            // appended and the next pull requests page 3.
                            pageNum++;
                            ArrayList<MessageDataListVo> vos = dataListVo.getData().getPageDataList();
                            messageVos.addAll(vos);
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        // Any result other than "true" shows the server's error message and still
                        // closes the indicator.
                        Toast.makeText(getActivity(), dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    // Handler的回调方法
    @Override
    public boolean handleMessage(Message msg) {
        // Ends any running pull animation and redraws from messageVos; msg.what is not checked, so
        // every message sent here does both.
        pullToRefreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }
}
