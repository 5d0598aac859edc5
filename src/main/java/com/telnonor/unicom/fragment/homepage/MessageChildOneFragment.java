/*
 * Lists stored messages for the current phone number from the local xUtils database, ten rows a
 * page, and pulling from the end loads the next page. Rows are filtered on MESS_TYPE and PHONE and
 * ordered by CREATE_DATE. dbNum is the offset of the next page and state is the type shown, and
 * setMessageVos resets both. Tapping a message opens its details for a result; on RESULT_OK the
 * message is marked type "1" in the database and dropped from the list. Every list change goes
 * through handler message 0, whose handleMessage ends any refresh and redraws the adapter.
 */
package com.telnonor.unicom.fragment.homepage;

import android.app.Activity;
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

public class MessageChildOneFragment extends Fragment implements
        Handler.Callback {

    /**
     * Backing list shared with the adapter. It is changed in place, so notifyDataSetChanged shows
     * the edits.
     */
    private ArrayList<MessageDataListVo> messageVos = new ArrayList<MessageDataListVo>();
    /**
     * Bound to the looper of the thread that creates the fragment. It runs handleMessage and the
     * delayed end of a refresh.
     */
    private Handler handler = new Handler(this);
    private MessageChildAdapter adapter;
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Database offset of the next page. It rises by num for each page read and drops by one for
     * each message removed after viewing.
     */
    private int dbNum;
    /**
     * Page size, used both as the query limit and as the offset step.
     */
    private int num = 10;
    /**
     * MESS_TYPE of the rows listed: set by setMessageVos, read by the next-page pull.
     */
    private int state;
    private ListView listView;
    /**
     * List index of the message last opened, kept for onActivityResult.
     */
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_child, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, getView());
        initData();
    }

    private void initData() {
        try {
            // PULL_FROM_END means only pulling past the end of the list triggers onRefresh, which
            // reads the next page.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
            listView = pullToRefreshListView.getRefreshableView();
            
            DbUtils db = DbUtils.create(getActivity());
            // The first page is always MESS_TYPE 0, which matches the default value of state.
            List<MessageDataListVo> dataListVos = db.findAll(Selector
                    .from(MessageDataListVo.class)
                    .where("MESS_TYPE", "=", 0)
                    .and("PHONE", "=",
                            ProjectApplication.getInstance().getMobile())
                    .orderBy("CREATE_DATE", true)
                    .limit(num)
                    .offset(dbNum));
            // The offset moves by a full page whenever the query returns a list, even a short one:
            // a page of 7 rows still sets dbNum to 10.
            if (dataListVos != null) {
                dbNum += num;
                messageVos.addAll(dataListVos);
            }
            adapter = new MessageChildAdapter(getActivity(), messageVos);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                        int position, long l) {
                    try {
                        // The click position minus one indexes messageVos. The result is kept so
                        // that onActivityResult can update the same message.
                        index = position - 1;
                        Intent intent = new Intent(getActivity(),
                                MessageDetailsActivity.class);
                        intent.putExtra("dataListVo",
                                messageVos.get(index));
                        // Request code 100 is the only one that onActivityResult acts on.
                        startActivityForResult(intent, 100);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            pullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            try {
                                DbUtils db = DbUtils.create(getActivity());
                                List<MessageDataListVo> dataListVos = db
                                        .findAll(Selector
                                                .from(MessageDataListVo.class)
                                                .where("MESS_TYPE", "=", state)
                                                .and("PHONE", "=",
                                                        ProjectApplication
                                                                .getInstance()
                                                                .getMobile())
                                                .orderBy("CREATE_DATE", true)
                                                .limit(num).offset(dbNum));
                                // A null result adds nothing. The offset moves only when rows
                                // came back, so an empty page is read again on the next pull.
                                if (dataListVos != null) {
                                    messageVos.addAll(dataListVos);
                                    if (dataListVos.size() > 0) {
                                        dbNum += num;
                                    }
                                }

                                // The list redraw and the end of the refresh indicator happen 1500
                                // ms after the query, through message 0.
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

    @Override
    public boolean handleMessage(Message message) {
        // Ends the pull animation if one is running and redraws the list from messageVos.
        pullToRefreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 100 is handled. The opened message is marked MESS_TYPE "1",
        // stored, and dropped from the list; the rows after it move up one, so the offset does too.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 100:
                try {
                    DbUtils db = DbUtils.create(getActivity());
                    // Example: with dbNum at 10 and state 0, marking one message leaves one fewer
                    // type 0 row before offset 10, so offset 9 points at the first row not yet
                    // listed.
                    messageVos.get(index).setMESS_TYPE("1");
                    db.update(messageVos.get(index), "MESS_TYPE");
                    messageVos.remove(index);
                    dbNum--;
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void setMessageVos(int state) {
        // Does nothing until initData has created the adapter, so calls made before
        // onActivityCreated are ignored.
        if (adapter != null) {
            try {
                // Switching type starts over: the list is emptied, the offset returns to 0, the
                // scroll offset is reset, and then the first page of the new type is read.
                messageVos.clear();
                dbNum = 0;
                this.state = state;
                listView.scrollTo(0, 0);
                DbUtils db = DbUtils.create(getActivity());
                List<MessageDataListVo> dataListVos = db
                        .findAll(Selector
                                .from(MessageDataListVo.class)
                                .where("MESS_TYPE", "=", state)
                                .and("PHONE",
                                        "=",
                                        ProjectApplication.getInstance()
                                                .getMobile())
                                .orderBy("CREATE_DATE", true).limit(num)
                                .offset(dbNum));
                if (dataListVos != null) {
                    dbNum += num;
                    messageVos.addAll(dataListVos);
                }
                // The adapter redraw goes through the handler, the same way as after a pull.
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
