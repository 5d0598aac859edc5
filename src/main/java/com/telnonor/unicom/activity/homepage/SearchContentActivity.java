/*
 * Runs the search entry page: a text box, a block of server-provided hot words laid out in
 * wrapping rows, and a list of past searches stored through xUtils DbUtils. A search can start
 * three ways: typing a term and tapping the title-bar icon, tapping a hot word, or tapping a
 * history row. Each goes through save, which puts the term at the head of the history list and
 * table, then opens SearchResultActivity with the term as the content extra. History is read ten
 * rows at a time, highest id first. Pulling up at the list's end loads the next ten, and the
 * refresh spinner is ended through handleMessage.
 */
package com.telnonor.unicom.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnonor.unicom.R;
import com.telnonor.unicom.activity.BaseActivity;
import com.telnonor.unicom.adapter.homepage.HistorySearchContentAdapter;
import com.telnonor.unicom.custominterface.IOAuthCallBack;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.xUtilsGetPost;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.homepage.HistorySearchContentVo;
import com.telnonor.unicom.vo.homepage.HotWordsVo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 搜索页面
 */
public class SearchContentActivity extends BaseActivity implements Handler.Callback {
	@ViewInject(R.id.query)
	private EditText query;
	@ViewInject(R.id.pull_refresh_list)
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * The inner ListView of the pull-to-refresh view; the adapter and the touch and click
	 * listeners are set on it, not on the wrapper.
	 */
	private ListView listView;
	// 显示搜索关键字的View
	@ViewInject(R.id.search_result_layout)
	private LinearLayout layout;
	@ViewInject(R.id.search_clear)
	private ImageButton search_clear;
	// 设置padding
	private int PADDING_TOP_BOTTOM;// 上下padding值
	private int PADDING_LEFT_RIGHT;// 左右padding值
	// 设置margin
	private int MARGIN_LEFT_RIGHT;// 左右margin值
	private int MARGIN_TOP_BOTTOM;// 上下margin值

	private HistorySearchContentAdapter adapter;
	/**
	 * The adapter holds this same list. Changes made by save are shown when onResume calls
	 * notifyDataSetChanged on return from the results page.
	 */
	private ArrayList<HistorySearchContentVo> historySearchContentVos = new ArrayList<HistorySearchContentVo>();
	// 数据库记录光标的起始位置
	private int dbNum = 10;

