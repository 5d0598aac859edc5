/*
 * Top-anchored, full-width menu over another screen offering home, search, share and favourite
 * actions. The type extra picks the mode: 0 works from a serialized MessageDataListVo and its
 * ISCOLLECTION flag, other values from STATUS and PRODUCT_ID strings. Favourite needs a saved
 * mobile, otherwise it opens LoginActivity with request 100 and, after a successful login,
 * finishes with RESULT_OK. When logged in, it posts to a server method chosen from the mode and
 * current state, then returns the flipped state to the caller as STATUS or isCollection and
 * finishes.
 */
package com.telnonor.unicom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telnonor.unicom.Constant;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.homepage.SearchContentActivity;
import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.homepage.MessageDataListVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

// 功能菜单
public class FunctionMenuActivity extends BaseActivity {

    @ViewInject(R.id.function_menu_collection)
    private Button collection;
    /**
     * Only filled in mode 0; obtainNetworkData uses whether it is null to choose between
     * MESSAGE_ID and PRODUCT_ID.
     */
    private MessageDataListVo messageDataListVo;
    /**
     * Defaults to -1 when the extra is missing; -1 and 2 take the non-zero branch of initData, but
     * favourite then matches no request.
     */
    private int type;// 0原创、1原创视频
    @ViewInject(R.id.function_menu_layout)
    private LinearLayout layout;
    @ViewInject(R.id.function_menu_line)
    private View line;
    @ViewInject(R.id.function_menu_layout1)
    private LinearLayout layout1;
    @ViewInject(R.id.function_menu_line1)
    private View line1;
    /**
     * Holds "1" or "0" and is flipped after a successful request so the STATUS returned to the
     * caller is the new state.
     */
    private String STATUS;// 1收藏 0取消收藏
    private String PRODUCT_ID;// 产品id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_menu);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        // Mode 0 always hides layout1 and line1; other modes decide them from shopPhoneID.
        type = getIntent().getIntExtra("type", -1);// 类型： 0、原创；1、原创视频；2、其他 ；
        if (type == 0) {
            layout1.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            messageDataListVo = (MessageDataListVo) getIntent().getSerializableExtra("dataListVo");
            // With no data object, layout and line are hidden; otherwise an ISCOLLECTION of "1"
            // swaps in the home_pro_ico5 icon.
            if (messageDataListVo == null) {
                layout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(messageDataListVo.getISCOLLECTION())
                    && messageDataListVo.getISCOLLECTION().equals("1"))
                collection.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_pro_ico5), null, null, null);
        } else {
            // Here an empty shopPhoneID hides layout1, an empty PRODUCT_ID hides layout, and a
            // STATUS of "1" shows the home_pro_ico5 icon.
            STATUS = getIntent().getStringExtra("STATUS");
            PRODUCT_ID = getIntent().getStringExtra("PRODUCT_ID");
            String shopPhoneID = getIntent().getStringExtra("shopPhoneID");
            if (TextUtils.isEmpty(shopPhoneID)) {
                layout1.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(PRODUCT_ID)) {
                layout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                // 判断收藏状态,进行实力化显示
                if (!TextUtils.isEmpty(STATUS) && STATUS.equals("1")) {
                    collection.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_pro_ico5), null, null, null);
                }
            }
        }
    }

    @OnClick(R.id.function_menu_home_page)
    private void homePage(View view) {
        // 关闭栈内的不是主页的页面
        for (int i = 0; i < ProjectApplication.allActivity.size(); i++) {
            if (!(ProjectApplication.allActivity.get(i) instanceof MainActivity))
                ProjectApplication.allActivity.get(i).finish();
        }
    }

    @OnClick(R.id.function_menu_search)
    private void search(View view) {
        startActivity(new Intent(this, SearchContentActivity.class));
        finish();
    }

    /**
     * 收藏
     *
     * @param view
     */
    @OnClick(R.id.function_menu_collection)
    private void collection(View view) {
        // An empty saved mobile counts as logged out; the login outcome comes back through
        // onActivityResult under request 100.
        if (TextUtils.isEmpty(ProjectApplication.getInstance().getMobile())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 100);
        } else {
            switch (type) {
                // ISCOLLECTION "0" posts saveMessage; any other value posts qxMessage to remove
                // the favourite.
                case 0: // 原创
                    if (messageDataListVo.getISCOLLECTION().equals("0"))
                        obtainNetworkData("saveMessage");
                    else
                        // 取消收藏
                        obtainNetworkData("qxMessage");
                    break;
                case 1: // 原创视频
                    // STATUS "0" posts saveFavorite; any other value posts qxmobile.
                    if (STATUS.equals("0"))
                        obtainNetworkData("saveFavorite");
                    else
                        // 取消收藏
                        obtainNetworkData("qxmobile");
                    break;
                case 2: // 非原创
                    break;
            }
        }
    }

    /**
     * 分享
     *
     * @param view
     */
    @OnClick(R.id.function_menu_share)
    private void share(View view) {
        // Copies the four share extras from this menu's own intent unchanged, then closes the
        // menu.
        Intent intent = new Intent(this, ShareDialogActivity.class);
        intent.putExtra("imgUrl", getIntent().getStringExtra("imgUrl"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("content", getIntent().getStringExtra("content"));
        intent.putExtra("url", getIntent().getStringExtra("url"));
        startActivity(intent);// 分享
        finish();
    }

    /**
     * Any touch not consumed by a view closes the menu without setting a result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams wlp;
        wlp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        // Pinned to the top at the full screen width; the height is left as the layout measures
        // it.
        wlp.gravity = Gravity.TOP;
        wlp.width = dm.widthPixels;
        getWindowManager().updateViewLayout(decorView, wlp);
    }

    /**
     * 请求网络数据
     *
     * @param methodsName 方法名称
     */
    private void obtainNetworkData(String methodsName) {
        // The method name is appended to the base, e.g. THE_SERVER_URL + "saveMessage", so it
        // becomes the last path segment.
        String url = Constant.THE_SERVER_URL + methodsName;
        RequestParams params = new RequestParams();
        params.addBodyParameter("MEMBER_ID",
                ProjectApplication.getInstance().getMemberId());
        // Mode 0 sends MESSAGE_ID; mode 1, where the object is null, sends PRODUCT_ID and the
        // ONLINE_TYPE extra instead.
        if (messageDataListVo != null) {
            params.addBodyParameter("MESSAGE_ID",
                    messageDataListVo.getMESSAGE_ID());
        } else {
            params.addBodyParameter("PRODUCT_ID", PRODUCT_ID);
            params.addBodyParameter("ONLINE_TYPE", getIntent().getStringExtra("ONLINE_TYPE"));
        }
        xUtilsGetPost.postJson(this, url, params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(String json) {
                TypeToken<ResultDataListVo> typeToken = new TypeToken<ResultDataListVo>() {
                };
                ResultDataListVo resultDataListVo = ResultParserUtils.parseJSON(
                        json, typeToken);

                // A response that cannot be parsed is shown as a server error; a result other than
                // "true" shows errMsg. Either way the menu stays open.
                if (resultDataListVo == null) {
                    Toast.makeText(FunctionMenuActivity.this, "服务器错误！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (resultDataListVo.getResult().equals("true")) {
                        // The new state is the opposite of the old: STATUS "0" becomes "1" after
                        // saveFavorite, and any other value becomes "0" after qxmobile.
                        if (type == 1) {
                            if (STATUS.equals("0")) {
                                Toast.makeText(FunctionMenuActivity.this, "收藏成功！",
                                        Toast.LENGTH_SHORT).show();
                                STATUS = "1";
                            } else {
                                Toast.makeText(FunctionMenuActivity.this, "取消收藏成功！",
                                        Toast.LENGTH_SHORT).show();
                                STATUS = "0";
                            }
                            Intent intent = new Intent();
                            intent.putExtra("STATUS", STATUS);
                            setResult(Constant.RESULT_OK, intent);
                        } else {
                            // messageDataListVo itself is not updated; isCollection is derived
                            // from its old ISCOLLECTION and returned so the caller can apply it.
                            String isCollection;
                            if (messageDataListVo.getISCOLLECTION().equals("0")) {
                                Toast.makeText(FunctionMenuActivity.this, "收藏成功！",
                                        Toast.LENGTH_SHORT).show();
                                isCollection = "1";
                            } else {
                                Toast.makeText(FunctionMenuActivity.this, "取消收藏成功！",
                                        Toast.LENGTH_SHORT).show();
                                isCollection = "0";
                            }
                            Intent intent = new Intent();
                            intent.putExtra("isCollection", isCollection);
                            setResult(Constant.RESULT_OK, intent);
                        }
                        // Reached only on a "true" result, after the result intent has been set.
                        finish();
                    } else {
                        Toast.makeText(FunctionMenuActivity.this,
                                resultDataListVo.getErrMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login leaves the menu open, and the user can tap favourite again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Finishes with RESULT_OK but no data intent, unlike a favourite result, which
                    // carries STATUS or isCollection.
                    setResult(Constant.RESULT_OK);
                    finish();
                    break;

            }
        }
    }

}
