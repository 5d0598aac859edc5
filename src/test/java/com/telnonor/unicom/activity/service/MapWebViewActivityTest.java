package com.telnonor.unicom.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.AppTestBase;
import com.telnonor.unicom.R;

import org.junit.Test;

public class MapWebViewActivityTest extends AppTestBase {

    @Test
    public void theHallsRouteShowsTheWebMapAtItsBd09PointWithNameAddressAndPhone() {
        BusinessHallDetailsActivity hall = launch(BusinessHallDetailsActivity.class,
                new Intent(app, BusinessHallDetailsActivity.class).putExtra("BH_ID", "H102").putExtra("DISTANCE", "2.4km"));
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && hall.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list)
                .findViewById(R.id.business_hall_details_header_view_route).performClick();

        MapWebViewActivity map = followNext(hall, MapWebViewActivity.class);
        assertEquals("地图", ((TextView) map.findViewById(R.id.title_bar_title)).getText().toString());
        Uri url = Uri.parse(shadowOf((WebView) map.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(url.toString().startsWith("http://api.map.baidu.com/marker?"));
        String[] point = url.getQueryParameter("location").split(",");
        // BD-09 of the hall's WGS-84 point (116.420, 39.940), worked out apart from the app's code.
        assertEquals(39.94746156, Double.parseDouble(point[0]), 1e-6);
        assertEquals(116.43269880, Double.parseDouble(point[1]), 1e-6);
        assertEquals("bd09ll", url.getQueryParameter("coord_type"));
        assertEquals("东区北营业厅", url.getQueryParameter("title"));
        assertEquals("地址：东区北街8号 电话：010-10010002", url.getQueryParameter("content"));
    }
}
