package com.galvano.gunship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * What the host activity hands to each DA_ module: the activity, its lifecycle, its results and
 * the engine's messages.
 */
public interface IDummyActivity {
	void SetActivity( Activity activity );
	void onActivityResult( int requestCode, int resultCode, Intent data );
	String onCppMessage( List<String> messages );
	void onCreate( Bundle savedInstanceState );
	void onDestroy();
	void onPause();
	void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults );
	void onRestart();
	void onResume();
	void onStart();
	void onStop();
}
