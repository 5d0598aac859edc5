/*
 * An on/off switch drawn as a rounded bar with a round knob, at the left when off and at the right
 * when on. onTouchEvent records where a press starts. On release it either sets the state from the
 * drag direction or treats the press as a tap through performClick. Both paths go through
 * changeState, which redraws and tells the SlideListener only when the state actually changes;
 * setState changes the look without any callback.
 */
package com.telnonor.unicom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 开关控件：点击切换，向右滑打开，向左滑关闭
 */
public class SlideSwitch extends View {

	private static final int COLOR_OPEN = Color.parseColor("#4CD964");
	private static final int COLOR_CLOSE = Color.parseColor("#BBBBBB");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * The minimum drag distance in pixels before a release counts as a slide rather than a tap.
	 */
	private final int touchSlop;

	private boolean isOpen;
	private SlideListener listener;
	private float downX;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface SlideListener {
		void open();

		void close();
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	public void setState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 28 dp, resolved against the limits the parent passes in.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		float radius = height / 2;
		rect.set(0, 0, getWidth(), height);
		paint.setColor(isOpen ? COLOR_OPEN : COLOR_CLOSE);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float cx = isOpen ? getWidth() - radius : radius;
		// Radius minus 2 leaves a 2-pixel rim of the bar colour around the knob.
		canvas.drawCircle(cx, radius, radius - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			// With a slop of 16 px, a drag of +30 opens, a drag of -30 closes, and a drag of +5
			// counts as a tap and toggles.
			if (Math.abs(dx) > touchSlop) {
				changeState(dx > 0);
			} else {
				performClick();
			}
			break;
		}
		// Returning true for every event, including DOWN, keeps the later UP event coming to this
		// view.
		return true;
	}

	@Override
	public boolean performClick() {
		changeState(!isOpen);
		return super.performClick();
	}

	private void changeState(boolean open) {
		if (open == isOpen) {
			return;
		}
		setState(open);
		if (listener != null) {
			if (open) {
				listener.open();
			} else {
				listener.close();
			}
		}
	}
}
