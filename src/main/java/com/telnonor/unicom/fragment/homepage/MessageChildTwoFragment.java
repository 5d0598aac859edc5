/*
 * Lists messages stored in the local database for the current phone number, filtered by one
 * message type, and pages further rows in as the user pulls up from the bottom. setMessageVos
 * picks the type, clears the shared messageVos list and loads the first page; the pull listener
 * reads the next page, using num as page size and dbNum as offset. Both paths end by having the
 * Handler close the refresh indicator and redraw the adapter. Tapping a row opens its details for
 * a result, and onActivityResult copies the returned collection flag back onto the tapped item
 * through index.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.homepage.MessageDetailsActivity;
import com.telnonor.unicom.adapter.homepage.MessageChildAdapter;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地消息列表Fragment
 */
public class MessageChildTwoFragment extends Fragment implements Handler.Callback {

    @ViewInject(R.id.pull_refresh_list)    // 上拉加载更多
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private MessageChildAdapter adapter;
    /**
     * Page size for every database read.
     */
    private int num = 10;
    /**
     * Row offset for the next read; setMessageVos resets it to 0, and it advances by num after
     * each read that counts.
     */
    private int dbNum;
    /**
     * Index in messageVos of the tapped row, read again in onActivityResult to update that item.
     */
    private int index;
    // 当前列表的消息类型(MESS_TYPE)，上拉加载时按它查询
    private int state = 1;

    /**
     * Backs the adapter; each change is followed by a Handler message so the adapter is notified.
     */
    private ArrayList<MessageDataListVo> messageVos = new ArrayList<>();
    /**
     * Uses this fragment as its callback, so messages sent here run handleMessage on the creating
     * thread.
     */
    private Handler handler = new Handler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_child, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, getView());
        initData();
    }

    // 初始化控件
    private void initData() {
        try {
            // Only the bottom pull is enabled, so each refresh event loads the following page.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);    // 只允许往上拉(底部)
            pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
            listView = pullToRefreshListView.getRefreshableView();    // 获取ListView
            adapter = new MessageChildAdapter(getActivity(), messageVos);
            listView.setAdapter(adapter);

            // 设置ListView的Item点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Subtracts one because the pull list puts a header row at position 0, so
                        // position 1 is item 0.
                        index = position - 1;
                        Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
                        intent.putExtra("dataListVo", messageVos.get(index));
                        // Request code 0x0064 (100) is what onActivityResult matches to update the
                        // tapped row.
                        startActivityForResult(intent, 0x0064);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // 设置上拉加载监听
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Loads the next num rows of the list's MESS_TYPE for the current phone,
                        // newest CREATE_DATE first, starting after the dbNum rows already shown.
                        DbUtils db = DbUtils.create(getActivity());
                        List<MessageDataListVo> dataListVos = db.findAll(Selector.from(MessageDataListVo.class)
                                .where("MESS_TYPE", "=", state)
                                .and("PHONE", "=", ProjectApplication.getInstance().getMobile())
                                .orderBy("CREATE_DATE", true)
                                .limit(num)
                                .offset(dbNum));
                        // A null result adds nothing. The offset only grows when rows came back,
                        // so pulling at the end keeps re-querying the same offset. A short page
                        // still adds the full num.
                        if (dataListVos != null) {
                            messageVos.addAll(dataListVos);
                            if (dataListVos.size() > 0) {
                                // Example: after the first page dbNum is 10, so this pull reads
                                // rows 10 to 19 and moves the offset to 20.
                                dbNum += num;
                            }
                        }
                        // The indicator closes 1.5 s after the read, whether or not rows were
                        // added.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }, 1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按类型从数据库加载消息列表
    public void setMessageVos(int state) {
        if (adapter != null) {
            try {
                messageVos.clear();
                // The offset restarts at 0 for the new type before the first read.
                dbNum = 0;
                this.state = state;
                listView.scrollTo(0, 0);
                DbUtils db = DbUtils.create(getActivity());
                // The first page and later pulls use the given state as MESS_TYPE.
                List<MessageDataListVo> dataListVos = db.findAll(Selector.from(MessageDataListVo.class)
                        .where("MESS_TYPE", "=", state)
                        .and("PHONE", "=", ProjectApplication.getInstance().getMobile())
                        .orderBy("CREATE_DATE", true)
                        .limit(num)
                        .offset(dbNum));
                if (dataListVos != null) {
                    // Unlike the pull path, the offset advances for any non-null result, even an
                    // empty one, so a type with no rows still starts later pulls at offset 10.
                    dbNum += num;
                    messageVos.addAll(dataListVos);
                }
                // Sent even when nothing was read, so the list redraws empty after a type change.
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Handler的回调方法
    @Override
    public boolean handleMessage(Message msg) {
        // Closes the pull indicator and redraws from messageVos for any message received.
        pullToRefreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; any other result leaves the row unchanged.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 0x0064: // 详情返回
                    if (null != data) {
                        // The details screen returns the flag as a string extra named
                        // "isCollection", which is stored on the item at the saved index.
                        String isCollection = data.getStringExtra("isCollection");
                        messageVos.get(index).setISCOLLECTION(isCollection);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
