/*
 * Base activity on AppCompatActivity that gives subclasses shared state and helpers: a flag for
 * whether the UI is still alive, a main-thread Handler, the application's database and preferences
 * threads, fine-location permission handling, anonymous Firebase sign-in and a network-change
 * receiver. onCreate must run before any Firebase helper, because it creates the FirebaseAuth
 * instance they use. The receiver's registration flag is kept statically in ResApplication, so
 * activities register on resume and unregister on pause through that one shared flag.
 */
package com.talridor.resistockholm.resistockholm.commonui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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

public class BaseActivity extends AppCompatActivity {

	/**
	 * Request code that requestFineLocationPermission sends and onPermissionResult gets back.
	 */
	protected static final int ID_FINE_LOCATION_REQUEST = 1;

	private boolean isUiEditable;
	protected Handler uiThreadHandler;

	private FirebaseAuth firebaseAuth;
	private FirebaseAuth.AuthStateListener firebaseAuthListener;
	/**
	 * False until the first onResume sets it from NetworkUtil, and setConnected lets other code
	 * overwrite it between resumes.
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
		// Stays true until onDestroy begins, so async callbacks can check isUiEditable before
		// touching views.
		isUiEditable = true;
		// With no Looper argument the Handler binds to the calling thread's looper, and onCreate
		// runs on the main thread.
		uiThreadHandler = new Handler();
		firebaseAuth = FirebaseAuth.getInstance();
		firebaseAuthListener = firebaseAuth -> {
			firebaseAuth.getCurrentUser();
		};
	}

	@Override
	public void onStart(){
		super.onStart();
		// Paired with removal in onStop, so the auth listener is registered only while the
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
		// Cleared before super.onDestroy, so anything that checks isUiEditable during teardown
		// already sees false.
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
		ActivityCompat.requestPermissions(BaseActivity.this,
				new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, ID_FINE_LOCATION_REQUEST);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only results for a single permission are passed on, and a cancelled request arrives with
		// empty arrays and is dropped; for example, granting the request from
		// requestFineLocationPermission calls onPermissionResult(1, true).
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
		// Scoping the listener to this activity means the Tasks API drops it once the activity
		// stops. The caller's listener runs only after sign-in succeeded with a current user, and
		// then only once the messaging token request finishes, whether or not that request
		// succeeded; it receives the sign-in task, not the token task.
		firebaseAuth.signInAnonymously().addOnCompleteListener(this, task -> {
			if(task.isSuccessful() && getFirebaseAuth().getCurrentUser() != null){
				FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task1 -> {
					// The token is written to users/<uid>/token under the database root, and a
					// failed token fetch skips the write.
					if(task1.isSuccessful()){
						//noinspection ConstantConditions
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
		// unregisterReceiver throws if the receiver is not registered on this context; the
		// exception is only logged and the shared flag is cleared anyway, so the next onResume
		// registers again.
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
		// Refreshed on every resume, because connectivity can change while the activity is paused.
		setConnected(NetworkUtil.isConnected(this));
	}
}
