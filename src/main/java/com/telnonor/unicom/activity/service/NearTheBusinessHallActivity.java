/*
 * Shows a list of nearby service halls that is fetched from a server one page at a time and uses
 * the device position when one can be obtained. At startup a dialog appears and the best enabled
 * location provider is chosen. The first page request is triggered by a location fix, by a
 * ten-second timeout, or right away when no provider is available. Each non-empty page is added to
 * the shared list and moves pageNum forward, then posts message 0, which closes the dialog, ends
 * the refresh and redraws the adapter. Tapping a row either opens the detail screen or sends the
 * chosen hall back to the caller, depending on the from extra.
 */
package com.telnonor.unicom.activity.service;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.activity.homepage.SearchContentActivity;
import com.telnonor.unicom.adapter.service.NearTheBusinessHallAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataVo;
import com.telnonor.unicom.vo.homepage.NearTheBusinessVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class NearTheBusinessHallActivity extends BaseActivity implements Handler.Callback {

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.title_bar_title)
    private TextView title;
    @ViewInject(R.id.title_bar_right)
    private ImageView iv_right;

    private String imagePath;
    /**
     * Number of the next page to request, starting at 1. It only moves forward after a non-empty
     * page, so an empty or failed response asks for the same page again on the next pull.
     */
    private int pageNum = 1;

    private ListView listView;

    /**
     * Created along with the activity on the main thread, so handleMessage and the delayed
     * runnables run there, where views may be touched.
     */
    private Handler handler = new Handler(this);

    /**
     * The adapter holds this same list. Items are only ever appended, never cleared, so pages
     * build up in order.
     */
    private ArrayList<NearTheBusinessVo.DataList> nearTheBusinessHallVos = new ArrayList<NearTheBusinessVo.DataList>();

    private NearTheBusinessHallAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_the_business_hall);
        ViewUtils.inject(this);
        initData();
    }

    /**
     * 0, which is also the default when the extra is missing, means browse mode. Any other value
     * makes a tap return the hall to the caller.
     */
    private int from;

    private void initData() {
        title.setText("营业厅");
        showDialog();
        from = getIntent().getIntExtra("from", 0);
        iv_right.setImageResource(R.drawable.title_search);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // locationManager must be assigned first because registration reads it.
        registerLocationChangeListener();
        // Only pulling from the end is enabled, so each pull gesture asks for the next page
        // instead of reloading the first one.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new NearTheBusinessHallAdapter(NearTheBusinessHallActivity.this, nearTheBusinessHallVos);
        listView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                obtainNetworkData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // position is offset by one because of the pull-to-refresh header
                if (from == 0) {
                    Intent intent = new Intent(NearTheBusinessHallActivity.this, BusinessHallDetailsActivity.class);
                    intent.putExtra("BH_ID", nearTheBusinessHallVos.get(position - 1).getID());
                    intent.putExtra("DISTANCE", nearTheBusinessHallVos.get(position - 1).getDISTANCE());
                    startActivity(intent);
                } else {
                    // Caller mode: the hall name and id go back through setResult, then the screen
                    // closes.
                    Intent intent = new Intent();
                    intent.putExtra("bh_name", nearTheBusinessHallVos.get(position - 1).getEPNAME());
                    intent.putExtra("bh_id", nearTheBusinessHallVos.get(position - 1).getID());
                    setResult(RESULT_OK, intent);
                    NearTheBusinessHallActivity.this.finish();
                }
            }
        });
    }

    /**
     * Sets the image path on the adapter before adding the items. The redraw goes through message
     * 0 so that dialog, refresh state and list are reset together.
     */
    private void initialize (ArrayList<NearTheBusinessVo.DataList> resultVos) {
        adapter.setImagePath(imagePath);
        nearTheBusinessHallVos.addAll(resultVos);
        handler.sendEmptyMessage(0);
    }

    @OnClick(R.id.title_bar_right)
    private void function(View view) {
        startActivity(new Intent(this, SearchContentActivity.class));
    }

    private void obtainNetworkData() {
        String url = "http://203.0.113.1/FHAPP/getNearBhList";
        RequestParams params = new RequestParams();
        // Both coordinates are sent as double strings. Before any fix they are still 0.0, so a
        // request without a position sends "0.0" for both.
        params.addBodyParameter("EPJINGDU", longitude + "");
        params.addBodyParameter("EPWEIDU", latitude + "");
        params.addBodyParameter("PAGENUM", pageNum + "");
        xUtilsGetPost.postJson(NearTheBusinessHallActivity.this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String result) {
                TypeToken<ResultDataVo<NearTheBusinessVo>> typeToken = new TypeToken<ResultDataVo<NearTheBusinessVo>>() {
                };
                ResultDataVo<NearTheBusinessVo> dataListVo = ResultParserUtils.parseJSON(result, typeToken);
                // A null parse result counts as a server error, and the UI is reset directly here
                // instead of through message 0.
                if (dataListVo == null) {
                    shutDownDialog();
                    pullToRefreshListView.onRefreshComplete();
                    Toast.makeText(NearTheBusinessHallActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                } else if (dataListVo.getResult().equals("true")) {
                    // Only a page with at least one item moves pageNum forward. For example, after
                    // pages 1 and 2 have loaded pageNum is 3, and an empty reply leaves it at 3
                    // for the next pull.
                    if (dataListVo.getData() != null && dataListVo.getData().getPageDataList() != null && dataListVo.getData().getPageDataList().size() != 0) {
                        pageNum++;
                        imagePath = dataListVo.getImagePath();
                        initialize(dataListVo.getData().getPageDataList());
                    } else {
                        // An empty page adds nothing, but the same reset as message 0 is still
                        // run, 500 ms later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }, 500);
                    }
                } else {
                    // A result other than "true" shows the server's message and then runs the same
                    // delayed reset.
                    Toast.makeText(NearTheBusinessHallActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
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
     * Last known position, written only by the location listener. Both stay 0.0 until a fix
     * arrives.
     */
    private double latitude;
    private double longitude;
    private LocationManager locationManager;
    private String provider;

    public void registerLocationChangeListener() {

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedRequired(false);

        // With enabledOnly set to true, this returns null when no enabled provider is available,
        // which is the case handled below.
        this.provider = this.locationManager.getBestProvider(criteria,
                true);
        if (provider == null) {
            // location is off: load the halls without a position
            obtainNetworkData();
            return;
        }

        // Asks for updates at most every 5000 ms with no minimum distance, but the listener
        // removes itself after the first fix, so only one fix is ever used.
        locationManager.requestLocationUpdates(provider, 5000, 0, getListener());
        // no fix within 10 s: stop waiting and load the halls without a position
        handler.postDelayed(noFix, 10 * 1000);
    }

    /**
     * Timeout path. Removing the listener first means a late fix cannot send a second request for
     * page 1.
     */
    private Runnable noFix = new Runnable() {
        @Override
        public void run() {
            unRegisterLocationChangeListener();
            obtainNetworkData();
        }
    };

    private MyLocationListener listener;

    /**
     * Creates one listener lazily and reuses it, so removeUpdates gets the same object that
     * requestLocationUpdates registered. A new instance would not be removed.
     */
    private MyLocationListener getListener() {
        if (listener == null)
            listener = new MyLocationListener();
        return listener;
    }

    public void unRegisterLocationChangeListener() {

        locationManager.removeUpdates(getListener());
    }

    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Cancels the pending timeout first so noFix cannot also send a first-page request.
            handler.removeCallbacks(noFix);

            longitude = location.getLongitude();

            latitude = location.getLatitude();

            // The first fix sets the coordinates used by this and every later page request,
            // because the listener is removed right after.
            obtainNetworkData();
            unRegisterLocationChangeListener();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot start a request or touch views after the activity
        // is destroyed.
        handler.removeCallbacks(noFix);
        unRegisterLocationChangeListener();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 0 is the only message used. It is posted after a page loads and, after a 500 ms delay,
        // after empty or failed replies.
        switch (msg.what) {
        case 0:
            shutDownDialog();
            pullToRefreshListView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            break;
        }
        return false;
    }
}
