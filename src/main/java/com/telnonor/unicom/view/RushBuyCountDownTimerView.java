/*
 * A countdown of hours, minutes and seconds, each shown as two single-digit views. setTime stores
 * the total in remaining and redraws. start then posts tickTask on a main-thread handler; each run
 * takes off one second, redraws through showTime and reposts itself until remaining reaches zero.
 */
package com.telnonor.unicom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonor.unicom.R;

/**
 * 抢购倒计时：以六位数字显示时、分、秒，start后每秒减一，到零停止
 */
public class RushBuyCountDownTimerView extends LinearLayout {

	private TextView tvHourDecade, tvHourUnit, tvMinDecade, tvMinUnit, tvSecDecade, tvSecUnit;

	/** 剩余秒数 */
	private int remaining;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			remaining--;
			showTime();
			if (remaining > 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_countdowntimer, this);
		tvHourDecade = (TextView) findViewById(R.id.tv_hour_decade);
		tvHourUnit = (TextView) findViewById(R.id.tv_hour_unit);
		tvMinDecade = (TextView) findViewById(R.id.tv_min_decade);
		tvMinUnit = (TextView) findViewById(R.id.tv_min_unit);
		tvSecDecade = (TextView) findViewById(R.id.tv_sec_decade);
		tvSecUnit = (TextView) findViewById(R.id.tv_sec_unit);
	}

	/**
	 * 设置倒计时时间
	 */
	public void setTime(int hour, int min, int sec) {
		// For example, setTime(1, 2, 3) gives 3723 seconds, and showTime shows 01, 02 and 03.
		// Calling this while the countdown runs changes the value the next tick counts down from.
		remaining = hour * 3600 + min * 60 + sec;
		showTime();
	}

	/**
	 * 开始倒计时
	 */
	public void start() {
		// Dropping any queued tick keeps repeated starts from counting twice as fast. If remaining
		// is already zero, nothing is posted.
		handler.removeCallbacks(tickTask);
		if (remaining > 0) {
			handler.postDelayed(tickTask, 1000);
		}
	}

	private void showTime() {
		showDigits(tvHourDecade, tvHourUnit, remaining / 3600);
		showDigits(tvMinDecade, tvMinUnit, remaining / 60 % 60);
		showDigits(tvSecDecade, tvSecUnit, remaining % 60);
	}

	private void showDigits(TextView decade, TextView unit, int value) {
		// Only the last two digits are shown, so 125 hours displays as 25.
		decade.setText(String.valueOf(value / 10 % 10));
		unit.setText(String.valueOf(value % 10));
	}
}
