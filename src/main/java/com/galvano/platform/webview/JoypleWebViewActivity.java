/*
 * Shows one web page full screen, taking its URL, an optional title and a loading-bar flag from
 * the launching intent's extras. onCreate hides the soft navigation keys, inflates the layout and
 * binds the views, then init wires up the WebView, the buttons, the back key, a page-event
 * listener and a chrome client. The progress dialog and the top bar follow page events only until
 * the first page finishes or an HTTP error arrives, which isViewOpened records; after that, only
 * the back button's visibility follows the history. Image picks go through ActivityResultHelper,
 * which relies on onActivityResult being forwarded, and return to the page through
 * startFileUpload.
 */
package com.galvano.platform.webview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bishopsoft.Presto.SDK.Presto;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.core.ActivityResultHelper;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.webview.client.JoypleWebClient;

public class JoypleWebViewActivity extends FragmentActivity {
	/**
	 * Prefix put in front of every log message from this activity.
	 */
	private String TAG = "[JoypleWebviewActivity] ";

	private ProgressDialog pd;
	private WebView _joypleWebView;
	private TextView _txtTitle;
	private RelativeLayout _layoutTopNavigation;
	private RelativeLayout _layoutTop;
	private RelativeLayout _btnNavigationClose;
	private RelativeLayout _btnBack;
	private RelativeLayout _btnClose;
	private View _decorView;
	private int _uiOption;
	private String _title;
	private boolean _enableLoadingBar;
	/**
	 * Becomes true once the first page finishes or an HTTP error arrives, so later navigations no
	 * longer show the dialog or change the top bar.
	 */
	private boolean isViewOpened;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_decorView = getWindow().getDecorView();
		// The starting system UI flags are kept so that each later hideSoftHomeKey call starts
		// from the same flags.
		_uiOption = getWindow().getDecorView().getSystemUiVisibility();
		JoypleUtil.hideSoftHomeKey(_decorView, _uiOption);

		setContentView(JR.layout(Presto.getS("D155782F858E83E4B5F47D8D2DFFC5F877D5203F5532BDDD7A93A32EE1D76006")));
		_layoutTopNavigation = (RelativeLayout) findViewById(JR.id(Presto.getS("CAC511F53FB10A79CED4396E5E75782CC3A4B4C85DE6C5ED8654F17C577EC38A2B43849679BE9F871B18CDF6C58ADC4C")));
		_layoutTop = (RelativeLayout) findViewById(JR.id(Presto.getS("CAC511F53FB10A79CED4396E5E75782C05A658522B749F53CF27FBDAD9BE71E7")));
		_txtTitle = (TextView) findViewById(JR.id(Presto.getS("CAC511F53FB10A79CED4396E5E75782CC3A4B4C85DE6C5ED8654F17C577EC38AD477122115954DE7552D205EFB633619")));
		_btnNavigationClose = (RelativeLayout) findViewById(JR.id(Presto.getS("CAC511F53FB10A79CED4396E5E75782CC3A4B4C85DE6C5ED8654F17C577EC38A0B18F779692494D6E7372BD19D653188")));
		_btnBack = (RelativeLayout) findViewById(JR.id(Presto.getS("9C14CE78ADFD123916EF88271730BEFE")));
		_btnClose = (RelativeLayout) findViewById(JR.id(Presto.getS("8DB0631220D8AE098A088FA704DE6CB0")));
		_joypleWebView = (WebView) findViewById(JR.id(Presto.getS("E1729C8C798D65EE5644F28C2F36948E6FB4DB58E43FFB6451A1329D75EE251B")));

