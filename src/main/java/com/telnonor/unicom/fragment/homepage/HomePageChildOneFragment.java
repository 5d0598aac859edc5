/*
 * Builds a grid of product tiles, two to a row, from a product list and an image base path passed
 * in the fragment's arguments under "data" and "imagePath". onActivityCreated injects the
 * annotated views before initData runs, because initData appends each row it builds to the
 * injected layout. Each filled tile opens either a phone details screen or a web page, depending
 * on its STYLE value. When the list yields one or two rows, blank rows are appended so the grid
 * reaches three rows, and touches that reach the container itself are consumed.
 */
package com.telnonor.unicom.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.WebViewActivity;
import com.telnonor.unicom.activity.service.YuYuePhoneDetailsActivity;
import com.telnonor.unicom.utils.xUtilsImageLoader;
import com.telnonor.unicom.vo.homepage.ProductVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.util.ArrayList;

public class HomePageChildOneFragment extends Fragment{

    
    /**
     * Container the rows are appended to. ViewUtils.inject fills it, so it is null until
     * onActivityCreated has run.
     */
    @ViewInject(R.id.home_page_child_layout)
    private LinearLayout layout;
    /**
     * Image loader created in initData and used for the picture of every tile.
     */
    private xUtilsImageLoader bitmapUtils;
    /**
     * Products read from the "data" argument. Item 2i fills the left tile of row i, and item 2i+1
     * fills the right tile.
     */
    private ArrayList<ProductVo.ProductListVo> productListVos;
    /**
     * Number of rows built. initData sets it and then uses it to decide how many blank rows to
     * append; it stays 0 when the list is null or empty.
     */
    private int size ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is not attached to container here; it is only returned.
        return inflater.inflate(R.layout.fragment_home_page_child, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initData so that layout is set when rows are added to it.
        ViewUtils.inject(this, getView());
        initData();
    }
    private void initData() {
        try {
            bitmapUtils = new xUtilsImageLoader(getActivity());
            // Base path joined in front of any IMG_URL that does not start with "http".
            final String imagePath = getArguments().getString("imagePath");
            productListVos = (ArrayList<ProductVo.ProductListVo>) getArguments().getSerializable("data");
            // A null or empty list returns straight out of initData, so no rows and no blank
            // padding are added.
            if(productListVos == null || productListVos.size() == 0){
                return;
            }
            int num = 0;
            // Row count: two items a row, an odd count rounded up. One or two items give a single row.
            if(productListVos.size() > 2){
                // Example: 5 items give 5/2 = 2, and the odd remainder makes it 3 rows; 4 items
                // give exactly 2.
                size = productListVos.size()/2;
                if(productListVos.size() % 2 != 0){
                    size +=1;
                }
            }
            else{
                size = 1;
            }
            // num is the index of the row's left item and advances by two per row.
            for (int i = 0; i < size; i++) {
                if(num < productListVos.size())
                {
                	// A fresh row view is inflated for each pair, and its two slots are looked up
                	// by id.
                	final View view=LayoutInflater.from(getActivity()).inflate(R.layout.grid_item_home_page_child, null);
                	LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.grid_item1_layout1);
                    ImageView iv1 = (ImageView) view.findViewById(R.id.grid_item1_iv1);
                    TextView title1 = (TextView) view.findViewById(R.id.grid_item1_content1);
                    TextView money1 = (TextView) view.findViewById(R.id.grid_item1_money1);
                    LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.grid_item1_layout2);
                    ImageView iv2 = (ImageView) view.findViewById(R.id.grid_item1_iv2);
                    TextView title2 = (TextView) view.findViewById(R.id.grid_item1_content2);
                    TextView money2 = (TextView) view.findViewById(R.id.grid_item1_money2);
                    
                    final ProductVo.ProductListVo productListVo1 = productListVos.get(num);
                    // The frame background and image are set only when IMG_URL is non-empty;
                    // otherwise the image view is left as inflated.
                    if (!TextUtils.isEmpty(productListVo1.getIMG_URL())) {
                    	iv1.setBackgroundResource(R.drawable.img_stroke_bg);
                        // A URL starting with "http" loads as it is; anything else is appended to
                        // imagePath.
                        if (productListVo1.getIMG_URL().startsWith("http")) {
                            bitmapUtils.display(iv1, productListVo1.getIMG_URL());
                        } else {
                            bitmapUtils.display(iv1, imagePath + productListVo1.getIMG_URL());
                        }
                    }
                    title1.setText(productListVo1.getNAME());
                    // With no price, the money text is left as inflated instead of showing a bare
                    // currency sign.
                    if (!TextUtils.isEmpty(productListVo1.getPRICE())) {
                        money1.setText("￥" + productListVo1.getPRICE());
                    }

                    // STYLE "1" opens the phone details screen with the item ID and a fixed
                    // "type1" online type. Any other non-empty STYLE opens the web view on the
                    // item LINK, and an empty STYLE makes the tile do nothing. The product is
                    // captured as a final local, so each listener keeps its own item.
                    layout1.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View view) {
                            if(!TextUtils.isEmpty(productListVo1.getSTYLE())){
                                if(productListVo1.getSTYLE().equals("1")){
                                    Intent intent = new Intent(
                                            getActivity(),
                                            YuYuePhoneDetailsActivity.class);
                                    intent.putExtra("MOBILE_ID", productListVo1.getID());
                                    intent.putExtra("ONLINE_TYPE", "type1");
                                    startActivity(intent);
                                }
                                else{
                                    Intent intent = new Intent(
                                            getActivity(),
                                            WebViewActivity.class);
                                    intent.putExtra("url",productListVo1.getLINK());
                                    intent.putExtra("isActivity", true);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    
                    // The right slot is filled only when a next item exists. With 5 items, the
                    // third row (num 4) has no item at index 5, so its right slot is hidden.
                    if(num < productListVos.size() - 1){
                        final ProductVo.ProductListVo productListVo2 = productListVos.get(num+1);
                        if (productListVo2 != null) {
                            layout2.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(productListVo2.getIMG_URL())) {
                                iv2.setBackgroundResource(R.drawable.img_stroke_bg);
                                if (productListVo2.getIMG_URL().startsWith("http")) {
                                    bitmapUtils.display(iv2, productListVo2.getIMG_URL());
                                } else {
                                    bitmapUtils.display(iv2, imagePath
                                            + productListVo2.getIMG_URL());
                                }
                            }
                            title2.setText(productListVo2.getNAME());
                            if (!TextUtils.isEmpty(productListVo2.getPRICE())) {
                                money2.setText("￥" + productListVo2.getPRICE());
                            }
                            // Same routing as the left tile, bound to the right-hand product.
                            layout2.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View view) {
                                    if(!TextUtils.isEmpty(productListVo2.getSTYLE())){
                                        if(productListVo2.getSTYLE().equals("1")){
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    YuYuePhoneDetailsActivity.class);
                                            intent.putExtra("MOBILE_ID", productListVo2.getID());
                                            intent.putExtra("ONLINE_TYPE", "type1");
                                            startActivity(intent);
                                        }
                                        else{
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    WebViewActivity.class);
                                            intent.putExtra("url",productListVo2.getLINK());
                                            intent.putExtra("isActivity", true);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                        else{
                            // INVISIBLE rather than GONE keeps the empty slot's space in the row.
                            layout2.setVisibility(View.INVISIBLE);
                        }
                    }
                    else{
                        layout2.setVisibility(View.INVISIBLE);
                    }
                    layout.addView(view);
                    // Moves to the left item of the next pair.
                    num = num+2;
                    
                }
            }
        } catch (Exception e) {
            // An exception stops row building but still falls through to the blank-row padding
            // below, using whatever size had been set.
            e.printStackTrace();
        }
        // Fill up with empty rows
        switch (size) {
        // One built row gets two blank rows and two built rows get one, giving three rows either
        // way. Blank rows use the same row layout with no data bound and no click listeners.
        case 1:
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_item_home_page_child, null);
            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.grid_item_home_page_child, null);
            layout.addView(view);
            layout.addView(view1);
            break;
        case 2:
            View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.grid_item_home_page_child, null);
            layout.addView(view2);
            break;
        default:
            break;
        }
    }
    
    /**
     * Bound by xUtils as the touch listener of layout. Returning true reports every touch
     * delivered to the container itself as handled.
     */
    @OnTouch(R.id.home_page_child_layout)
    public boolean scrollOnTouch(View view,MotionEvent event){
        return true;
    }
    
    

}
