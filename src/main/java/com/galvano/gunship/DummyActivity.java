/*
 * Gives IDummyActivity a do-nothing base: SetActivity stores the host activity, every lifecycle,
 * result and permission callback is empty, and onCppMessage returns null. Subclasses override only
 * the callbacks they handle.
 */
package com.galvano.gunship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * A DA_ module that does nothing: subclasses override what they handle. It answers no engine
 * message (null).
 */
public class DummyActivity implements IDummyActivity {

	/**
	 * Null until SetActivity is called, so a callback that runs before then finds no activity
	 * here.
	 */
	public Activity main_activity;

	public DummyActivity() {
	}

	@Override
	public void SetActivity( Activity activity ) {
		// A later call replaces the earlier activity, and a null argument clears it.
		this.main_activity = activity;
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
	}

	@Override
	public String onCppMessage( List<String> messages ) {
		return null;
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
}
