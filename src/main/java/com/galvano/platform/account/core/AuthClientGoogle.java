/*
 * Signs the user in through Google by handing the work to the JoypleGPGHelper singleton, then
 * passes the resulting id token into the shared AuthClient flows. authorize stores the activity,
 * service type and callback in fields, checks Google Play services, shows progress and starts
 * sign-in. The sign-in listener reads those fields back, so a second authorize call before the
 * listener fires changes what the first one reports to. isLogin and getToken read the helper's
 * state instead of fields kept here.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.text.TextUtils;

import com.galvano.android.utils.JoypleLogger;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.AuthType;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.JoypleRuntimeException;

public class AuthClientGoogle extends AuthClient {

	private final String TAG = "[AuthClientGoogle] ";

	private Activity _activity;
	/**
	 * setAuthInfo turns a null or empty token into "". A successful sign-in stores whatever
	 * getToken returns, before the emptiness check.
	 */
	private String _googleAccessToken = "";

	protected JoypleSession.JoypleStatusCallback _authorizationCallback;

	/**
	 * The holder class is initialized only when getInstance is first called, and class
	 * initialization creates exactly one instance.
	 */
	private static final class AuthClientHolder {
		public static final AuthClientGoogle instance = new AuthClientGoogle();
	}

	public static AuthClientGoogle getInstance() {
		return AuthClientHolder.instance;
	}

	public AuthClientGoogle() {

	}

	@Override
	public void init(final Activity activity, final AuthClientInitCallback authClientInitCallback) {
		final JoypleGPGHelper googleSignInHelper = JoypleGPGHelper.getInstance();

		googleSignInHelper.goolgeSignIn(activity, new JoypleGPGHelper.JoypleGPGSignListener() {
			@Override
			public void onResult(boolean result, JoypleException exception) {
				// Initialization is reported as successful regardless of the sign-in result.
				if (authClientInitCallback != null) {
					authClientInitCallback.callback(true);
				}
			}
		});
	}

	@Override
	public void setAuthInfo(String token, String email, String pwd) {
		_googleAccessToken = TextUtils.isEmpty(token) ? "" : token;
	}

	@Override
	final void notifySessionStatus() {
		JoypleLogger.d(TAG + "notify Session status");
		Joyple.getInstance().setAuthType(getAuthType());
	}

	@Override
	public void authorize(Activity activity, int serviceType, final JoypleSession.JoypleStatusCallback authorizationCallback) {
		if (authorizationCallback == null) {
			throw new JoypleRuntimeException("Unable authorize: authorizationCallback is NULL.");
		}

		JoypleLogger.d(TAG + "thidPartyLogin!!");
		_activity = activity;
		_serviceType = serviceType;
		_authorizationCallback = authorizationCallback;

		// On this branch progress is shown before sign-in. On the else branch it is never shown,
		// and the helper receives the caller's callback directly.
		if (JoypleGPGHelper.getInstance().isGooglePlayServicesAvailableState(_activity)) {
			JoypleLogger.d(TAG + "isGooglePlayServicesAvailable SUCCESS!!!!!!!!!!!!!!!!!!!!!!");
			Joyple.getInstance().showProgress(_activity);
			JoypleGPGHelper.getInstance().goolgeSignIn(_activity, new JoypleGPGHelper.JoypleGPGSignListener() {
				@Override
				public void onResult(boolean result, JoypleException exception) {
					JoypleLogger.d(TAG + "JoypleGPGHelper.JoypleGPGSignListener onSignInResult boolean result:::::" + result);

					if (result) {
						String token = getToken();
						_googleAccessToken = token;

						if (!ObjectUtils.isEmpty(token)) {

							// 1: check account, 3: link third-party account
							if(_serviceType == 1)
							{
								// checkAccount receives the helper's user id, not the token, with
								// an empty third argument. Service type 3 instead links the id
								// token through thirdPartyAccountLink.
								checkAccount(_activity, JoypleGPGHelper.getInstance().getUserId(), "", _authorizationCallback);
								return;
							}
							else if(_serviceType == 3)
							{
								thirdPartyAccountLink(_activity, getToken(),null,_authorizationCallback);
								return;
							}
						}
					}

					// Reached when sign-in fails, when the token is empty, or when the service
					// type is neither 1 nor 3 (for example 2). Both early returns above skip this
					// line, so hideProgress is not called here on those paths.
					Joyple.getInstance().hideProgress();
					_authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED, exception);
				}
			});
		} else {
			JoypleLogger.d(TAG + "isGooglePlayServicesAvailable false!!!!!!!!!!!!!!!!!!!!!!");
			JoypleGPGHelper.getInstance().checkGooglePlayServicesAvailable(_activity, authorizationCallback);
		}
	}

	@Override
	public boolean isLogin() {

		return JoypleGPGHelper.getInstance().isGoogleSignIn();
	}

	@Override
	public String getToken() {

		return JoypleGPGHelper.getInstance().getIdToken();
	}

	@Override
	AuthType getAuthType() {
		return AuthType.GOOGLE;
	}

	@Override
	String getEmail() {
		return "";
	}

	@Override
	String getPwd() {
		return "";
	}

	@Override
	public void authExpires() {
		JoypleLogger.d(TAG + "authExpires()");
		JoypleGPGHelper.getInstance().expires();
	}
}
