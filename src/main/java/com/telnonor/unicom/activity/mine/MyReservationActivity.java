/*
 * Shows the member's reservations page by page and lets them open or cancel one. Each load posts
 * MEMBER_ID and pageNum. A page with rows advances pageNum, stores the image path and appends the
 * rows to myReservationVos, which the adapter shares. Handler message 0 then ends the pull refresh
 * and redraws the list. Tapping a row opens a detail screen chosen by ONLINE_TYPE. A long press
 * asks for confirmation through AlertDialogOneActivity under request code 100, and an OK reply
 * with isJump true posts the cancel and removes that row.
 */
package com.telnonor.unicom.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.AlertDialogOneActivity;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.adapter.mine.MyReservationAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.ResultDataVo;
import com.telnonor.unicom.vo.mine.MyReservationVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyReservationActivity extends BaseActivity implements Handler.Callback{

    @ViewInject(R.id.title_bar_title)
    private TextView title;

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;

    @ViewInject(R.id.my_reservation_text)
    private TextView textView;

    private ListView listView;

    private MyReservationAdapter adapter;

    /**
     * Next page to request. It starts at 1 and rises only after a page with rows, so an empty page
     * is requested again on the next pull.
     */
    private int pageNum = 1;

    /**
     * Image path from the latest page with rows, handed to the adapter before those rows are
     * added.
     */
    private String imagePath;

    /**
     * List-view position of the row last opened or long-pressed. Readers subtract one to get the
     * index in myReservationVos. cancelReservation reads it after the confirmation dialog returns.
     */
    private int index;

    /**
     * Built on the activity's thread with this class as its callback; message 0 is the only one
     * handled.
     */
    private Handler handler = new Handler(this);

    /**
     * The adapter is built over this same list instance, so it is changed in place with addAll and
     * remove and never reassigned. notifyDataSetChanged then shows each change.
     */
    private ArrayList<MyReservationVo.DataList> myReservationVos = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_reservation);
        ViewUtils.inject(this);

        initData();

    }

    private void initData() {
        title.setText("我的预约");

        // Only pulling up at the list's end triggers onRefresh, which fetches the next page and
        // appends it.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
        listView = pullToRefreshListView.getRefreshableView();
        // The adapter is attached over the still-empty list. Later loads fill the list and notify
        // the adapter instead of replacing it.
        adapter = new MyReservationAdapter(this, myReservationVos);
        listView.setAdapter(adapter);

        obtainNetworkData();

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                obtainNetworkData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position runs one ahead of the list index, so position 1 reads element 0.
                MyReservationVo.DataList data = myReservationVos.get(position - 1);
                // type5 and type6 open goods details with id, and type1 and type2 open phone
                // details with MOBILE_ID. Any other or empty type does nothing and leaves index
                // unchanged.
                if (!TextUtils.isEmpty(data.getONLINE_TYPE())){
                    if (data.getONLINE_TYPE().equals("type5") || data.getONLINE_TYPE().equals("type6")){
                        Intent intent = new Intent(MyReservationActivity.this, MyReservationGoodsDetailsActivity.class);
                        intent.putExtra("id", data.getID());
                        intent.putExtra("ONLINE_TYPE", data.getONLINE_TYPE());
                        index = position;
                        startActivity(intent);
                    } else if (data.getONLINE_TYPE().equals("type1") || data.getONLINE_TYPE().equals("type2")){
                        Intent intent = new Intent(MyReservationActivity.this, MyReservationPhoneDetailsActivity.class);
                        intent.putExtra("MOBILE_ID", data.getID());
                        intent.putExtra("ONLINE_TYPE", data.getONLINE_TYPE());
                        index = position;
                        startActivity(intent);
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyReservationActivity.this, AlertDialogOneActivity.class);
                intent.putExtra("title", "提示");
                intent.putExtra("msg", "是否要取消预约？");
                intent.putExtra("cancel", true);
                // Stored for cancelReservation, which runs only once the dialog returns with
                // confirmation.
                index = position;
                startActivityForResult(intent, 100);
                // Returning true consumes the long press, so no item click also fires for it.
                return true;
            }
        });

    }




    private void initialize(ArrayList<MyReservationVo.DataList> resultVos) {
        // The image path is set before the rows are added, so the redraw that follows uses it.
        adapter.setImagePath(imagePath);
        myReservationVos.addAll(resultVos);
        // The redraw goes through the handler, as the empty and error paths below do, so the
        // refresh indicator is always stopped by message 0.
        handler.sendEmptyMessage(0);
    }

    private void obtainNetworkData() {

        showDialog();

        String url = "http://203.0.113.10/FHAPP/minePage/myBooking";
        RequestParams params = new RequestParams();
        // 用户id
        params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
        // 页码
        params.addBodyParameter("PAGENUM", "" + pageNum);

        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {

                TypeToken<ResultDataVo<MyReservationVo>> typeToken = new TypeToken<ResultDataVo<MyReservationVo>>() {
                };
                ResultDataVo<MyReservationVo> dataListVo = ResultParserUtils.parseJSON(result, typeToken);

                shutDownDialog();

                if (dataListVo == null) {
                    Toast.makeText(MyReservationActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                } else {
                    if (dataListVo.getResult().equals("true")) {
                        if (dataListVo.getData() == null || dataListVo.getData().getPageDataList() == null
                                || dataListVo.getData().getPageDataList().size() == 0) {
                            // The empty-state text appears only when nothing was loaded before; an
                            // empty later page keeps the existing rows visible.
                            if (myReservationVos.size() == 0) {
                                textView.setVisibility(View.VISIBLE);
                            }
                            // Ends the pull refresh after 500 ms without changing the list.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0);
                                }
                            }, 500);
                        } else {
                            textView.setVisibility(View.GONE);
                            // Advanced only here, so the next pull asks for the page after the one
                            // just shown.
                            pageNum += 1;
                            imagePath = dataListVo.getImagePath();
                            initialize(dataListVo.getData().getPageDataList());
                        }
                    } else {
                        Toast.makeText(MyReservationActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }, 500);
                    }
                }
            }
        });

    }

    /**
     * 取消预约
     */
    private void cancelReservation() {

        String url = "http://203.0.113.10/FHAPP/qxbooking";
        RequestParams params = new RequestParams();
        // 用户id
        params.addBodyParameter("MEMBER_ID", ProjectApplication.getInstance().getMemberId());
        // index - 1 turns the long-pressed list-view position into the list index, matching the
        // tap handler. For example, position 3 removes element 2.
        params.addBodyParameter("ID", myReservationVos.get(index - 1).getID());


        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {

                TypeToken<ResultDataListVo> typeToken = new TypeToken<ResultDataListVo>() {
                };
                ResultDataListVo dataListVo = ResultParserUtils.parseJSON(result, typeToken);


                if (dataListVo == null) {
                    Toast.makeText(MyReservationActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                } else {
                    if (dataListVo.getResult().equals("true")) {
                        Toast.makeText(MyReservationActivity.this, "取消预约成功！", Toast.LENGTH_SHORT).show();
                        // The same index is removed locally only after the server reports success.
                        // A failure keeps the row. No loading dialog is shown for this request.
                        myReservationVos.remove(index - 1);
                        if (myReservationVos.size() == 0) {
                            textView.setVisibility(View.VISIBLE);
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        Toast.makeText(MyReservationActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                pullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                break;
        }
        // Returning false lets Handler.handleMessage run as well, which does nothing on a plain
        // Handler.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under request code 100 with isJump true cancels. A back press or a reply
        // without isJump leaves the reservation in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        if (data.getBooleanExtra("isJump", false)) {
                            cancelReservation();
                        }
                    }
                    break;
            }
        }
    }

}
