/*
 * Embeds an activity inside a fragment. A LocalActivityManager created in onCreate is driven
 * through the fragment's create, pause, resume and destroy callbacks. onCreateView starts
 * CustomerServiceSceneActivity in that manager and returns the activity window's decor view as the
 * fragment's own view. When the fragment becomes visible again, it calls addActivityView(null) on
 * the host activity, which must implement IActivityLayout.
 */
package com.jh.market.contact.fragment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jh.contact.CustomerServiceSceneActivity;
import com.jh.templateinterface.interfaces.IActivityLayout;

public class CustomerServiceSceneFragment extends Fragment {
	private LocalActivityManager mLocalActivityManager;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The true flag puts the manager in single mode, so only one embedded activity is running
		// at a time.
		mLocalActivityManager = new LocalActivityManager(getActivity(), true);
		// This must run here, before onCreateView calls startActivity, so that embedded activities
		// see a created parent and any saved state is restored.
		mLocalActivityManager.dispatchCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Embedded activities are finished only when the host activity itself is finishing.
		mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			((IActivityLayout) getActivity()).addActivityView(null);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		intent = new Intent(getActivity(), CustomerServiceSceneActivity.class);
		return activityToView(intent);
	}

	/**
	 * @param intent
	 *            ToActivity的Intent类型,相当于startActivity(intent)
	 * @return 返回一个View对象
	 */
	public View activityToView(Intent intent) {
		// If no window comes back, the method returns null and the fragment has no view.
		Window window = mLocalActivityManager.startActivity("123", intent);
		View activityView = null;
		if (window != null) {
			activityView = window.getDecorView();
		}
		if (activityView != null) {
			activityView.setVisibility(View.VISIBLE);
			activityView.setFocusableInTouchMode(true);
			((ViewGroup) activityView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
		return activityView;
	}
}
