/*
 * Shows a searchable, sortable, paged list of phones. obtainNetworkData posts the keyword,
 * position, sort codes, area and page to the server. Each batch of results is appended to
 * searchResultVos, the list the adapter shows, and the page counter advances. Every branch of the
 * response callback ends in message 0, which closes the dialog, ends the pull refresh, redraws the
 * list and re-arms the two sort buttons. The first request waits on location: it is sent when a
 * fix arrives, at once when no provider is enabled, or after 10 s. A new keyword, a cleared search
 * or a sort change resets the page to 1, so the next success replaces the list.
 */
package com.telnonor.unicom.activity.homepage;

import android.app.Activity;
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

public class BuyPhoneActivity extends BaseActivity implements Handler.Callback {
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.buy_phone_img1)
    private ImageView img1;
    @ViewInject(R.id.buy_phone_img2)
    private ImageView img2;
    @ViewInject(R.id.search_clear)
    private ImageButton search_clear;
    @ViewInject(R.id.query)
    private EditText query;
    private ListView listView;
    private BuyPhoneAdapter adapter;
    /**
     * isSales and isPrice ignore repeat taps on a sort button until handleMessage resets them.
     * lean1 and lean2 store which of the two directions the next tap selects.
     */
    private boolean isSales, isPrice, lean1, lean2;
    private String imagePath;
    /**
     * sales and price are the two sort codes: 0 means unused, and 1 or 2 give a direction. A tap
     * on either button zeroes the other code. pageNum is the next page to request.
     */
    private int sales = 0, price = 0, pageNum = 1;

    /**
     * Keyword sent as KEY_WORD. It starts empty and only changes on a non-empty search or when
     * searchClear empties it.
     */
    private String content = "";
    private Handler handler = new Handler(this);
    /**
     * The adapter holds this same list. Pages are appended to it, and a successful page-1 response
     * clears it first.
     */
    private ArrayList<SearchResultVo.DataList> searchResultVos = new ArrayList<>();

    private MyLocationListener listener;
    private LocationManager locationManager;
    private String provider;
    /**
     * Both stay 0.0 until a fix arrives. A search sent before then, or without location, posts
     * "0.0" for both.
     */
    private double longitude, latitude;
    /**
     * Sends the first search without a position when no fix has come in time.
     */
    private Runnable noFix = new Runnable() {
        @Override
        public void run() {
            // Stops updates so a late fix cannot start a second search after this one.
            unRegisterLocationChangeListener();
            obtainNetworkData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_phone);
        ViewUtils.inject(context);
        initData();
    }

    private void initData() {
        // initData does not start a request itself. The first search is sent from
        // onLocationChanged, so the dialog stays up until a location fix arrives, or without a
        // position when location is off or no fix comes within 10 s.
        showDialog();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        registerLocationChangeListener();

        // Pulling up at the end of the list requests the page in pageNum; for example, after two
        // loaded pages it asks for page 3.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new BuyPhoneAdapter(BuyPhoneActivity.this, searchResultVos);
        listView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                obtainNetworkData();
            }
        });
        // Returning false lets the list still handle the touch, so scrolling works while the
        // keyboard closes.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    search_clear.setVisibility(View.VISIBLE);
                } else {
                    search_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only the IME search action is handled. An empty query shows a toast and returns false,
        // leaving the action unconsumed. A non-empty query starts a new search from page 1.
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean letNetResult = false;
                // 先隐藏键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) query.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(BuyPhoneActivity.this
                            .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String key = query.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        Toast.makeText(BuyPhoneActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                        letNetResult = false;
                    } else {
                        // Page 1 makes the response callback clear the old results before adding
                        // the new ones.
                        pageNum = 1;
                        content = key;
                        obtainNetworkData();
                        letNetResult = true;
                    }
                }
                return letNetResult;
            }
        });
    }

    /**
     * The image path goes to the adapter before the rows are added. Message 0 then redraws and
     * closes the dialog.
     */
    private void initialize(ArrayList<SearchResultVo.DataList> searchResultVos) {
        adapter.setImagePath(imagePath);
        this.searchResultVos.addAll(searchResultVos);
        handler.sendEmptyMessage(0);
    }

    /**
     * Reloads page 1 with no keyword. Emptying the field also hides this button through the
     * TextWatcher.
     */
    @OnClick(R.id.search_clear)
    private void searchClear(View v) {
        query.getText().clear();
        content = "";
        pageNum = 1;
        hideSoftKeyboard();
        obtainNetworkData();
    }

    /**
     * Sales sort button. The first tap sends SALES=1 and ORDER_TYPE=0, and the next tap sends
     * SALES=2, then back to 1. Taps are ignored until the previous response has reached
     * handleMessage.
     */
    @OnClick(R.id.layout1)
    private void layout1(View view) {
        if (!isSales) {
            isSales = true;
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
            pageNum = 1;
            obtainNetworkData();
        }
    }

    /**
     * Price sort button, the mirror of layout1. It alternates ORDER_TYPE between 1 and 2 and
     * always sends SALES=0.
     */
    @OnClick(R.id.layout2)
    private void layout2(View view) {
        if (!isPrice) {
            isPrice = true;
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
    }

    @OnClick(R.id.rightBt)
    private void rightBt(View view) {
    }

    @OnTouch(R.id.buy_phone_layout)
    public boolean layoutOnTouch(View v, MotionEvent event) {
        hideSoftKeyboard();
        return false;
    }

    /**
     * A result of RESULT_OK for request code 100 closes this screen as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    finish();
            }
        }
    }

    /**
     * Sends the current state as form fields: content, the last known position, the sort codes,
     * the area from the application and pageNum. The response is parsed into a ResultDataVo of
     * SearchResultVo.
     */
    private void obtainNetworkData() {
        String url = "http://203.0.113.10/FHAPP/buyMobile";
        RequestParams params = new RequestParams();
        params.addBodyParameter("KEY_WORD", content);
        params.addBodyParameter("EPJINGDU", longitude + "");
        params.addBodyParameter("EPWEIDU", latitude + "");
        params.addBodyParameter("SALES", sales + "");
        params.addBodyParameter("ORDER_TYPE", price + "");
        params.addBodyParameter("AREA_ID", ProjectApplication.getInstance().getAreaID());
        params.addBodyParameter("PAGENUM", pageNum + "");
        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {
                TypeToken<ResultDataVo<SearchResultVo>> typeToken = new TypeToken<ResultDataVo<SearchResultVo>>() {
                };
                ResultDataVo<SearchResultVo> dataListVo = ResultParserUtils.parseJSON(result, typeToken);
                // The response could not be parsed. The dialog closes at once and message 0 still
                // runs to end the refresh.
                if (dataListVo == null) {
                    shutDownDialog();
                    Toast.makeText(BuyPhoneActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                } else if (dataListVo.getResult().equals("true")) {
                    // Cleared only on success. A failed page-1 request therefore leaves the old
                    // rows on screen.
                    if (pageNum == 1) {
                        searchResultVos.clear();
                    }
                    if (dataListVo.getData() == null || dataListVo.getData().getPageDataList() == null || dataListVo.getData().getPageDataList().size() == 0) {
                        // An empty page ends the refresh after 500 ms without advancing pageNum,
                        // so the next pull asks for the same page again.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }, 500);
                    } else {
                        // Moves to the next page only when rows arrived. For example, page 1 with
                        // 10 rows sets pageNum to 2.
                        pageNum++;
                        imagePath = dataListVo.getImagePath();
                        initialize(dataListVo.getData().getPageDataList());
                    }
                } else {
                    Toast.makeText(BuyPhoneActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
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
     * Picks the best enabled provider for a fine, low-power fix with no altitude, bearing or
     * speed. getBestProvider with enabledOnly true returns null when no matching provider is on.
     */
    public void registerLocationChangeListener() {
        Criteria criteria = new Criteria();
        // 设置为最大精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 不要求海拔信息
        criteria.setAltitudeRequired(false);
        //不要求方位信息
        criteria.setBearingRequired(false);
        //允许有花费
        criteria.setCostAllowed(true);
        //低功耗
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 不要求速度信息
        criteria.setSpeedRequired(false);
        provider = locationManager.getBestProvider(criteria, true);
        // Location off: the search is sent at once, without a position.
        if (provider == null) {
            obtainNetworkData();
            return;
        }
        // Updates are asked for at most every 5000 ms with no minimum distance. The listener
        // unregisters after its first fix, so location triggers only one search.
        locationManager.requestLocationUpdates(provider, 5000, 0, getListener());
        // No fix within 10 s: the search is sent without a position.
        handler.postDelayed(noFix, 10 * 1000);
    }

    /**
     * Keeps one listener instance, so removeUpdates removes the same object that
     * requestLocationUpdates registered.
     */
    private MyLocationListener getListener() {
        if (null == listener) {
            listener = new MyLocationListener();
        }
        return listener;
    }

    public void unRegisterLocationChangeListener() {
        locationManager.removeUpdates(getListener());
    }

    /**
     * Cancels the pending 10 s timeout and stops updates, so neither can start a search after the
     * screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(noFix);
        unRegisterLocationChangeListener();
    }

    /**
     * Message 0 is the single end point of every request: it re-enables both sort buttons and
     * shows the current list. Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                shutDownDialog();
                pullToRefreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                isSales = false;
                isPrice = false;
                break;
        }
        return false;
    }

    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // The timeout is cancelled before searching, so noFix cannot send a second first
            // search.
            handler.removeCallbacks(noFix);
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            obtainNetworkData();
            // Unregistered right after the search is sent, so later fixes do not reload the list.
            unRegisterLocationChangeListener();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }
}
