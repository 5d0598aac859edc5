/*
 * A plain View subclass with only the two standard constructors, adding no drawing, measuring or
 * state of its own.
 */
package com.telnonor.unicom.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件（监听器中的类型）
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
