/*
 * Shows product search results for a keyword passed in the launching intent, pages through them
 * with a pull-up list, and lets the user search again or change the sort. The first request waits
 * for one location fix, or for the noFix fallback, so that a position can go with it. Later
 * requests reuse whatever coordinates are stored. Every request goes through obtainNetworkData,
 * which reads the shared fields content, sales, price, pageNum and the coordinates. Each branch of
 * its response callback ends in message 0 on the handler, which closes the refresh, redraws the
 * list and re-enables the sort buttons.
 */
package com.telnonor.unicom.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.adapter.homepage.BuyPhoneAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataVo;
import com.telnonor.unicom.vo.homepage.SearchResultVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.util.ArrayList;

/**
 * 商品搜索结果页面
 */
public class SearchResultActivity extends BaseActivity implements Handler.Callback {
    @ViewInject(R.id.search_clear)
    private ImageButton search_clear;// 小X按钮

    @ViewInject(R.id.query)
    private EditText query;// 搜索框editText

    // 下拉刷新
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Shows searchResultVos, the same list object that responses append to, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private BuyPhoneAdapter adapter;

    @ViewInject(R.id.buy_phone_img1)
    private ImageView img1;

    @ViewInject(R.id.buy_phone_img2)
    private ImageView img2;

    /**
     * Created on the main thread with this activity as callback; used for message 0, for posting
     * noFix and for the delayed completions.
     */
    private Handler handler = new Handler(this);

    /**
     * Page sent as PAGENUM; reset to 1 by every new search or sort, and advanced only when a
     * response brings a non-empty page.
     */
    private int pageNum = 1;

    private ArrayList<SearchResultVo.DataList> searchResultVos = new ArrayList<>();

    /**
     * Taken from each non-empty response and handed to the adapter before the redraw.
     */
    private String imagePath;// 图片返回路径

    /**
     * Set on an accepted tap of layout1 and cleared only in handleMessage, so further taps are
     * ignored until the request they started has been answered.
     */
    private boolean isSales;// 判断层1是否可点击

    private boolean isPrice;// 判断层2是否可点击

    /**
     * Decides which of SALES 1 or 2 the next accepted tap on layout1 sends.
     */
    private boolean lean1; // 判断倾向

    private boolean lean2;

    private String content;

    /**
     * Sent as SALES; choosing either sort sets the other one back to 0.
     */
    private int sales; // 销量

    private int price; // 价格

    private LocationManager locationManager;

    private String provider;

    private MyLocationListener listener;

    /**
     * Both stay 0.0 until a fix arrives, so a search without a position sends "0.0" for each.
     */
    private double longitude;

    private double latitude;//经纬度定位

