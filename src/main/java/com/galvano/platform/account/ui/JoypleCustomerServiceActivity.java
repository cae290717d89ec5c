/*
 * Shows the helpdesk web page in a full-screen WebView: onCreate hides the system bars, sets the
 * orientation and calls init, which POSTs URL-encoded login parameters from the intent extras to
 * the content server's helpdesk path; setTheme then colors the title bar. A loading dialog is
 * shown while a page loads and hidden when it finishes or fails. JavaScript alerts become native
 * alerts, and web file inputs open an image picker through ActivityResultHelper under request code
 * 15003, whose result comes back through onActivityResult to startFileUpload. Close and Back both
 * stop loading and finish, and onDestroy tears down the WebView and the dialog.
 */
package com.galvano.platform.account.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.galvano.platform.account.JoypleThemeType;
import com.galvano.platform.account.ui.common.ThemeColors;
import com.galvano.platform.account.ui.custom.LocalTextView;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.core.ActivityResultHelper;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.CodecUtils;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.MessageUtils;
import com.galvano.platform.common.webview.client.JoypleWebClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JoypleCustomerServiceActivity extends FragmentActivity {
	private static String TAG = JoypleUtil.GetClassTagName(JoypleCustomerServiceActivity.class);

	// xml설정
	private WebView _helpDeskWebView;

	// 프로그레스바 이미지
	private JoypleLoadingManager.JoypleLoadingDialog _joypleLoadingDialog;

	// server URL
	String JOYPLE_CUSTOMER_WEB_URL = JoypleServer.getInstance().getContentServerUrl() + "/helpdesk/login";

	// 상하단 버튼제거 뷰객체
	private View _decorView;
	/**
	 * Flags captured from the decor view in onCreate and reapplied by hideSoftHomeKey each time
	 * the window regains focus.
	 */
	private int _uiOption;

	private RelativeLayout _customerMain;
	private LocalTextView _customerText;
	private RelativeLayout _btnClose;
	private ImageView _btnCloseImg;

	@SuppressLint("JavascriptInterface")
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returning before setContentView means init and setTheme never run for this instance.
		if (JoypleGameInfoManager.GetInstance().getMainContext() == null) {
			JoypleLogger.d("Galvano.getStaticContext() is null");
			finish();
			return;
		}

		// 상하단 버튼 없애기
		_decorView = getWindow().getDecorView();
		_uiOption = getWindow().getDecorView().getSystemUiVisibility();
		JoypleUtil.hideSoftHomeKey(_decorView, _uiOption);

		// 웹뷰 설정
		setContentView(JR.layout("joyple_customer_service"));

		// 화면 방향 설정
		if (Build.VERSION.SDK_INT == 26) {
			// Only on API level 26 does the orientation follow the sensor; every other level uses
			// the helpdesk orientation from the game configuration.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(JoypleGameInfoManager.GetInstance().getHelpdeskWebviewOrientation().getAndroidScreenValue());
		}

		// text
		_customerText = (LocalTextView)findViewById(JR.id("joyple_customer_service_top_title_tv"));
		_customerText.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_customer_title"));

		// 버튼
		_btnClose = (RelativeLayout)findViewById(JR.id("joyple_customer_service_close_btn"));

		_helpDeskWebView = (WebView)findViewById(JR.id("joyple_customer_service_wv"));

		// 테마
		_customerMain = (RelativeLayout)findViewById(JR.id("joyple_customer_service_top_ly"));
		_btnCloseImg = (ImageView)findViewById(JR.id("joyple_customer_service_close_ib"));

		// Both init and setTheme dereference the views found above, so they must stay after these
		// lookups.
		init();

		// 테마 설정
		setTheme();
	}

	@Override
	public void onDestroy() {
		JoypleLogger.d(TAG + " destroyWebView");
		// The WebView is destroyed and the field nulled, so the null checks in the close and Back
		// handlers treat it as gone afterwards.
		if (_helpDeskWebView != null) {
			_helpDeskWebView.removeAllViews();
			_helpDeskWebView.clearHistory();
			_helpDeskWebView.clearCache(true);
			_helpDeskWebView.destroyDrawingCache();
			_helpDeskWebView.destroy();
			_helpDeskWebView = null;
		}

		// The dialog is dismissed and its reference dropped only when it is still showing.
		if (_joypleLoadingDialog != null && _joypleLoadingDialog.isShowing()) {
			_joypleLoadingDialog.dismiss();
			_joypleLoadingDialog = null;
		}

		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		// 닫기 버튼 클릭
		_btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Loading is stopped before finishing; the null check covers a click arriving
				// after onDestroy has released the WebView.
				if(_helpDeskWebView != null) {
					_helpDeskWebView.stopLoading();
				}
				finish();
			}
		});

		// 요청 파라미터
		Map<String, Object> params = new HashMap<String, Object>();

		// Each extra defaults to an empty string, so whenever extras exist all seven keys are in
		// params; with no extras the map stays empty.
		BaseBundle extras = getIntent().getExtras();
		if (extras != null) {
			params.put("client_secret", extras.getString("client_secret", ""));
			params.put("uid", extras.getString("uid", ""));
			params.put("lan", extras.getString("lan", ""));
			params.put("mcc", extras.getString("mcc", ""));
			params.put("nickname", extras.getString("nickname", ""));
			params.put("server", extras.getString("server", ""));
			params.put("user_fields", extras.getString("user_fields", ""));
		}

		String postParams = "";
		try {
			postParams = CodecUtils.EncodeURLParameters(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//로딩
		JoypleLogger.d(TAG+"url : %s", JOYPLE_CUSTOMER_WEB_URL);
		// postUrl sends postParams as the body of a POST request; the text is already URL-encoded
		// before getBytes converts it.
		_helpDeskWebView.postUrl(JOYPLE_CUSTOMER_WEB_URL, postParams.getBytes());
		_helpDeskWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		_helpDeskWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of BACK closes the screen and is consumed; its key-down and
				// every other key return false and get default handling.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if(_helpDeskWebView != null) {
							_helpDeskWebView.stopLoading();
						}
						finish();
						return true;
					}
				}

				return false;
			}
		});

		// 줌 사용 안함
		WebSettings webSettings = _helpDeskWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		//브라우저 창에서 팝업, javascript의 alert, confirm 등 입력
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		// LOAD_NO_CACHE sends every load to the network instead of reusing cached pages.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		JoypleLogger.d("Test + Webview Test");

		// 페이지 로딩 상태에 따라 프로그레스 표시
		_helpDeskWebView.setWebViewClient(new JoypleWebClient(this, new JoypleWebClient.WebEventListener() {
			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgressOf(JoypleCustomerServiceActivity.this);

				JoypleLogger.w(getLogTag()+"clearHistory");
				// History is cleared after every finished page, so the WebView has nothing to go
				// back to; Back is handled above by closing the activity instead.
				view.clearHistory();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgressOf(JoypleCustomerServiceActivity.this);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				hideProgressOf(JoypleCustomerServiceActivity.this);
			}

			@TargetApi(android.os.Build.VERSION_CODES.M)
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse resourceResponse) {
				hideProgressOf(JoypleCustomerServiceActivity.this);
			}

			@TargetApi(android.os.Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				hideProgressOf(JoypleCustomerServiceActivity.this);
			}
		}));

		// 어떤 alert등의 창이 있을 때 필요함
		_helpDeskWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// The message appears as a native alert and the JS alert is confirmed at once, so
				// page script resumes without waiting for the user to dismiss it.
				MessageUtils.alert(JoypleCustomerServiceActivity.this, message);
				result.confirm();
				return true;
			}

			// html의 confirm 창을 위함
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Confirm dialogs keep WebView's default handling.
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Only images are offered, whatever accept types the page put in
				// fileChooserParams.
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");

				ActivityResultHelper.startActivityForResult(JoypleCustomerServiceActivity.this, 15003, Intent.createChooser(i, "Galvano"), new ActivityResultHelper.ActivityResultListener() {
					@Override
					public void onActivityResult(int resultCode, Intent intent) {
						startFileUpload(resultCode, intent, null, filePathCallback);
					}
				});

				// Returning true tells WebView that this client will answer filePathCallback;
				// startFileUpload does so when the picker returns, with null on cancel.
				return true;
			}

			// These overloads ignore acceptType and capture and all converge on the one-argument
			// version, which answers with a single Uri rather than an array.
			public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(final ValueCallback<Uri> fileUploadMessage) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");

				ActivityResultHelper.startActivityForResult(JoypleCustomerServiceActivity.this, 15003, Intent.createChooser(i, "Galvano"), new ActivityResultHelper.ActivityResultListener() {
					@Override
					public void onActivityResult(int resultCode, Intent intent) {
						startFileUpload(resultCode, intent, fileUploadMessage, null);
					}
				});
			}
		});
	}

	// 테마 설정
	public void setTheme()
	{
		// A no-argument method separate from Activity.setTheme(int). Without auth info the DARK
		// theme is used; otherwise the theme stored in the auth info selects the title bar
		// background, title text color and close icon.
		ThemeColors themeColors;

		//AuthInfo가 없는 상태
		if(JoypleGameInfoManager.GetInstance().getJoypleAuthInfo() == null)
		{
			themeColors = JoypleThemeType.getThemeColors(JoypleThemeType.DARK,this);
		}
		else
		{
			themeColors = JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().getTheme(), this);
		}

		_customerMain.setBackgroundColor(themeColors.getBgColor());
		_customerText.setTextColor(themeColors.getTextColor());
		_btnCloseImg.setBackgroundResource(themeColors.getCustomerCloseImage());
	}


	// 파일 업로드
	private void startFileUpload(int result, Intent intent, ValueCallback<Uri> fileUploadMessage, ValueCallback<Uri[]> filePathCallback) {
		// Every caller here passes exactly one of the two callbacks. The single-Uri path answers
		// with intent.getData(), and the array path parses getDataString into a one-element array.
		// For example, RESULT_OK with a picked image gives a one-element array, while
		// RESULT_CANCELED, a null intent or a null data string gives null, which still completes
		// the pending chooser.
		if(fileUploadMessage != null) {
			fileUploadMessage.onReceiveValue(intent == null || result != RESULT_OK ? null : intent.getData());
		} else {
			if(filePathCallback != null) {
				filePathCallback.onReceiveValue(intent == null || result != RESULT_OK || intent.getDataString() == null ? null : new Uri[]{Uri.parse(intent.getDataString())});
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Passes every result to ActivityResultHelper.handleOnActivityResult, the counterpart of
		// the startActivityForResult calls in the file chooser handlers.
		ActivityResultHelper.handleOnActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			JoypleUtil.hideSoftHomeKey(_decorView, _uiOption);
		}
	}

	private void showProgress() {
		// Returns early while a dialog is already showing, so repeated page starts reuse one
		// dialog, and while the activity is finishing, so no dialog is opened on a closing window.
		if (_joypleLoadingDialog != null && _joypleLoadingDialog.isShowing())
			return;

		if (isFinishing())
			return;

		_joypleLoadingDialog = JoypleLoadingManager.GetInstance().createJoypleLoadingDialog(this, false);
		_joypleLoadingDialog.show();
	}

	private void hideProgress() {
		JoypleLogger.d(TAG+" hideProgress");

		// The reference is kept after dismissal and replaced by the next showProgress; any
		// exception from dismiss is logged rather than propagated.
		if (_joypleLoadingDialog != null) {
			try {
				if (_joypleLoadingDialog.isShowing()) {
					_joypleLoadingDialog.dismiss();
				}
			} catch (Exception e) {
				JoypleLogger.d(TAG+" dismiss error : "+e);
			}
		}
	}

	/**=============================================== Getter =============================================**/
	public static WebView getHelpDeskWebView(JoypleCustomerServiceActivity activity) { return activity._helpDeskWebView; }

	/**
	 * These static wrappers let the anonymous WebView callbacks, which pass the activity in
	 * explicitly, reach its private methods and fields.
	 */
	public static void hideProgressOf(JoypleCustomerServiceActivity activity) { activity.hideProgress(); }

	public static void showProgressOf(JoypleCustomerServiceActivity activity) { activity.showProgress(); }

	public static void startFileUploadOf(JoypleCustomerServiceActivity activity, int result, Intent intent, ValueCallback<Uri> fileUploadMessage, ValueCallback<Uri[]> filePathCallback) {
		activity.startFileUpload(result, intent, fileUploadMessage, filePathCallback);
	}

	public static String getLogTag(){ return TAG; }
	/**=============================================== Getter =============================================**/
}
