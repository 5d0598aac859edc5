/*
 * Shows up to six products from the fragment's arguments in a grid, and each opens a phone details
 * screen or a web page according to its STYLE value. initData reads the "imagePath" and "data"
 * arguments, copies the first six items into productListVos1 on a worker thread, and registers the
 * click handler. The worker's message then makes handleMessage build the adapter on the handler's
 * thread. The copy is the list shared by the adapter and the click handler, so grid positions
 * index it directly.
 */
package com.telnonor.unicom.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;
import com.telnonor.unicom.adapter.homepage.HomePageChildTowAdapter;
import com.telnonor.unicom.view.CustomGridView;
import com.telnonor.unicom.vo.homepage.ProductVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class HomePageChildTwoFragment extends Fragment implements Handler.Callback{

    @ViewInject(R.id.home_page_child_grid)
    private CustomGridView gridView;
    private HomePageChildTowAdapter childTowAdapter;
    /**
     * Built with this fragment as its callback on the looper of the thread that creates the
     * fragment, so handleMessage runs there.
     */
    private Handler handler = new Handler(this);
    private ArrayList<ProductVo.ProductListVo> productListVos;
    /**
     * Holds at most six products. The worker thread fills it once, and then the adapter and the
     * click handler read it.
     */
    private ArrayList<ProductVo.ProductListVo> productListVos1 = new ArrayList<ProductVo.ProductListVo>();
    private String imagePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page_child1, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, getView());
        initData();
    }
    private void initData() {
        imagePath = getArguments().getString("imagePath");
        productListVos = (ArrayList<ProductVo.ProductListVo>) getArguments().getSerializable("data");
        
        new Thread(){
            public void run() {
                // Example: 9 items copy indices 0 to 5, while 4 items copy all four.
                if(productListVos.size()> 6){
                    for(int i = 0 ; i < 6 ; i ++){
                        productListVos1.add(productListVos.get(i));
                    }
                }
                else {
                    for(int i = 0 ; i < productListVos.size() ; i ++){
                        productListVos1.add(productListVos.get(i));
                    }
                }
                // Asks the handler's thread to show the copy in the grid once it is done: the grid
                // and its adapter are touched on that thread only.
                handler.sendEmptyMessage(0);
            };
        }.start();
        // Position i indexes productListVos1, the same list the adapter shows. STYLE "1" opens
        // phone details with the item ID and "type1", any other non-empty STYLE opens LINK in the
        // web view, and an empty STYLE ignores the click.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(!TextUtils.isEmpty(productListVos1.get(i).getSTYLE())){
                    if(productListVos1.get(i).getSTYLE().equals("1")){
                        Intent intent = new Intent(
                                getActivity(),
                                YuYuePhoneDetailsActivity.class);
                        intent.putExtra("MOBILE_ID", productListVos1.get(i).getID());
                        intent.putExtra("ONLINE_TYPE", "type1");
                        startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(
                                getActivity(),
                                WebViewActivity.class);
                        intent.putExtra("url",productListVos1.get(i).getLINK());
                        intent.putExtra("isActivity", true);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        
        // A new adapter is built over the filled copy each time a message arrives, and imagePath
        // is handed on for its images.
        childTowAdapter = new HomePageChildTowAdapter(getActivity(), productListVos1, imagePath);
        gridView.setAdapter(childTowAdapter);
        childTowAdapter.notifyDataSetChanged();
        
        // Returning false lets Handler.handleMessage run as well; the plain Handler used here does
        // nothing there.
        return false;
    }

}
