/*
 * Application subclass that keeps a static reference to itself, sets up the global image loader at
 * start, and serves login details from the private preferences file named by
 * Constant.APPLICATION_SP. It also holds process-wide state: a static list of open activities,
 * which BaseActivity appends to and exit() walks before ending the process, a service-running
 * flag, and a visible page number. The preference getters return an empty string when a key is
 * absent, and isLoginMobile uses that to decide whether to open the login screen.
 */
package com.telnonor.unicom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnonor.unicom.activity.mine.login.LoginActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class ProjectApplication extends Application {

	/**
	 * Assigned in onCreate; getInstance returns null if called before the framework creates the
	 * application.
	 */
	private static ProjectApplication instance;

	/**
	 * Filled by BaseActivity.onCreate; exit() and FunctionMenuActivity iterate it to finish pages.
	 */
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	/** 用来判断服务是否运行.*/
	private boolean serviceState;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader(this);

	}


	public synchronized static ProjectApplication getInstance() {
		return instance;
	}

	/**
	 * 关闭所有页面并退出
	 */
	public void exit() {
		// A failure while finishing is only printed; the finally block ends the process with
		// status 0 either way.
		try {
			for (Activity activity : allActivity) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}
	
	/*
	 * 监控应用的内存使用情况
	 */
	@Override
	public void onLowMemory() {

		super.onLowMemory();
		System.gc();

	}

	/**
	 * Disk cache files are named by MD5 of the image URI and capped at 50 * 1024 * 1024 =
	 * 52,428,800 bytes; queued loads run newest first (LIFO) at priority NORM_PRIORITY - 2 = 3.
	 */
	public static void initImageLoader(Context context) {
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Each getter opens the same private preferences file and returns "" when its key was never
	 * saved.
	 */
	public String getMemberId() {
		SharedPreferences sp = this.getSharedPreferences(
				Constant.APPLICATION_SP, Context.MODE_PRIVATE);
		return sp.getString("MEMBER_ID", "");
	}
	
	/**
	 * 获取图片路径
	 * @return
     */
	public String getImgUrl(){
		SharedPreferences sp = this.getSharedPreferences(
				Constant.APPLICATION_SP, Context.MODE_PRIVATE);
		return sp.getString("HEAD_ICON", "");
	}


	/**
	 * 获取登录名称
	 * 
	 * @return
	 */
	public String getMobile() {
		SharedPreferences sp = this.getSharedPreferences(
				Constant.APPLICATION_SP, Context.MODE_PRIVATE);
		return sp.getString("name", "");
	}

	/**
	 * 获取登录密码
	 * 
	 * @return
	 */
	public String getPwd() {
		SharedPreferences sp = this.getSharedPreferences(
				Constant.APPLICATION_SP, Context.MODE_PRIVATE);
		return sp.getString("pwd", "");
	}
	
	/** 获取服务是否运行判断的判断. */
	public boolean isServiceState() {
		return serviceState;
	}
	/** 设置服务是否运行判断的状态. */
	public void setServiceState(boolean serviceState) {
		this.serviceState = serviceState;
	}
	
	/**可见页的页码*/
	private int visiblePageNum;
	
	/**
	 * 返回到首页的可见页的页码
	 * @return
     */
	public int getVisiblePageNum() {
		return visiblePageNum;
	}

	/**
	 * 修改返回到首页的可见页的页码
	 * @param visiblePageNum
     */
	public void setVisiblePageNum(int visiblePageNum) {
		this.visiblePageNum = visiblePageNum;
	}
	/**
	 * 判断是否登录
	 * @param activity
	 * @return
     */
	public static String isLoginMobile(Activity activity){
		// Returns the saved mobile if there is one; otherwise starts LoginActivity from the given
		// activity and returns "", so callers must check for an empty result before using it.
		String str="";
		if (TextUtils.isEmpty(ProjectApplication.getInstance().getMobile())) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);

		}else{
			str=ProjectApplication.getInstance().getMobile();
		}
		return str;
	}
	/**
	 * 获取区域id
	 * @return
	 */
	public String getAreaID() {
		SharedPreferences sp = this.getSharedPreferences(
				Constant.APPLICATION_SP, Context.MODE_PRIVATE);
		return sp.getString("areaId", "");
	}



}
