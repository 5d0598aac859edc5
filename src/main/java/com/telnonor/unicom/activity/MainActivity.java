/*
 * Hosts the four bottom tabs (home, service, found, mine) as fragments in one container. It
 * switches between them by hiding and showing, so each fragment keeps its state once added.
 * initData registers a receiver that refreshes the home fragment's message dot and starts a
 * background IP lookup whose result is saved to preferences. It then reuses any fragments restored
 * after recreation, adds the home tab and checks its button. Back must be pressed twice within
 * three seconds to leave. The exit path closes the receiver, the XMPP connection and the platform
 * service before calling the application's exit.
 */
package com.telnonor.unicom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telnonor.unicom.Constant;
import com.telnonor.unicom.ProjectApplication;
import com.telnonor.unicom.R;
import com.telnonor.unicom.fragment.FoundFragment;
import com.telnonor.unicom.fragment.HomePageFragment;
import com.telnonor.unicom.fragment.MineFragment;
import com.telnonor.unicom.fragment.ServiceFragment;
import com.telnonor.unicom.service.PlateFormService;
import com.telnonor.unicom.utils.UniversalUtils;
import com.telnonor.unicom.utils.XMPPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

public class MainActivity extends BaseActivity {
	/**
	 * Time of the back press that opened the current exit window; 0 means no press yet.
	 */
	private long endKeyDownTime;
	/**
	 * Set when a back press falls inside the window; onKeyDown then runs the exit path.
	 */
	private boolean isOut;
	private Intent onHomeIntent;
	@ViewInject(R.id.main_bottom)
	private RadioGroup group;
	
	/**
	 * Indexed by tab position 0 to 3, matching onCheckedChanged and the fragment tags "0" to "3".
	 */
	private Fragment[] fragments;
	private HomePageFragment homePageFragment = new HomePageFragment();
	private ServiceFragment serviceFragment = new ServiceFragment();
	private FoundFragment foundFragment = new FoundFragment();
	private MineFragment mineFragment = new MineFragment();
	/**
	 * Index of the visible tab. It starts at 0 because initData shows the home fragment first.
	 */
	private int currentTabIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		initData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private MainReceiver receiver;

	private void initData() {
		receiver = new MainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MainActivity");
		registerReceiver(receiver, filter);
		new GetIpTask().execute();
		fragments = new Fragment[] { homePageFragment, serviceFragment, foundFragment,mineFragment };
		// After a recreation (rotation, process restore) the fragment manager has already restored the
		// tabs that were added: those are used, tagged by their index, instead of new ones.
		for (int i = 0; i < fragments.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
			if (restored != null) {
				fragments[i] = restored;
			}
		}
		// Points the field at the restored home instance, if there is one, so setDot reaches the
		// fragment actually on screen.
		homePageFragment = (HomePageFragment) fragments[0];
		// Activity.isDestroyed exists only from API 17, so newer devices check it and older ones
		// fall back to isFinishing. Either way the home fragment is added only when it is not
		// already added, under tag "0".
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (!isDestroyed() && !homePageFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homePageFragment, "0").show(homePageFragment).commitAllowingStateLoss();
			}
		} else {
			if (!isFinishing() && !homePageFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homePageFragment, "0").show(homePageFragment).commitAllowingStateLoss();
			}
		}
		// Checking the home button fires onCheckedChanged and onTabClicked(0), which builds no
		// transaction because currentTabIndex is already 0.
		group.check(R.id.main_home_page);
	}
	
	@OnRadioGroupCheckedChange(R.id.main_bottom)
	private void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_home_page:
			onTabClicked(0);
			break;
		case R.id.main_service:
			onTabClicked(1);
			break;
		case R.id.main_found:
			onTabClicked(2);
			break;
		case R.id.main_mine:
			onTabClicked(3);
			break;
		}
	}

	private void onTabClicked(int index) {
		// Hides the current tab, adds the target under its index tag on first use, then shows it.
		// commitAllowingStateLoss lets this run even after the state has been saved. Selecting the
		// tab that is already current does nothing.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index], String.valueOf(index));
			}
			trx.show(fragments[index]).commitAllowingStateLoss();
		}
		currentTabIndex = index;
	}
	
	public void setDot(int count) {
		homePageFragment.setMessageDot(0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		this.onHomeIntent = intent;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ProjectApplication.getInstance().setVisiblePageNum(0);
		if (null != this.onHomeIntent) {
			this.onHomeIntent = null;
		}
	}

	public class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				setDot(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class GetIpTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return UniversalUtils.getIP();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			if(s!=null) {
				System.out.print(s);
				SharedPreferences sp = getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit =sp.edit();
				edit.putString("ip", s);
				edit.commit();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// closeReceiver has already unregistered it on the exit path.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Replaces the field with a fresh receiver for the same action as initData.
	 */
	public void openReceiver() {
		receiver = new MainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MainActivity");
		registerReceiver(receiver, filter);
	}

	public void closeReceiver() {
		// The field is nulled after unregistering so the null check in onDestroy skips it.
		unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long start = 0L;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			start = System.currentTimeMillis();
			// Example: a first press at 10,000 ms shows the toast and opens the window. A second
			// press at 12,500 ms is 2,500 ms later, under 3,000, so isOut is set. A second press
			// at 14,000 ms is too late and restarts the window with another toast.
			if (this.endKeyDownTime == 0L) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.endKeyDownTime = System.currentTimeMillis();
				this.isOut = false;
			} else if (start - this.endKeyDownTime < 3000L) {
				this.isOut = true;
			} else {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.endKeyDownTime = System.currentTimeMillis();
				this.isOut = false;
			}
		}

		// Other keys leave isOut false and return false, so they are not consumed. On exit, the
		// service is stopped through this activity's launch intent retargeted to PlateFormService,
		// and super.onKeyDown then applies the default Back handling.
		if (this.isOut) {
			closeReceiver();
			XMPPUtils.getInstance(MainActivity.this).closeConnection();
			stopService(getIntent().setClass(MainActivity.this, PlateFormService.class));
			ProjectApplication.getInstance().exit();
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
