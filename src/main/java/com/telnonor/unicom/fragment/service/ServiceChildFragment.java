/*
 * Shows one page of a grid of service shortcuts; the items and the page index come from the
 * argument bundle. After the xUtils injector binds the grid, the item list goes to an adapter, and
 * a click listener routes each tap. The first cell on page 0 opens the nearby business hall
 * screen; every other cell opens its own url in the web view activity. A touch handler keeps the
 * grid itself from scrolling.
 */
package com.telnonor.unicom.fragment.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.service.NearTheBusinessHallActivity;
import com.telnonor.unicom.adapter.service.ServiceFragmentChildAdapter;
import com.telnonor.unicom.vo.GridViewVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.util.ArrayList;

public class ServiceChildFragment extends Fragment {

    @ViewInject(R.id.service_child_grid)
    private GridView gridView;

    private ArrayList<GridViewVo> gridViewVos;
    private ServiceFragmentChildAdapter adapter;
    /**
     * Index of this page among its siblings; -1 only until initData reads the real one, before the
     * click listener is set.
     */
    private int page = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_child, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, getView());
        initData();
    }

    private void initData() {
        // Unchecked cast: the bundle must hold an ArrayList of GridViewVo under this key. The
        // listener below indexes this same list, so it has to be the list the adapter shows.
        gridViewVos = (ArrayList<GridViewVo>) getArguments().getSerializable("gridViewVos");
        // get returns an Object that is cast to Integer and unboxed, so a missing "page" key
        // throws a NullPointerException here instead of defaulting to 0.
        page = (int) getArguments().get("page");
        //绑定数据
        adapter = new ServiceFragmentChildAdapter(getActivity(), gridViewVos, 1);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: page 0, position 0 goes to the hall screen with from set to 0, while
                // page 0, position 1 and page 1, position 0 both take the web view branch.
                if (page == 0 && position == 0) {
                    Intent intent = new Intent(getActivity(), NearTheBusinessHallActivity.class);
                    intent.putExtra("from", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // Position indexes gridViewVos directly, which matches the tapped cell as long
                    // as the adapter shows the list in the same order.
                    intent.putExtra("url", gridViewVos.get(position).getUrl());
                    intent.putExtra("isActivity", true);
                    startActivity(intent);
                }
            }
        });
    }

    @OnTouch(R.id.service_child_grid)
    public boolean scrollOnTouch(View v, MotionEvent event) {
        // Consuming moves stops the grid from scrolling,
        // while down and up still pass through, so item clicks keep working.
        return MotionEvent.ACTION_MOVE == event.getAction();
    }
}
