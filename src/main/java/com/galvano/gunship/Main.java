/*
 * Runs the game's Android activity on top of the Marmalade loader. It plays an intro video, asks
 * for two runtime permissions one after the other, binds the in-app billing service, registers
 * purchase and connectivity receivers, and passes every lifecycle callback on to an
 * ActivityManager helper. Native code calls in through public methods such as Native2Java: each
 * slash-separated message is either answered at once by ActivityManager.onCppMessage or queued in
 * async_messages, which a one-second Handler timer drains. onCreate must run first, because
 * activityManager, downloadTask and toast are created there and most other methods use them
 * without null checks.
 */
package com.galvano.gunship;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.ideaworks3d.marmalade.ResourceUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public abstract class Main extends LoaderActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{
	/**
	 * Set in onCreate to the newest instance, so static callers can reach the activity; several
	 * instance methods also go through it instead of this.
	 */
	public static Main m_Activity = null;
	
	ActivityManager activityManager;
	DownloadFilesTask downloadTask;
	Toast toast;
	
	/**
	 * Request codes are passed to requestPermissions and matched again in
	 * onRequestPermissionsResult, so the two values must stay distinct.
	 */
	private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0x10;
	private static final int PERMISSIONS_REQUEST_GET_ACCOUNTS = 0x11;

	private BroadcastReceiver m_BroadcastReceiver = null;
	final String PURCHASES_UPDATE = "com.android.vending.billing.PURCHASES_UPDATE";
	
	private BroadcastReceiver m_NetBroadcastReceiver = null;
	final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Holds the return value of bindService; GetPurchases returns "" while this is false.
	 */
	private boolean bindResult = false;
	/**
	 * Set only when mServiceConn connects and cleared on disconnect, so it stays null for a while
	 * after binding even when bindResult is true.
	 */
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConn = new ServiceConnection() {
	    @Override
	    public void onServiceDisconnected(ComponentName name) {
	        mService = null;
	        Log.d("GUNSHIP JNI", "onServiceDisconnected");
	    }

	    @Override
	    public void onServiceConnected(ComponentName name, 
	        IBinder service) {
	        mService = IInAppBillingService.Stub.asInterface(service);
	        Log.d("GUNSHIP JNI", "onServiceConnected");
	    }
	};

	private VideoView m_VideoView = null;
	
	/**
	 * Becomes true when the intro video completes; until then onPause and onResume save and
	 * restore the playback position.
	 */
	private boolean  m_IntroPlayfirstCheck =  false;
	/**
	 * Playback position in milliseconds, saved in onPause and sought to in onResume.
	 */
	private int m_currentPos = 0;
	
	/**
	 * Swaps in the video layout, plays the bundled raw clip and puts m_TopLevel back when it
	 * finishes; if any step throws, onCreate catches it and shows m_TopLevel directly.
	 */
	private void PlayIntro()
	{
		//Initiate VideoView Object 
		setContentView(ResourceUtility.getResId("layout", "activity_main"));
		// The layout's videoView must be a CustomVideoView; any other view type makes this cast
		// throw, which sends onCreate to its fallback.
		m_VideoView = (CustomVideoView) this.findViewById(ResourceUtility.getResId("id", "videoView"));

		//Set Raw Video File to display it on videoView
		Uri video = Uri.parse("android.resource://"+getPackageName()+"/raw/googleplaysplashscreen");
		m_VideoView.setVideoURI(video);
		m_VideoView.requestFocus();

		//Switch to the main view when the video completes
		m_VideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				setContentView(m_TopLevel);
                m_IntroPlayfirstCheck =  true;
            }
		});

		//start playing video
		m_VideoView.start();
	}


	/**
	 * Counts as empty: null, the literal string "null", a blank string, and an empty Map, List or
	 * Object[]; every other value is non-empty. For example "  " gives true and "abc" gives false.
	 */
	public static boolean isDeviceIdEmpty(Object obj) {
		if (obj == null) {
			return true;
		} else if (obj instanceof String) {
			if (((String) obj).equals("null")) {
				return true;
			} else if (((String) obj).trim().length() == 0) {
				return true;
			}
		} else if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		} else if (obj instanceof List) {
			return ((List<?>) obj).isEmpty();
		} else if (obj instanceof Object[]) {
			return (((Object[]) obj).length == 0);
		}
		return false;
	}

	/**
	 * Tick counter, incremented once per timer message.
	 */
	static int _1sec = 0;

	/**
	 * Reschedules itself: each message runs timer_1sec and then posts the next one 1000 ms later.
	 * The single sendEmptyMessage in onCreate therefore starts a loop that only
	 * removeCallbacksAndMessages in onDestroy stops.
	 */
	private Handler timer_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			timer_1sec();
			timer_handler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	/**
	 * The queue is cleared even when parseAsyncMessages stopped early on an exception, so any
	 * nodes it had not reached are dropped without being delivered.
	 */
	private void timer_1sec() {
		_1sec++;
		if (!async_messages.isEmpty()) {
			parseAsyncMessages();
			async_messages.clear();
		}
	}

	/**
	 * Only value 1, the confirm button in createAlert, does anything: it starts the download 100
	 * ms later on the main looper.
	 */
	public void AlertReturnValue(int retValue){
		if(retValue==1){ // download
			try {
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.postDelayed(new Runnable() {
					public void run() {
		        		downloadTask.startDownload();
					}
				}, 100);
			} catch (Exception e) {
				toast.setText(e.getMessage());
				toast.show();
			}
		}
	}
	
	/**
	 * Joins three Build fields with slashes, as MODEL/DEVICE/PRODUCT.
	 */
	public String GetDeviceInfo() {
		return Build.MODEL + "/" + Build.DEVICE + "/" + Build.PRODUCT; 
	}

	/**
	 * Reads the subscriber ID through m_Activity, so onCreate must have run; the result can be
	 * null.
	 */
	public String GetIMSI(String value) {
		TelephonyManager tm = (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		Log.d(TAG, "GetIMSI = " + tm.getSubscriberId());
		return tm.getSubscriberId();
	}
	
	/**
	 * Builds an identifier with fallbacks. It tries the telephony device ID first. If that is
	 * empty, one character or shorter, all zeros or "-1", it uses ANDROID_ID followed by
	 * Build.SERIAL. If that is still invalid, it uses the Wi-Fi MAC address. It returns "" before
	 * onCreate or without READ_PHONE_STATE.
	 */
	public String GetJoypleUDID(String value) { 
		if(m_Activity == null)
			return "";
		
		if(m_Activity.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			Log.d(TAG, "Not Declare Permission = "+android.Manifest.permission.READ_PHONE_STATE);
			return "";
		}
		
		String UDID = "";
		TelephonyManager manager;
		try { 
			manager = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		
		// Maps a null device ID to "-1" so the check below rejects it.
		UDID = manager.getDeviceId() == null ? "-1" : manager.getDeviceId(); 
		boolean invalid = isDeviceIdEmpty(UDID) || UDID.length() <= 1
				|| UDID.equals("000000000000000") || UDID.equals("-1");
		
		String androidID = null;
		if (invalid) {
			androidID = null;
			try {
				// SERIAL is read by reflection; any failure leaves androidID null, so only
				// ANDROID_ID is used.
				Field field = Build.class.getField("SERIAL");
				androidID = (String)field.get(null);
			} catch (Exception e1) {}

			// Java string concatenation turns a null ANDROID_ID into "null". With both values null
			// the result is "null", which isDeviceIdEmpty treats as invalid, so the MAC fallback
			// runs.
			androidID = Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID) + (androidID != null ? androidID : "");	
			UDID = androidID;
			invalid = isDeviceIdEmpty(UDID) || UDID.length() <= 1
					|| UDID.equals("000000000000000") || UDID.equals("-1");
		}

		
		String macAddress = null;
		if (invalid) { 
			try { 
				WifiManager wifiMan = (WifiManager) m_Activity.getSystemService(Context.WIFI_SERVICE); 
				WifiInfo wifiInfo = wifiMan.getConnectionInfo(); 
				macAddress = wifiInfo.getMacAddress(); 
				
				// The MAC address is taken without any check, so the result can be null.
				UDID = macAddress;
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
		
		return UDID;
	}
	
	/**
	 * Parses value as a JSON array and returns purchaseToken from element 0 only. toString gives
	 * the quoted JSON text, and substring strips the outer quotes, so "\"abc\"" becomes abc.
	 * Malformed input or an empty array throws to the caller.
	 */
	public String GetJsonString(String value) {
		Log.d(TAG, "Json String Parser");
		//json parser
		JsonParser parser = new JsonParser(); 
		JsonArray array = parser.parse(value).getAsJsonArray(); 
		JsonObject object = array.get(0).getAsJsonObject(); 
		String item = object.get("purchaseToken").toString(); 
		String token = item.substring(1, item.length()-1);
		
		return token;
	}
	
	/**
	 * The first three characters of the SIM operator string form the MCC. An operator string
	 * shorter than three characters throws in substring, and that exception, like any other here,
	 * gives "".
	 */
	public String GetMcc(String value) { 
		if(m_Activity == null)
			return "";
		
		String ret = "";
		
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = telephonyManager.getSimOperator();
		
			if (simOperator != null) 
				ret = simOperator.substring(0, 3);
		}
		catch(Exception e)
		{ }
		
		return ret;
	}

	public String GetPackageName() { 
		return getPackageName(); 
	}
	 
	/**
	 * Fetches owned in-app items through billing API version 3, consumes one purchase and returns
	 * the SKUs as text, for example [a, b] becomes "a, b". It returns "" when unbound or not yet
	 * connected, on a RemoteException, on a nonzero response code, when the consume fails, or when
	 * nothing is owned.
	 */
	public String GetPurchases(String value) { 
		if (bindResult == false)
			return "";
		if (mService == null)
			return "";
	
		//I. getPurchases() - get all purchase exclude consumed items 	
		Bundle ownedItems = null;
		 
		try {
			//inapp/subs
			ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);

			Log.d(TAG, "getPurchases() - success return Bundle");
		} catch (RemoteException e) {
			Log.d(TAG, "getPurchases() - fail!");
			return "";
		}
		

		// A RESPONSE_CODE of 0 means success in this billing API; any other code stops here.
		int response = ownedItems.getInt("RESPONSE_CODE");
		Log.d(TAG, "getPurchases() - \"RESPONSE_CODE\" return " + String.valueOf(response));
		if (response != 0)
		  return "";

		ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

		Log.d(TAG, "getPurchases() - \"INAPP_PURCHASE_ITEM_LIST\" return " + ownedSkus.toString());
		Log.d(TAG, "getPurchases() - \"INAPP_PURCHASE_DATA_LIST\" return " + purchaseDataList.toString());

		//II. consumePurchase() - Post back to Google and consume items (Burn items)
		if (purchaseDataList.size() > 0){
			//json string parse
			String token = GetJsonString(purchaseDataList.toString());
			Log.d(TAG,"TOKEN = [ "+token+" ]");
			
			int response2;

			try {
				// consumePurchase also signals success with 0; any other value clears ownedSkus
				// below, so the method returns "".
				response2 = mService.consumePurchase(3, getPackageName(), token);
				boolean result = false;

				if (response2 == 0)
					result = true;
				else
					result = false;

				Log.d(TAG, "consumePurchase() - return[ " + String.valueOf(response2) + " ] : " +
						(result ? "success" : "failed"));

				//drop the item list if the consume failed
				if (result == true && ownedSkus != null)
					ownedSkus = ownedSkus;
				else
					ownedSkus = null;

			} catch (RemoteException e) {
				Log.d(TAG, "consumePurchase() - fail!");		
				return "";
			}
		}
		
		if (ownedSkus != null && ownedSkus.size() > 0){
			// Strips the brackets that ArrayList.toString adds around the comma-separated items.
			String retStr = ownedSkus.toString().substring(1, ownedSkus.toString().length()-1);
			Log.d(TAG, "return = "+retStr+" - ok");
			return retStr;
		}else {
			return "";
		}
	}
	
	/**
	 * Opens the URL with a VIEW intent; any failure, such as no app to handle it, is ignored.
	 */
	public void GotoWebSite(String url) {
		try {
			Intent viewIntent =	new Intent("android.intent.action.VIEW", Uri.parse(url));
			
			m_Activity.startActivity(viewIntent);
		} catch (Exception e) {
			
		}
	}

	/**
	 * Binds to the Play Store billing service with an explicit package, because Android 5.0 and
	 * later reject implicit service intents. The purchase receiver is registered whatever
	 * bindService returns.
	 */
	public void InAppBillingBindService() {
		Context context = getApplicationContext();
		try
		{
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			// The connection arrives later through onServiceConnected, so mService can still be
			// null right after this returns true.
			bindResult = context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}catch(Exception e) {} 
		register_BroadcastReceiver();
		Log.d(TAG, "bindService - return " + String.valueOf(bindResult));		
	}
	
	/**
	 * Kills the process at once, so no further lifecycle callbacks such as onDestroy run.
	 */
	public void JavaExit(String value) {
		Log.d(TAG, "JavaExit");
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Native entry point for string messages; see parseMessage for the format.
	 */
	public String Native2Java(String message) {
		return parseMessage(message);
	}
	
	/**
	 * Returns a new array holding the first ten input bytes, each incremented by one, with 127
	 * wrapping to -128. Input shorter than ten bytes throws ArrayIndexOutOfBoundsException.
	 */
	public byte[] Native2Java_Bytes(byte[] value) { 
	    byte[] copy = new byte[10]; 
	    System.arraycopy(value, 0, copy, 0, copy.length); 
	    for(int i=0;i<copy.length;i++) { 
	        copy[i]++; 
	    } 
	    return copy; 
	}
	
	public String NeedDownloadMainObb_data(String value){
		return downloadTask.s3eApkExpansionFileNeedDownloadMainObb();
	}
	
	/**
	 * Chains two permissions: storage first, then accounts. A permission already granted moves
	 * straight to the next step; otherwise it is requested, and onRequestPermissionsResult
	 * continues the chain. When accounts is granted, the download folder is created and m_bCheck
	 * is set. Both rationale branches make the same request.
	 */
	public void Request_Permission(int request_code)
	{
		switch (request_code)
		{
			case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
			{
				int permissionCheck = ContextCompat.checkSelfPermission(m_Activity.getApplicationContext(), permission.WRITE_EXTERNAL_STORAGE);
				if (permissionCheck == PackageManager.PERMISSION_GRANTED)
				{
					Request_Permission(PERMISSIONS_REQUEST_GET_ACCOUNTS);
				}
				else
				{
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE))
					{
						ActivityCompat.requestPermissions(m_Activity, new String[] { permission.WRITE_EXTERNAL_STORAGE }, request_code);
					}
					else
					{
						ActivityCompat.requestPermissions(m_Activity, new String[] { permission.WRITE_EXTERNAL_STORAGE }, request_code);
					}
				}
			}
			break;
			case PERMISSIONS_REQUEST_GET_ACCOUNTS:
			{
				int permissionCheck = ContextCompat.checkSelfPermission(m_Activity.getApplicationContext(), permission.GET_ACCOUNTS);
				if (permissionCheck == PackageManager.PERMISSION_GRANTED)
				{
					downloadTask.createFolder();
					m_bCheck  = true;
				}
				else
				{
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.GET_ACCOUNTS))
					{
						ActivityCompat.requestPermissions(m_Activity, new String[] { permission.GET_ACCOUNTS }, request_code);
					}
					else
					{
						ActivityCompat.requestPermissions(m_Activity, new String[] { permission.GET_ACCOUNTS }, request_code);
					}
				}
			}
			break;
		}
	}

	/**
	 * Shares the text with a fixed store link appended, through a chooser; any failure is ignored.
	 */
	public void ShareSNS(String shareStr) {
		try {
			Intent Shareintent = new Intent(android.content.Intent.ACTION_SEND);
			
			Shareintent.setType("text/plain");
			Shareintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			Shareintent.putExtra(android.content.Intent.EXTRA_TEXT, shareStr  + " - https://play.google.com/store/apps/details?id=com.evtavex.gunshipbattle");
			
			m_Activity.startActivity(Intent.createChooser(Shareintent, "GUNSHIP BATTLE"));			
		} catch (Exception e) {
			
		}
	}

	/**
	 * Shows a non-cancelable dialog with the remaining download size. Confirm starts the download
	 * through AlertReturnValue(1), and cancel kills the process. Strings are looked up by name; a
	 * missing name gives id 0, and getString then throws Resources.NotFoundException.
	 */
	public void createAlert()
	{	
		int _requeset_download = getResources().getIdentifier("requeset_download", "string", getPackageName());
		float remainFilSizetmp = downloadTask.remainFileSize * 1.0f;
		// Bytes are converted to megabytes, for example 5242880 gives "5.00MB". String.format uses
		// the default locale, so the decimal separator can be a comma.
		String msg = getResources().getString(_requeset_download) + String.format("%.2f", remainFilSizetmp / 1024.0f / 1024.0f) + "MB";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		int _confirm = getResources().getIdentifier("confirm", "string", getPackageName());
		int _cancel = getResources().getIdentifier("cancel", "string", getPackageName());
		builder.setMessage(msg).setCancelable(false).setPositiveButton(getResources().getString(_confirm), 
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						AlertReturnValue(1);
					}
				})
				.setNegativeButton(getResources().getString(_cancel), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Posts createAlert to the main looper so the dialog is built on the UI thread, whatever
	 * thread calls this.
	 */
	public void downloadData(String value)
	{
		try 
		{
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new Runnable() {
				public void run() 
				{
					createAlert();
				}
			}, 0);

		}
		catch (Exception e) 
		{
			toast.setText(e.getMessage());
			toast.show();
		}
	}
	
	/**
	 * Conversion helpers for native callers; they use the standard toString of each type.
	 */
	public String f2string(float a)
	{
		return Float.toString(a);
	}
	
	public String i2string(int a)
	{
		return Integer.toString(a);
	}
	
	public String l2string(long a)
	{
		return Long.toString(a);
	}
	
	/**
	 * Forwards results to ActivityManager; any exception is logged and swallowed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			activityManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			Log.d(TAG, "onActivityResult failed!");
		}
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		// activityManager and m_Activity are set before the billing setup, receivers and
		// permission requests that use them. An exception here skips the rest of this block, but
		// the intro and the permission step below still run.
		try {
			super.onCreate(savedInstanceState);
			
			m_Activity = this;
			
			// 타이머 설정
			timer_handler.sendEmptyMessage(0);
			
			//Create ActivityManager (HAVE TO!)
			activityManager = new ActivityManager();
			activityManager.SetActivity(this);
			activityManager.Make();
			activityManager.onCreate(savedInstanceState);
	
			PackageManager pm = getPackageManager();
			PackageInfo appinfo = pm.getPackageInfo(getPackageName(), 0);
			
			// getPackageInfo can throw NameNotFoundException, which the catch below handles.
			downloadTask = new DownloadFilesTask(this, appinfo);
			
			toast = Toast.makeText(getApplicationContext(), "message", Toast.LENGTH_LONG);
			
			if ( activityManager.IsChina() == false )
				InAppBillingBindService();	//중국 버전은 빌링 안함 
			
			// The connectivity receiver is registered in every build, while billing depends on
			// IsChina.
			register_NetBroadcastReceiver();
		} catch (Exception e) {
			Log.d(TAG, "onCreate failed!");
		}

		
		try {			
			PlayIntro();
		} catch (Exception e) {
            setContentView(m_TopLevel);
            Log.d(TAG, "PlayIntro failed!");
		}
		
		// Starts the storage-then-accounts permission chain.
		Request_Permission(PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		try {
			// Stops the timer first so no queued tick reaches activityManager after its onDestroy.
			timer_handler.removeCallbacksAndMessages(null);

			// Don't forget to unregister the BroadcastReceiver.
			if (m_BroadcastReceiver != null)
				unregisterReceiver(m_BroadcastReceiver);
					
			// Don't forget to unregister the NetBroadcastReceiver.
			if (m_NetBroadcastReceiver != null)
				unregisterReceiver(m_NetBroadcastReceiver);
				
			activityManager.onDestroy();
			super.onDestroy();
		} catch (Exception e) {
			Log.d(TAG, "onDestroy failed!");
		}
		
	}
	
	/**
	 * Only 1 counts as connected; any other value is passed on as false.
	 */
	public void onNetworkState(int _state) { // 1 : connected, otherwise not connected
		boolean state = (_state == 1);
		Log.d(TAG, "onNetworkState : " + state);
		DA_Common.getInstance().SetNetworkState( state );		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		try {
			
			// Saves the position only while the intro is still playing.
			if( m_IntroPlayfirstCheck == false  &&  m_VideoView != null )
			{
				//Stop the videoView
				m_VideoView.pause();
				m_currentPos = m_VideoView.getCurrentPosition();				
			}
			
			super.onPause();
			
			activityManager.onPause();
		} catch (Exception e) {
			Log.d(TAG, "onPause failed!");
		}

	}
	
	/**
	 * Continues the permission chain. Denying either permission ends the process through JavaExit,
	 * and an empty grantResults, as from an interrupted request, counts as a denial.
	 */
	@Override
	 public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		Log.d("kas", "" + requestCode + "   " + permissions.toString() + " || " + grantResults.toString());
		try {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			
			activityManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
			
			switch (requestCode)
			{
				case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
				{
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						Request_Permission(PERMISSIONS_REQUEST_GET_ACCOUNTS);
					}
					else
					{
						JavaExit("");
					}
				}
				break;
				case PERMISSIONS_REQUEST_GET_ACCOUNTS:
				{
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						downloadTask.createFolder();
						m_bCheck = true;
					}
					else
					{
						JavaExit("");
					}
				}
				break;
			}
		} catch (Exception e) {
			Log.d(TAG, "onRequestPermissionsResult failed!");
		}
	}
	
	/**
	 * Set true once both permissions are granted and the folder is created.
	 */
	private boolean m_bCheck  = false;
	private boolean m_bFirstCall  = false;
	@SuppressWarnings("deprecation")
	@Override
	public void onRestart() {
		
		try {
			super.onRestart();

			activityManager.onRestart();
		} catch (Exception e) {
			Log.d(TAG, "onRestart failed!");
		}
		
	}
	
	@Override
	public void onResume() {
		try {
			// Resumes the intro from the position saved in onPause.
			if( m_IntroPlayfirstCheck == false &&  m_VideoView != null)
			{
				m_VideoView.seekTo(m_currentPos);
				m_VideoView.start();	
			}

			super.onResume();
			
			activityManager.onResume();
			Log.d(TAG, "main onResume done");
			
		} catch (Exception e) {
            // Any failure while resuming falls back to the main view.
            setContentView(m_TopLevel);
            Log.d(TAG, "onResume failed!");
		}
		
	}
	
	@Override
	public void onStart() {
		try {
			super.onStart();
			activityManager.onStart();
		} catch (Exception e) {
			Log.d(TAG, "onStart failed!");
		}

	}
	
	@Override
	public void onStop() {
		try {
			super.onStop();
			activityManager.onStop();
		} catch (Exception e) {
			Log.d(TAG, "onStop failed!");
		}

	}
	
	static final String TAG="GUNSHIP JNI";   
	
	/**
	 * Holds tokenized messages whose flag is nonzero; parseMessage adds to it and timer_1sec
	 * drains it about once per second.
	 */
	public List<List<String>> async_messages = new ArrayList<List<String>>();
	
	/**
	 * Passes each queued node to onCppMessage and discards the return values; an exception stops
	 * the loop partway.
	 */
	public void parseAsyncMessages() {
		try 
		{
			Iterator<List<String>> it = async_messages.iterator();
			while (it.hasNext()) {
				List<String> node = it.next();
				
				activityManager.onCppMessage(node);
	    	} 
		} catch (Exception e) {
			Log.d(TAG, "parseAsyncMessages failed!");
		}
	}
	
	/**
	 * The first token is an integer flag, and the rest, up to and including "eof", form the
	 * payload. "0/buy/item1/eof" gives flag 0 and node [buy, item1, eof], handled at once with its
	 * result returned. "1/login/eof" is queued and returns "". A non-numeric first token throws
	 * and returns "".
	 */
	public String parseMessage(String message) {
		try 
		{
			List<String> node = new ArrayList<String>();
			int async_flag=0;
			String tok = "/";
			// StringTokenizer skips empty tokens, so "0//a" yields the node [a].
			StringTokenizer st = new StringTokenizer(message, tok);
			boolean newRow = true;
			while (st.hasMoreTokens()) {
				String value = st.nextToken();
				if (newRow) {
					newRow = false;
					async_flag = Integer.parseInt(value);
				} else {
					node.add(value);
				}
				
				if (value.equals("eof"))
				{
					break;
				}
			}
	        
			
			if (node.isEmpty() == false)
			{
	        	if (async_flag == 0)
	        	{
	        		return activityManager.onCppMessage(node);
	        	}
	        	else 
	    			async_messages.add(node);
			}

		} catch (Exception e) {
			Log.d(TAG, "parseMessage failed!");
		}
		
		return "";
	}
	

	/**
	 * The receiver is kept in a field so onDestroy can unregister it.
	 */
	public void register_BroadcastReceiver() {
		Log.d(TAG, "register_BroadcastReceiver");
		// Create an intent filter to listen to the BroadcastReceiver
		IntentFilter purchaseFilter = new IntentFilter(PURCHASES_UPDATE);
		
		// Instantiate the new BroadcastReceiver
		m_BroadcastReceiver = new IabBroadcastReceiver(this);
	
		// Register the new BroadcastReceiver 		
		registerReceiver(m_BroadcastReceiver, purchaseFilter);
	}	
	 
	/**
	 * Same pattern as register_BroadcastReceiver, but for connectivity changes.
	 */
	public void register_NetBroadcastReceiver() {
		Log.d(TAG, "register_NetBroadcastReceiver");
		// Create an intent filter to listen to the BroadcastReceiver
		IntentFilter purchaseFilter = new IntentFilter(CONNECTIVITY_CHANGE);
		
		// Instantiate the new BroadcastReceiver
		m_NetBroadcastReceiver = new NetBroadcastReceiver(this);
	
		// Register the new BroadcastReceiver 		
		registerReceiver(m_NetBroadcastReceiver, purchaseFilter);
	}

	/**
	 * Returns 0.0f for null or unparsable input; for example "1.5x" gives 0.0f.
	 */
	public float string2f(String a)
	{
		try
		{
			return Float.parseFloat(a);
		}
		catch (Exception e)
		{
			return 0.0f;
		}
	}
	
	/**
	 * Returns 0 for null, unparsable or out-of-range input; for example "12abc" gives 0.
	 */
	public int string2i(String a)
	{
		try
		{
			return Integer.parseInt(a);
		}
		catch (Exception e)
		{
			return 0;
		}
	}
}
