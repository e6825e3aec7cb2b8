/*
 * List fragment with the same lifecycle flags, refresh by reattaching and lazily created
 * main-thread Handler as BaseFragment, but it accepts any host activity and reaches it through
 * getActivity instead of storing it.
 */
package com.talridor.resistockholm.resistockholm.commonui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivityNew;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.RefreshableFragment;

public class BaseListFragment extends ListFragment
	implements RefreshableFragment {

	protected boolean isUiEditable;
	private Handler uiThreadHandler;
	/**
	 * Becomes true in onStop, and nothing here resets it.
	 */
	protected boolean isStopping = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isUiEditable = true;
	}

	@Override
	public void onDestroyView() {
		isUiEditable = false;
		super.onDestroyView();
	}

	@Override
	public void onStop(){
		isStopping = true;
		super.onStop();
	}

	@Override
	public void refresh(BaseActivityNew activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		// Reattaching in one transaction rebuilds the list view, which sets isUiEditable to false
		// and back to true through onDestroyView and onViewCreated.
		fragmentManager.beginTransaction()
				.detach(this)
				.attach(this)
				.commit();
	}

	protected boolean isUiEditable() {
		return isUiEditable;
	}


	protected boolean isStopping() {
		return isStopping;
	}

	protected Handler getUiThreadHandler() {
		if(uiThreadHandler != null) {
			return uiThreadHandler;
		}

		// Null while detached; then no Handler is cached and null is returned.
		Activity activity = getActivity();
		if(activity != null) {
			Looper looper = activity.getMainLooper();
			uiThreadHandler = new Handler(looper);
		}

		return uiThreadHandler;
	}

}
