/*
 * A dialog fragment that the user cannot dismiss and that shows an image spinning with the rotate
 * animation while something loads.
 */
package com.telnonor.unicom.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telnonor.unicom.R;

/**
 * 加载中旋转对话框
 */
public class LoadingFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 只由BaseActivity.shutDownDialog关闭
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_loading, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.loading_image);
		// The animation starts each time the view is inflated, so a rebuilt dialog view spins
		// again.
		image.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
		return view;
	}
}
