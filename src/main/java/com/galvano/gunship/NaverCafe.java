/*
 * Exposes the Naver Cafe Glink SDK to native game code: almost every public method forwards to one
 * Glink call on the LoaderAPI activity. Both initializers register screenshot-click and
 * video-record listeners that report back through native_NaverCafe_CALLBACK, then place the
 * widget.
 */
package com.galvano.gunship;

import com.ideaworks3d.marmalade.LoaderAPI;
import com.naver.glink.android.sdk.Glink;

/**
 * 1. 브릿지의 외부함수들은 public으로 지정되어야 한다.
 * 2. 브릿지의 JAVA 네이티브 콜백함수들은 native 예약어와 함께 static 으로 선언해야 한다.
 */
class NaverCafe extends DummyActivity {

	static final String TAG = "[GUNSHIP Joyple] ";

	// 위젯 스크린샷 클릭 시 네이티브로 콜백
	public void NaverCafe_SetScreenshot()
	{	
		Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
		@Override
		public void onScreenshotClick() {
			// Screenshot clicks carry no path, UID or message, only the category and type.
			native_NaverCafe_CALLBACK("NaverScreenshot","Click","",0,"");
		}
		});
	}

	public void NaverCafe_SetVideoRecord()
	{
		Glink.setUseVideoRecord(LoaderAPI.getActivity(), true);
		// Recording is turned on before the listener is set, and the finished recording's string
		// arrives as the Path field.
		Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
		@Override
		public void onRecordFinished(String s) {
			native_NaverCafe_CALLBACK("NaverVideoRecord","Click",s,0,"");
		}			
		});
	}

	public void NaverCafe_Initialize(String Key, String Secret, int gameId)
	{
		Glink.init(LoaderAPI.getActivity(), Key, Secret, gameId);
		NaverCafe_SetScreenshot();
		NaverCafe_SetVideoRecord();
		Glink.setWidgetStartPosition(LoaderAPI.getActivity(), true, 25);
	}
	
	/**
	 * Differs from NaverCafe_Initialize only in calling Glink.initGlobal, which takes the key and
	 * game id without a secret.
	 */
	public void NaverCafe_GlobalInitialize(String Key, int gameId, int initPhase)
	{
		Glink.initGlobal(LoaderAPI.getActivity(), Key, gameId );
		NaverCafe_SetScreenshot();
		NaverCafe_SetVideoRecord();
		Glink.setWidgetStartPosition(LoaderAPI.getActivity(), true, 25);
	}

	/**
	 * Native code can ask whether the Glink view is currently showing.
	 */
	public boolean NaverCafe_IsOpenedView()
	{
	return Glink.isShowGlink(LoaderAPI.getActivity());
	}

	public void NaverCafe_PopBackStack()
	{
		//지원하지 않음
	}

	public void NaverCafe_SetLangCode(String LangCode)
	{
		Glink.setChannelCode(LangCode);
	}

	public void NaverCafe_SetGameUserId(String UserId, String WorldId)
	{
		//지원하지 않음
	}


	public void NaverCafe_StartEvent()
	{		
		Glink.startEvent(LoaderAPI.getActivity());
	}

	public void NaverCafe_StartHome()
	{		
		Glink.startHome(LoaderAPI.getActivity());
	}

	public void NaverCafe_StartMenu()
	{		
		Glink.startMenu(LoaderAPI.getActivity());
	}

	public void NaverCafe_StartNotice()
	{		
		Glink.startNotice(LoaderAPI.getActivity());
	}

	public void NaverCafe_StartProfile()
	{		
		Glink.startProfile(LoaderAPI.getActivity());
	}

	public void NaverCafe_StartImageWrite(int menuCode, String subject, String content, String imagePath)
	{		
		Glink.startImageWrite(LoaderAPI.getActivity(), imagePath);
	}

	public void NaverCafe_StartVideoWrite(int menuCode, String subject, String content, String videoPath)
	{		
		Glink.startVideoWrite(LoaderAPI.getActivity(),videoPath);
	}

	public void NaverCafe_StartWrite(int menuCode, String subject, String content)
	{		
		Glink.startWrite(LoaderAPI.getActivity());
	}

	public void NaverCafe_StartWidget()
	{		
		Glink.startWidget(LoaderAPI.getActivity());
	}

	public void NaverCafe_CloseView()
	{			
		Glink.stop(LoaderAPI.getActivity());
	}
	
	/**
	 * Both listeners pass UID 0, so native code tells events apart by Category and Type.
	 */
	public static native void native_NaverCafe_CALLBACK(String Category, String Type, String Path, int UID, String Message);
}