		init();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The navigation keys are hidden again each time the window regains focus, using the flags
		// saved in onCreate.
		if (hasFocus) {
			JoypleUtil.hideSoftHomeKey(_decorView, _uiOption);
		}
	}

	private void init() {
		String url = "";
		// Stays true when the intent has no extras at all.
		_enableLoadingBar = true;

		Bundle customerInfo = getIntent().getExtras();
		if (customerInfo != null) {
			// A missing URL or title comes back as an empty string; an empty URL closes the
			// activity, and an empty title hides the navigation bar.
			url = customerInfo.getString("joyple_webview_url", "");
			_title = customerInfo.getString("joyple_webview_title", "");
			_enableLoadingBar = customerInfo.getBoolean(
					"joyple_webview_enable_loading_bar", true);
		}

		if (TextUtils.isEmpty(url)) {
			finish();
		}

		// Both start hidden; onPageFinished shows the back button only when there is history and
		// shows the top bar only when there is no title.
		_layoutTop.setVisibility(View.GONE);
		_btnBack.setVisibility(View.GONE);

		if (TextUtils.isEmpty(_title)) {
			_layoutTopNavigation.setVisibility(View.GONE);
		} else {
			_layoutTopNavigation.setVisibility(View.VISIBLE);
			_txtTitle.setText(_title);
		}

		_joypleWebView.loadUrl(url);

		_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back in the page history, while the hardware back key closes the whole
				// activity.
				_joypleWebView.goBack();
			}
		});

		_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_joypleWebView != null) {
					_joypleWebView.stopLoading();
				}

				doWebviewClose();
			}
		});

		_btnNavigationClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_joypleWebView != null) {
					_joypleWebView.stopLoading();
				}

				doWebviewClose();
			}
		});

		_joypleWebView.clearCache(true);
		_joypleWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Only the ACTION_DOWN of the back key is consumed, so the close runs once per press;
		// every other key returns false and reaches the WebView.
		_joypleWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {

					if (_joypleWebView != null)
						_joypleWebView.stopLoading();

					doWebviewClose();
					return true;
				}
				return false;
			}
		});

		final WebSettings webSettings = _joypleWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		// JavaScript, DOM storage and pop-up windows are enabled for the loaded page.
		webSettings.setAllowFileAccess(true);

		_joypleWebView
				.setWebViewClient(new JoypleWebClient(
						this,
						new JoypleWebClient.WebEventListener() {
							@Override
							public void onPageStarted(WebView view, String url,
													  Bitmap bitmap) {
								JoypleLogger.d(TAG
										+ "setWebViewClient onPageStarted() ");

								// Only the first load shows the dialog; showProgress also does
								// nothing while a dialog is already showing.
								if (!isViewOpened) {
									showProgress();

									if (TextUtils.isEmpty(_title)) {
										_layoutTop.setVisibility(View.GONE);
									}
								}
							}

							@Override
							public void onPageFinished(WebView view, String url) {
								JoypleLogger
										.d(TAG
												+ "setWebViewClient onPageFinished()");

								if (!isViewOpened) {

									hideProgress();

									if (TextUtils.isEmpty(_title)) {
										_layoutTop.setVisibility(View.VISIBLE);
									}

									isViewOpened = true;
								}

								// Runs on every finished page, so the back button tracks history;
								// for example, after one link is followed canGoBack is true and
								// the button appears.
								if (_joypleWebView.canGoBack()) {
									_btnBack.setVisibility(View.VISIBLE);
								} else {
									_btnBack.setVisibility(View.GONE);
								}
							}

							@Override
							public void onReceivedHttpError(WebView view,
															WebResourceRequest request,
															WebResourceResponse errorResponse) {
								JoypleLogger
										.d(TAG
												+ "setWebViewClient onReceivedHttpError");

								// An HTTP error ends the first-load state the same way a finished
								// page does, so the dialog is dismissed and the top bar is shown.
								if (!isViewOpened) {

									hideProgress();

									if (TextUtils.isEmpty(_title)) {
										_layoutTop.setVisibility(View.VISIBLE);
									}

									isViewOpened = true;
								}
							}

							@Override
							public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
							}

							@Override
							public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
							}
						}));
		_joypleWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
									   String message, final JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			// The extra accept-type and capture arguments are ignored; both overloads pass the
			// callback to the one-argument form.
			public void openFileChooser(ValueCallback<Uri> uploadMessage,
										String acceptType, String capture) {
				openFileChooser(uploadMessage);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMessage,
										String acceptType) {
				openFileChooser(uploadMessage);
			}

			// Opens a chooser for openable images under request code 15003; the picked result
			// reaches startFileUpload with the single-Uri callback and no array callback.
			public void openFileChooser(ValueCallback<Uri> fileUploadMessage) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");

				ActivityResultHelper.startActivityForResult(JoypleWebViewActivity.this, 15003, Intent.createChooser(
						i, "Galvano"), new ActivityResultHelper.ActivityResultListener() {
					@Override
					public void onActivityResult(int resultCode, Intent data) {
						startFileUpload(resultCode, data, fileUploadMessage, null);
					}
				});
			}

			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> fileUploadMessageWithLollipop, FileChooserParams fileChooserParams) {
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");

				ActivityResultHelper.startActivityForResult(JoypleWebViewActivity.this, 15003, Intent.createChooser(
						i, "Galvano"), new ActivityResultHelper.ActivityResultListener() {
					@Override
					public void onActivityResult(int resultCode, Intent data) {
						startFileUpload(resultCode, data, null, fileUploadMessageWithLollipop);
					}
				});
				return true;
			}
		});
	}

	/**
	 * Only one of the two callbacks is non-null and only that one is answered. A cancelled pick or
	 * missing data sends null, so the page's pending request still ends; RESULT_OK with a content
	 * URI sends that URI, or a one-element array holding it.
	 */
	private void startFileUpload(int resultCode, Intent data, ValueCallback<Uri> fileUploadMessage, ValueCallback<Uri[]> fileUploadMessageWithLollipop) {
		if (fileUploadMessage != null) {
			Uri result = (data == null || resultCode != RESULT_OK ? null : data.getData());
			fileUploadMessage.onReceiveValue(result);
		} else if (fileUploadMessageWithLollipop != null) {
			fileUploadMessageWithLollipop.onReceiveValue(data == null || resultCode != RESULT_OK ? null : new Uri[]{Uri.parse(data.getDataString())});
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result on lets the listener registered for request 15003 run.
		ActivityResultHelper.handleOnActivityResult(requestCode, resultCode, data);
	}

	private void doWebviewClose() {
		if (_joypleWebView != null) {
			// Clears the cache before finishing, as init also does before the first page is shown.
			_joypleWebView.clearCache(true);
		}

		finish();
	}

	private void showProgress() {
		if (_enableLoadingBar) {
			// A new dialog is made only when none is showing, so repeated page starts do not stack
			// dialogs.
			if (pd == null || !pd.isShowing()) {
				pd = new ProgressDialog(this);
				pd.setCancelable(false);
				pd.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				// The custom layout is set after show(), so it replaces the dialog's default
				// content, shown over a transparent background.
				pd.show();
				pd.setContentView(JR.layout(Presto.getS("8949B79A2882BBF99F9CF77FA63BC77D")));
			}
		}
	}

	private void hideProgress() {
		// Does nothing when the loading bar is disabled or no dialog was ever made.
		if (pd != null && _enableLoadingBar) {
			// A failure while dismissing is logged rather than thrown, so the page callback still
			// finishes.
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				JoypleLogger.d(TAG + "dismiss error : " + e);
			}
		}

	}
}
