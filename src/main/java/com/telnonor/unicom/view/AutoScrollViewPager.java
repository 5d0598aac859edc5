/*
 * A ViewPager that moves on one page every three seconds while auto-scroll is on. startAutoScroll
 * and stopAutoScroll add and remove one self-reposting task on a main-thread handler. Each run
 * calls scrollOnce, which wraps from the last page back to the first.
 */
package com.telnonor.unicom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：startAutoScroll后每隔一段时间翻到下一页，到最后一页后回到第一页，
 * 直到stopAutoScroll
 */
public class AutoScrollViewPager extends ViewPager {

	/** 翻页间隔（毫秒） */
	private static final long INTERVAL = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// The task reposts itself even when scrollOnce did nothing, so the loop keeps running
			// until stopAutoScroll.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开启轮播
	 */
	public void startAutoScroll() {
		// Removing the task first keeps a second start from running two loops at once.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, INTERVAL);
	}

	/**
	 * 停止轮播
	 */
	public void stopAutoScroll() {
		handler.removeCallbacks(scrollTask);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		// With 3 pages and page 2 showing, next is 3, which is not below the count, so the pager
		// goes to page 0.
		setCurrentItem(next < adapter.getCount() ? next : 0, true);
	}
}
