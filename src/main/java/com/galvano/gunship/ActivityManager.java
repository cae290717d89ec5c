/*
 * Builds a list of handler objects by reflection and fans every lifecycle callback, activity
 * result, permission result and native message out to them in the order they were added.
 * SetActivity must come before Make, since Make hands the stored activity to each handler once.
 * Make must run before any forwarding method, because the list is null until then. Classes that
 * fail to load are logged and skipped, so the list holds only the handlers that loaded, and the
 * China flag turns on when any of the listed China-specific handlers loads.
 */
package com.galvano.gunship;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager implements IDummyActivity {

	static final String TAG = "GUNSHIP JNI";
	//	중국버젼 분기를 위해 어떤 중국Activity가 작동하면 true로 바꾸어줌.
	boolean bIsChina = false;

	public List< IDummyActivity > dummies;
	public Activity main_activity;
	
	// constructor
	public ActivityManager() {
	}
	
	public void Add( String dummy_activity_name ) {
		try {
			// Each class needs a public no-argument constructor and must implement IDummyActivity.
			// A missing class or a failed cast throws here, is caught below, and leaves both the
			// list and the China flag untouched.
			dummies.add( (IDummyActivity)Class.forName( dummy_activity_name ).newInstance() );

			/*
			 *	중국버젼 분기용
			 *	중국버젼을 위한 기능들 추가되면 이쪽에 적용 필요
			 */
			if(dummy_activity_name.equals("com.galvano.gunship.DA_BaiduBilling") || 
			   dummy_activity_name.equals("com.galvano.gunship.DA_TelecomBilling")||
			   dummy_activity_name.equals("com.galvano.gunship.DA_360Billing")    ||
			   dummy_activity_name.equals("com.galvano.gunship.DA_Qihoo")         ||
			   dummy_activity_name.equals("com.galvano.gunship.DA_ChinaMobile")   ||
			   dummy_activity_name.equals("com.galvano.gunship.DA_ChinaTelecom")  ||
			   dummy_activity_name.equals("com.galvano.gunship.DA_ChinaUnicom")   ||
			   dummy_activity_name.equals("com.galvano.gunship.DA_AnyChina")
			  ) 
			{
				CheckChinaVer(true);
			}
			
			Log.d( TAG, dummy_activity_name + " added." );
		} catch( Exception e ) {
			Log.d( TAG, e.toString() );
		}
	}
	
	//	중국버젼 확인용 함수 
	public void CheckChinaVer(boolean bEnable)
	{
		bIsChina = bEnable;
	}
	public boolean IsChina(){
		return bIsChina;
	}
	
	public void Make() {
		// A fresh list is made on every call, so calling Make twice drops the earlier handlers and
		// loads new instances.
		dummies = new ArrayList< IDummyActivity > ();
		
		Add( "com.galvano.gunship.DA_Common" );
		Add( "com.galvano.gunship.DA_AdColony" );
		Add( "com.galvano.gunship.DA_GoogleAdMob" );
		Add( "com.galvano.gunship.DA_GooglePlayGame" );
		Add( "com.galvano.gunship.DA_Tapjoy" );
		
		Add( "com.galvano.gunship.DA_JoypleBilling" );
		
		Add( "com.galvano.gunship.DA_Analytics" );	
		Add( "com.galvano.gunship.DA_RewardVideoAdsLib" );
		Add( "com.galvano.gunship.DA_MediavAd" );

		Add( "com.galvano.gunship.DA_Qihoo" );

		Add( "com.galvano.gunship.DA_BaiduBilling" );
		Add( "com.galvano.gunship.DA_TelecomBilling" );
		Add( "com.galvano.gunship.DA_360Billing" );
		Add( "com.galvano.gunship.DA_ChinaMobile" );
		Add( "com.galvano.gunship.DA_ChinaTelecom" );
		Add( "com.galvano.gunship.DA_ChinaUnicom" );
		Add( "com.galvano.gunship.DA_AnyChina");

		// The activity is handed out only after all adds, so each handler holds it before the
		// manager forwards onCreate, as long as SetActivity ran before Make.
		for( IDummyActivity dummy : dummies ) {
			dummy.SetActivity( this.main_activity );
		}

		Log.d( TAG, "ActivityManager done." );
	}
	
	@Override
	public void SetActivity( Activity activity ) {
		this.main_activity = activity;
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		for( IDummyActivity dummy : dummies ) {
			dummy.onActivityResult( requestCode, resultCode, data );
		}
	}
	
	@Override
	public String onCppMessage( List<String> messages ) {
		// The first handler to answer with non-empty text wins and later handlers are not asked,
		// so list order decides priority. If every handler gives null or "", the caller gets "".
		for( IDummyActivity dummy : dummies ) {
			String str = dummy.onCppMessage( messages );
			// some handlers answer null for messages they do not handle
			if( str != null && false == str.isEmpty() ) {
				return str;
			}
		}
		return "";
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		for( IDummyActivity dummy : dummies ) {
			dummy.onCreate( savedInstanceState );
		}
	}
	
	@Override
	public void onDestroy() {
		for( IDummyActivity dummy : dummies ) {
			dummy.onDestroy();
		}
	}

	@Override
	public void onPause() {
		for( IDummyActivity dummy : dummies ) {
			dummy.onPause();
		}
	}
	
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
		for( IDummyActivity dummy : dummies ) {
			dummy.onRequestPermissionsResult( requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onRestart() {
		for( IDummyActivity dummy : dummies ) {
			dummy.onRestart();
		}
	}

	@Override
	public void onResume() {
		for( IDummyActivity dummy : dummies ) {
			dummy.onResume();
		}
	}
	
	@Override
	public void onStart() {
		for( IDummyActivity dummy : dummies ) {
			dummy.onStart();
		}
	}
	
	@Override
	public void onStop() {
		for( IDummyActivity dummy : dummies ) {
			dummy.onStop();
		}
	}
}
