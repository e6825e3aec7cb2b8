/*
 * Base activity built on FragmentActivity, which is the host type BaseFragment requires; it offers
 * the same helpers as BaseActivity: a UI-alive flag, a main-thread Handler, the application's
 * database and preferences threads, fine-location permission handling, anonymous Firebase sign-in
 * and network-change tracking. The FirebaseAuth instance is created in onCreate, so the Firebase
 * helpers can be used only after it. Network receiver registration goes through the static flag in
 * ResApplication, registered in onResume and unregistered in onPause.
 */
package com.talridor.resistockholm.resistockholm.commonui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talridor.resistockholm.resistockholm.ResApplication;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkUtil;
import com.talridor.resistockholm.resistockholm.database.Database;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.database.SharedPreferencesThread;

public class BaseActivityNew extends FragmentActivity {

	/**
	 * Request code used for the fine-location request and passed back to onPermissionResult.
	 */
	protected static final int ID_FINE_LOCATION_REQUEST = 1;

	private boolean isUiEditable;
	protected Handler uiThreadHandler;

	private FirebaseAuth firebaseAuth;
	private FirebaseAuth.AuthStateListener firebaseAuthListener;

	/**
	 * Starts false and is set from NetworkUtil on each resume, and setConnected can change it in
	 * between.
	 */
	private boolean isConnected = false;

	public void setConnected(boolean connected) {
		isConnected = connected;
	}

	public boolean isConnected(){
		return isConnected;
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// True from creation until onDestroy starts, so callbacks can test isUiEditable before
		// updating views.
		isUiEditable = true;
		// A Handler built without a Looper uses the current thread's looper, which here is the
		// main thread.
		uiThreadHandler = new Handler();
		firebaseAuth = FirebaseAuth.getInstance();
		firebaseAuthListener = firebaseAuth -> {
			firebaseAuth.getCurrentUser();
		};
	}

	@Override
	public void onStart(){
		super.onStart();
		// Added here and removed in onStop, so the auth listener is registered only while the
		// activity is started.
		firebaseAuth.addAuthStateListener(firebaseAuthListener);
	}

	@Override
	public void onStop(){
		super.onStop();
		if(firebaseAuthListener != null){
			firebaseAuth.removeAuthStateListener(firebaseAuthListener);
		}
	}

	@Override
	protected void onDestroy(){
		// Set false before super.onDestroy, so code running during teardown already sees the UI as
		// gone.
		isUiEditable = false;
		super.onDestroy();
	}

	public ResApplication getResApplication() {
		return (ResApplication) getApplication();
	}

	public boolean isUiEditable() {
		return isUiEditable;
	}

	public Handler getUiThreadHandler() {
		return uiThreadHandler;
	}

	public DatabaseThread database() {
		return ((ResApplication) getApplication()).getDatabaseThread();
	}

	public Database getDatabase() {
		return ((ResApplication) getApplication()).database();
	}

	public SharedPreferencesThread sharedPreferences() {
		return ((ResApplication) getApplication()).getSharedPreferencesThread();
	}

	public boolean hasFineLocationPermission() {
		return ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestFineLocationPermission() {
		ActivityCompat.requestPermissions(BaseActivityNew.this,
				new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, ID_FINE_LOCATION_REQUEST);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Results are passed on only when exactly one permission was involved, and an interrupted
		// request with empty arrays is ignored; granting the location request gives
		// onPermissionResult(1, true).
		if(permissions.length == 1 && grantResults.length == 1) {
			onPermissionResult(requestCode, grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}

	/**
	 * Entry point for asynchronous results from requesting app permissions.
	 * @param requestCode Permission code.
	 * @param granted Is granted.
	 */
	public void onPermissionResult(int requestCode, boolean granted) {}

	public FirebaseAuth getFirebaseAuth(){
		return firebaseAuth;
	}

	public boolean isFirebaseSignedIn(){
		return firebaseAuth.getCurrentUser() != null;
	}

	public FirebaseUser getFirebaseUser(){
		return firebaseAuth.getCurrentUser();
	}

	public void firebaseSignInAnon(OnCompleteListener<AuthResult> listener){
		// The activity-scoped listener is dropped by the Tasks API when this activity stops. The
		// caller's listener is called only if sign-in succeeded and a user exists, and only after
		// the token request completes, whatever its outcome; it gets the sign-in task.
		firebaseAuth.signInAnonymously().addOnCompleteListener(this, task -> {
			if(task.isSuccessful() && getFirebaseAuth().getCurrentUser() != null){
				//noinspection ConstantConditions
				FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task1 -> {
					// On success the token is stored at users/<uid>/token under the database root,
					// and otherwise nothing is written.
					if(task1.isSuccessful()){
						firebaseDatabase().child("users").child(getFirebaseAuth().getCurrentUser().getUid()).child("token").setValue(task1.getResult());
					}
					listener.onComplete(task);
				});

			}

		});
	}

	public DatabaseReference firebaseDatabase(){
		return FirebaseDatabase.getInstance().getReference();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering throws when the receiver is not registered with this context; the error is
		// logged and the flag is still cleared, so the next onResume registers afresh.
		if(ResApplication.isRegisteredNetChange()) {
			try {
				unregisterReceiver(ResApplication.getNetChangeReceiver());
			}
			catch (Exception e) {
				Log.d("RIS", e.getMessage());
			}
			ResApplication.setRegisteredNetChange(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!ResApplication.isRegisteredNetChange() ) {
			registerReceiver(ResApplication.getNetChangeReceiver(), ResApplication.getNetChangeIntent());
			ResApplication.setRegisteredNetChange(true);
		}
		// Re-read on each resume, since the network state may have changed while paused.
		setConnected(NetworkUtil.isConnected(this));
	}
}
