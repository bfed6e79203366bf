/*
 * Hosts a full-screen native view as an Android activity, loading three native libraries once when
 * the class is first used. Each lifecycle, key, result and permission callback is forwarded to
 * that view and/or to HiveActivity. Start and resume reach the view before HiveActivity; stop and
 * pause reach HiveActivity first and the view last, so teardown reverses setup.
 */
package com.lormerix.ootpbaseballgo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galvivo.HiveActivity;
import com.galvivo.plugin.HivePluginCpp;

import uk.co.pisd.java.PISDVIEW;
import uk.co.pisd.java.RATING;

public class ootpbaseballgo extends Activity
{
	/**
	 * Created in onCreate and nulled in onDestroy; every other callback dereferences it without a
	 * check, so it must not be used after onDestroy.
	 */
	private PISDVIEW pisdView;
	static {System.loadLibrary("hive");System.loadLibrary("assimp");System.loadLibrary("c++_shared");}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the native view first, then the framework, then HiveActivity, so all
		// three see every result.
		pisdView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		HiveActivity.onActivityResult(this, requestCode, resultCode, data);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		HiveActivity.onConfigurationChanged(this, newConfig);
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built before setContentView and before any forwarded callback can need it.
		pisdView = new PISDVIEW(this, 37, null, "http://cdn.example/game/data/game_data_mobile_v37.zip");
		setContentView(pisdView);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//force screen on
		// The plugin singleton receives this activity before HiveActivity.onCreate runs.
		HivePluginCpp.getInstance().setActivity(this);
		HiveActivity.onCreate(this, savedInstanceState);
		RATING.enable_rating_prompt(259200000,5,"Baseball Game","https://play.google.com/store/apps/details?id=com.example.game",null,null);
	}
	@Override
	protected void onDestroy() {
		HiveActivity.onDestroy(this);
		super.onDestroy();
		// The view is destroyed after HiveActivity and the framework finish, then the reference is
		// dropped.
		pisdView.Destroy();
		pisdView=null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks every key as consumed, so the default Activity handling, such as
		// back finishing the activity, never runs.
		pisdView.KeyDown(keyCode, event.getUnicodeChar());
		return true;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		pisdView.KeyUp(keyCode);
		return true;
	}
	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
		super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
		HiveActivity.onMultiWindowModeChanged(this, isInMultiWindowMode, newConfig);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HiveActivity.onNewIntent(this, intent);
	}
	@Override
	protected void onPause() {
		HiveActivity.onPause(this);
		super.onPause();
		pisdView.Pause();
	}
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		HiveActivity.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	@Override
	protected void onResume() {
		super.onResume();
		pisdView.Resume();
		HiveActivity.onResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		pisdView.Start();
		HiveActivity.onStart(this);
	}
	@Override
	protected void onStop() {
		HiveActivity.onStop(this);
		super.onStop();
		pisdView.Stop();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		HiveActivity.onWindowFocusChanged(this, hasFocus);
	}

}