    /**
     * Sends the first search without a position when no fix has come in time.
     */
    private Runnable noFix = new Runnable() {
        @Override
        public void run() {
            // Stops updates first so that a late fix cannot start a second first search after this
            // one.
            unRegisterLocationChangeListener();
            obtainNetworkData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Fills the @ViewInject fields and binds the @OnClick/@OnTouch methods; it has to follow
        // setContentView and come before initData touches any view.
        ViewUtils.inject(context);
        initData();
    }

    private void initData() {

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The first search is started by the location listener on its first fix, not by initData;
        // without a position when location is off or no fix comes within 10 s.
        registerLocationChangeListener();

        // The term from the intent becomes both the box text and the KEY_WORD of the first
        // request.
        content = getIntent().getStringExtra("content");
        query.setText(content);

        search_clear.setVisibility(View.VISIBLE); // 默认〉文字可清除

        // 设置拉动事件
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new BuyPhoneAdapter(this, searchResultVos);
        listView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the page in pageNum, which the last non-empty response
                // already advanced, so the results are appended.
                obtainNetworkData();
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls and takes
                // taps.
                hideSoftKeyboard();
                return false;
            }
        });

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text.
                if (s.length() > 0) {
                    search_clear.setVisibility(View.VISIBLE);
                } else {
                    search_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) query
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String key = query.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        Toast.makeText(SearchResultActivity.this,
                                "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                        // Empty input keeps the current results and leaves the action unconsumed.
                        return false;
                    } else {
                        // A new term restarts at page 1, so its response replaces the list instead
                        // of appending to it.
                        pageNum = 1;
                        content = key;
                        obtainNetworkData();
                    }

                    return true;

                }
                return false;

            }
        });
    }

    /**
     * 处理返回数据
     */
    private void initialize(ArrayList<SearchResultVo.DataList> resultVos) {
        adapter.setImagePath(imagePath);
        // Only appends; clearing for page 1 has already happened in the response callback.
        searchResultVos.addAll(resultVos);
        handler.sendEmptyMessage(0);
    }

    /**
     * 点击小X事件
     *
     * @param view
     */
    @OnClick(R.id.search_clear)
    private void searchClear(View view) {
        // Clearing fires onTextChanged with length 0, which hides this button.
        query.getText().clear();
        hideSoftKeyboard();
    }

    /**
     * 触摸时隐藏软键盘
     *
     * @param view
     */
    @OnTouch(R.id.layout3)
    public boolean layoutOnTouch(View v, MotionEvent event) {
        hideSoftKeyboard();
        return false;
    }

    /**
     * 按销量-价格排序
     *
     * @param view
     */
    @OnClick(R.id.layout1)
    private void layout1(View view) {
        if (!isSales) {
            isSales = true;
        } else {
            return;
        }

        // Example: the first accepted tap sends SALES=1 and ORDER_TYPE=0 and sets lean1; the next
        // accepted tap sends SALES=2 and clears lean1.
        if (!lean1) {
            img1.setImageResource(R.drawable.home_selectnum_num);
            img2.setImageResource(R.drawable.home_default);
            sales = 1;
            price = 0;
            lean1 = true;
        } else {
            img1.setImageResource(R.drawable.home_selectnum_price);
            img2.setImageResource(R.drawable.home_default);
            sales = 2;
            price = 0;
            lean1 = false;
        }
        // Starts over at page 1 so the re-sorted results replace the list.
        pageNum = 1;
        obtainNetworkData();

    }

    /**
     * 按价格-销量排序
     *
     * @param view
     */
    @OnClick(R.id.layout2)
    private void layout2(View view) {
        if (!isPrice) {
            isPrice = true;
        } else {
            return;
        }

        // Example: the first accepted tap sends ORDER_TYPE=1 and SALES=0 and sets lean2; the next
        // accepted tap sends ORDER_TYPE=2 and clears lean2.
        if (!lean2) {
            img2.setImageResource(R.drawable.home_selectnum_num);
            img1.setImageResource(R.drawable.home_default);
            price = 1;
            sales = 0;
            lean2 = true;
        } else {
            img2.setImageResource(R.drawable.home_selectnum_price);
            img1.setImageResource(R.drawable.home_default);
            price = 2;
            sales = 0;
            lean2 = false;
        }

        pageNum = 1;
        obtainNetworkData();
    }

    /**
     * 右边搜索按钮
     *
     * @param view
     */
    @OnClick(R.id.title_bar_right)
    private void rightBt(View view) {
        InputMethodManager imm = (InputMethodManager) query
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String key = query.getText().toString();
        // Same check as the keyboard search action: empty input only shows a toast.
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(SearchResultActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            pageNum = 1;
            content = key;
            obtainNetworkData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 100 closes this page; any other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    finish();
                    break;
            }
        }
    }

    /**
     * 调用接口获取商品列表
     */
    private void obtainNetworkData() {
        String url = "http://203.0.113.10/FHAPP/searchContent";
        // 设置请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("KEY_WORD", content);
        // Concatenation turns the double into text, such as "0.0" before any fix.
        params.addBodyParameter("EPJINGDU", longitude + ""); // 经度-实时上传
        params.addBodyParameter("EPWEIDU", latitude + ""); // 纬度
        params.addBodyParameter("SALES", sales + ""); // 销量-0表示不排
        params.addBodyParameter("ORDER_TYPE", price + ""); // 价格-0表示不排
        params.addBodyParameter("AREA_ID", ProjectApplication.getInstance().getAreaID());
        params.addBodyParameter("PAGENUM", pageNum + "");

        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {
                TypeToken<ResultDataVo<SearchResultVo>> typeToken = new TypeToken<ResultDataVo<SearchResultVo>>() {
                };
                ResultDataVo<SearchResultVo> resultDataVo = ResultParserUtils.parseJSON(result, typeToken);

                // A null from parseJSON is shown as a server error, and the refresh is still
                // closed.
                if (resultDataVo == null) {
                    Toast.makeText(SearchResultActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                } else if (resultDataVo.getResult().equals("true")) {
                    // 加载成功
                    if (pageNum == 1) {
                        // Only a page-1 response empties the list, and it does so even when that
                        // page is empty, so a search with no hits shows an empty list.
                        searchResultVos.clear();
                    }
                    if (resultDataVo.getData() != null && resultDataVo.getData().getPageDataList() != null &&
                            resultDataVo.getData().getPageDataList().size() != 0) {// 判断是否有数据
                        // Advances only on a non-empty page; after an empty page the next pull
                        // asks for the same page again.
                        pageNum = pageNum + 1;
                        imagePath = resultDataVo.getImagePath();
                        initialize(resultDataVo.getData().getPageDataList());
                    } else {
                        // No items: the refresh is closed 500 ms later through message 0.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }, 500);
                    }
                } else {
                    // A failure reported by the server shows its message and leaves the list as it
                    // was.
                    Toast.makeText(SearchResultActivity.this, resultDataVo.getErrMsg(), Toast.LENGTH_SHORT).show();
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
     * 注册定位事件
     */
    public void registerLocationChangeListener() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
        criteria.setSpeedRequired(false);
        // With enabledOnly set to true, getBestProvider returns null when no matching provider is
        // enabled.
        provider = locationManager.getBestProvider(criteria, true);
        // Location off: the search is sent without a position, once initData has read the term.
        if (provider == null) {
            handler.post(noFix);
            return;
        }
        // Requests updates every 5000 ms with no minimum distance; only the first fix is used,
        // because the listener unregisters itself.
        locationManager.requestLocationUpdates(provider, 5000, 0, getListener());
        // No fix within 10 s: the search is sent without a position.
        handler.postDelayed(noFix, 10 * 1000);
    }

    /**
     * 获取监听器
     *
     * @return
     */
    private MyLocationListener getListener() {
        // Created once and reused, so removeUpdates gets the same instance that
        // requestLocationUpdates was given.
        if (listener == null) {
            listener = new MyLocationListener();
        }
        return listener;
    }

    /**
     * 移除监听
     */
    public void unRegisterLocationChangeListener() {
        locationManager.removeUpdates(getListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending noFix so that no request or unregister runs after the page is gone.
        handler.removeCallbacks(noFix);
        unRegisterLocationChangeListener();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // 加载完毕-隐藏下拉
                pullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                // Re-enables both sort buttons, whichever request has just finished.
                isSales = false;
                isPrice = false;
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Cancels the fallback so the first search is sent once, with this position.
            handler.removeCallbacks(noFix);
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            obtainNetworkData();
            // Unregistered after the request so that later fixes trigger no more searches.
            unRegisterLocationChangeListener();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }
}