	/**
	 * Handler on the activity's thread that routes its messages to handleMessage.
	 */
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_content);
		ViewUtils.inject(context);//注入控件
		intiData();
	}

	/**
	 * 初始化数据
	 */
	private void intiData() {
		// 获得热点信息
		obtainNetworkData();

		// 初始化宽高
		PADDING_TOP_BOTTOM = UniversalUtils.dip2px(this, 5);
		PADDING_LEFT_RIGHT = UniversalUtils.dip2px(this, 20);
		MARGIN_LEFT_RIGHT = UniversalUtils.dip2px(this, 15);
		MARGIN_TOP_BOTTOM = UniversalUtils.dip2px(this, 5);

		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置刷新模式：上拉刷新
		pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新"); // 设置上拉过程中的提示
		// 初始化ListView
		listView = pullToRefreshListView.getRefreshableView();
		// 添加历史关键字数据
		DbUtils db = DbUtils.create(this);
		try {
			// Loads the ten history rows with the highest id as the first page; dbNum starts at 10
			// so the first pull continues right after them.
			ArrayList<HistorySearchContentVo> vos = (ArrayList<HistorySearchContentVo>) db.findAll(Selector.from(
					HistorySearchContentVo.class).limit(10).offset(0).orderBy("id", true));
			if (vos != null && vos.size() > 0) {
				historySearchContentVos.addAll(vos);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 设置ListView适配器
		adapter = new HistorySearchContentAdapter(this, historySearchContentVos);
		listView.setAdapter(adapter);
		// 设置上拉刷新监听器:每次上拉多取10条数据
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				DbUtils db = DbUtils.create(SearchContentActivity.this);
				try {
					// Each pull reads the next ten rows from offset dbNum, which grows only when
					// rows came back. With 25 rows stored, the first pull reads offset 10 and
					// moves dbNum to 20. The second reads offset 20, gets 5 rows and moves dbNum
					// to 30. Later pulls return nothing.
					ArrayList<HistorySearchContentVo> vos = (ArrayList<HistorySearchContentVo>) db.findAll(Selector
							.from(HistorySearchContentVo.class).limit(10).offset(dbNum).orderBy("id", true));
					if (vos != null && vos.size() > 0) {
						historySearchContentVos.addAll(vos);
						dbNum = dbNum + 10;
					}
					// The spinner is ended 500 ms later by a message to handleMessage, even when
					// no rows were added.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}
					}, 500);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list still scroll and handle clicks after the keyboard
				// is hidden.
				hideSoftKeyboard();
				return false;
			}
		}); // listview在编辑时，软键盘隐藏功能
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// List positions count the header row that the pull-to-refresh list adds, so
				// position 1 is the first history entry.
				save(historySearchContentVos.get(position - 1).getName());
				query.setText(""); // 清空编辑框
				Intent intent = new Intent(SearchContentActivity.this, SearchResultActivity.class);
				// save has just put the chosen term at index 0, so get(0) is the tapped term.
				intent.putExtra("content", historySearchContentVos.get(0).getName());
				startActivity(intent); // 启动搜索结果页面
			}
		});
		// 编辑框文本变化监听器
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the box has text; INVISIBLE keeps its space in
				// the layout.
				if (s.length() > 0) {
					search_clear.setVisibility(View.VISIBLE);
					listView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							hideSoftKeyboard();
							return false;
						}
					}); // listview在编辑时，软键盘隐藏功能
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

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 创建TextView
	 * 
	 * @param text
	 * @return
	 */
	private TextView createTextView(final String text) {
		// Margin的参数
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = MARGIN_LEFT_RIGHT;
		lp.rightMargin = MARGIN_LEFT_RIGHT;
		lp.topMargin = MARGIN_TOP_BOTTOM;
		lp.bottomMargin = MARGIN_TOP_BOTTOM;

		TextView tv = new TextView(getApplicationContext());
		tv.setText(text);
		tv.setLayoutParams(lp);
		tv.setBackgroundResource(R.drawable.button8_bg);
		tv.setTextColor(getResources().getColor(R.color.text_color_black));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(PADDING_LEFT_RIGHT, PADDING_TOP_BOTTOM, PADDING_LEFT_RIGHT, PADDING_TOP_BOTTOM);
		tv.setFocusableInTouchMode(false);
		// This later setGravity(CENTER) replaces the CENTER_VERTICAL set above, so the text is
		// centred both ways.
		tv.setGravity(Gravity.CENTER);
		// TextView设置点击监听器:点击搜索关键字后进入结果界面
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(text);
				query.setText(""); // 清空编辑框
				Intent intent = new Intent(SearchContentActivity.this, SearchResultActivity.class);
				intent.putExtra("content", text);
				startActivity(intent);
			}
		});
		return tv;
	}

	/**
	 * 搜索热点
	 * 
	 * @param hotWordsVos
	 */
	private void initSearchKeywordsView(ArrayList<HotWordsVo> hotWordsVos) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		float numWidth = 0;// 累积记录每一行的View总宽度
		LinearLayout horizontalLinearLayout = null;// 行布局
		int screenWidth = UniversalUtils.displayWidth(this); // 获取屏幕宽度
		int num = hotWordsVos.size();
		// 循环为每行创建线性布局
		for (int i = 0; i < num; i++) {
			// 创建一个View
			String text = hotWordsVos.get(i).getTEXT();
			TextView tv = createTextView(text);
			// 计算View的宽度
			float currentWidth = tv.getPaint().measureText(text) + PADDING_LEFT_RIGHT * 2 + MARGIN_LEFT_RIGHT * 2;
			// 累积宽度加上当前View宽度,判断是否大于屏幕宽度
			numWidth += currentWidth;
			// A new row starts for the first word, or when the running total passes the screen
			// width. On a 1080 px screen with 210 px of padding and margin, words 100 px wide take
			// 310 px each. Three fit at 930 px; the fourth brings the total to 1240 px, so it
			// opens a new row and the total restarts at 310 px.
			if (horizontalLinearLayout == null || numWidth > screenWidth) {
				// 记录当前的宽度
				numWidth = currentWidth;
				// 创建一个新行的线性布局
				horizontalLinearLayout = getHorizontalLinearLayout(lp);
				layout.addView(horizontalLinearLayout);
			}
			// 把TextView添加进水平布局中
			horizontalLinearLayout.addView(tv);
		}
	}
	

	/**
	 * 创建水平方向线性布局
	 * 
	 * @param lp
	 * @return
	 */
	private LinearLayout getHorizontalLinearLayout(LinearLayout.LayoutParams lp) {
		// Each row is a horizontal LinearLayout, the default orientation, filling the parent's
		// width.
		LinearLayout horizontalLinearLayout = new LinearLayout(getApplicationContext());
		horizontalLinearLayout.setLayoutParams(lp);
		return horizontalLinearLayout;
	}

	/**
	 * 清空历史搜索记录
	 * 
	 * @param view
	 */
	@OnClick(R.id.search_bt)
	private void bt(View view) {
		DbUtils db = DbUtils.create(this);
		try {
			// Removes every stored history row; the shown list is emptied only if the delete
			// succeeds.
			db.deleteAll(HistorySearchContentVo.class);
			historySearchContentVos.clear();
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 右图标点击事件：跳转到搜索结果页面
	 * 
	 * @param view
	 */
	@OnClick(R.id.title_bar_right)
	private void right(View view) {
		// Input is trimmed, so a box holding only spaces counts as empty.
		String queryString = query.getText().toString().trim();
		// 输入内容不能为空
		if (TextUtils.isEmpty(queryString)) {
			Toast.makeText(this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			save(queryString);
			query.setText(""); // 清空编辑框
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("content", queryString);
			startActivity(intent);// 启动搜索结果页面
		}
	}

	/**
	 * 取消搜索事件：编辑框清空
	 * 
	 * @param arg0
	 */
	@OnClick(R.id.search_clear)
	private void searchClear(View arg0) {
		// Clearing the text fires onTextChanged with an empty string, which hides the clear
		// button.
		this.query.getText().clear();
		hideSoftKeyboard();
	}

	/**
	 * 点击手机屏幕其他区域时，输入法消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach this handler.
		hideSoftKeyboard();
		return super.onTouchEvent(event);
	}

	/**
	 * 保存搜索键字
	 * 
	 * @param str
	 */
	private void save(String str) {
		DbUtils db = DbUtils.create(this);
		try {
			// An earlier copy of the term is dropped from the table by name and from the list at
			// its index, so a repeated term is moved to the front rather than listed twice.
			for (int i = 0; i < historySearchContentVos.size(); i++) {
				if (historySearchContentVos.get(i).getName().equals(str)) {
					db.delete(HistorySearchContentVo.class, WhereBuilder.b("name", "=", str));
					historySearchContentVos.remove(i);
					break;
				}
			}
			// 保存数据
			HistorySearchContentVo vo = new HistorySearchContentVo();
			vo.setName(str);
			// A fresh row is stored and the object goes to the head of the list, matching the
			// newest-first order of the history queries.
			db.save(vo);
			// 添加到列表中
			historySearchContentVos.add(0, vo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取搜索热点
	 */
	private void obtainNetworkData() {
		String url = "http://203.0.113.10/FHAPP/searchHotWord/doHotWordList";
		RequestParams params = new RequestParams();

		// The hot-word request sends no parameters.
		xUtilsGetPost.postJson(SearchContentActivity.this, url, params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(String result) {
				TypeToken<ResultDataListVo> typeToken = new TypeToken<ResultDataListVo>() {
				};
				ResultDataListVo dataListVo = ResultParserUtils.parseJSON(result, typeToken);
				// A failed parse shows a server error; an empty or missing hot-word list leaves
				// the keyword area empty.
				if (dataListVo == null) {
					Toast.makeText(SearchContentActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
				} else {
					if (dataListVo.getResult().equals("true")) {
						if (dataListVo.getHotWordList() != null && dataListVo.getHotWordList().size() != 0) {
							ArrayList<HotWordsVo> hotWordsVos = dataListVo.getHotWordList();
							//设置热搜关键词
							initSearchKeywordsView(hotWordsVos);
						}
					} else {
						Toast.makeText(SearchContentActivity.this, dataListVo.getErrMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Ends the pull spinner and redraws the list with any rows that onRefresh added.
			pullToRefreshListView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which for a plain
		// Handler does nothing.
		return false;
	}
}
