/*
 * Base fragment for screens hosted by BaseActivityNew: onAttach rejects any other host, and the
 * stored host then backs databaseSupplier and the lazily built main-thread Handler. Lifecycle
 * overrides keep two flags, isUiEditable for whether the view exists and isStopping for whether
 * onStop has run. refresh rebuilds the view by detaching and reattaching the fragment.
 */
package com.talridor.resistockholm.resistockholm.commonui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivityNew;
import com.talridor.resistockholm.resistockholm.database.DatabaseSupplier;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.RefreshableFragment;

public class BaseFragment extends Fragment implements RefreshableFragment{

	private BaseActivityNew baseActivity;

	protected boolean isUiEditable;
	/**
	 * Set true in onStop and never reset by this class, so it stays true after the fragment
	 * restarts.
	 */
	protected boolean isStopping = false;
	private Handler uiThreadHandler;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof BaseActivityNew) {
			this.baseActivity = (BaseActivityNew) context;
		}else{
			throw new IllegalArgumentException("Attached to an incompatible Context. " +
					"A BaseFragment may only be attached to a BaseActivity.");
		}
	}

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
	public void onStop() {
		isStopping = true;
		super.onStop();
	}

	@Override
	public void refresh(BaseActivityNew activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		// Detaching and attaching in one transaction destroys and recreates the view, running
		// onDestroyView and onViewCreated again; commit schedules the change rather than running
		// it at once.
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

	/**
	 * Returns null while the fragment has no host; after the first successful build, the cached
	 * Handler is reused.
	 */
	protected Handler getUiThreadHandler() {
		if(uiThreadHandler != null) {
			return uiThreadHandler;
		}

		Activity activity = getBaseActivity();
		if(activity != null) {
			Looper looper = activity.getMainLooper();
			if(looper != null) {
				uiThreadHandler = new Handler(looper);
			}
		}

		return uiThreadHandler;
	}

	/**
	 * Needs an attached fragment, because the stored host is null before onAttach.
	 */
	protected DatabaseSupplier databaseSupplier() {
		return getBaseActivity().getResApplication();
	}

	protected BaseActivityNew getBaseActivity() {
		return baseActivity;
	}


	public void closeKeyboard(View view, Context ctxt){
		// A null context makes this a no-op, and view must be non-null because its window token is
		// read.
		if(ctxt == null)
			return;
		InputMethodManager imm = (InputMethodManager) ctxt.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
