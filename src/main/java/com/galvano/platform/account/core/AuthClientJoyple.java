/*
 * Logs in with an email and password through the shared joypleAuthorize flow. setAuthInfo stores
 * the credentials that getEmail and getPwd return. authorize clears the login flag, shows progress
 * and passes joypleAuthorize's result straight to the caller. The flag becomes true only when the
 * reported state is OPEN.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.text.TextUtils;

import com.galvano.platform.AuthType;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.JoypleRuntimeException;

class AuthClientJoyple extends AuthClient {

	private static final String TAG = "[AuthClientJoyple]";

	/**
	 * These are null until setAuthInfo runs. After that they are never null, because empty input
	 * becomes "".
	 */
	private String _email;
	private String _pwd;

	private boolean _isLogin = false;

	private static final class AuthClientHolder {
		public static final AuthClientJoyple instance = new AuthClientJoyple();
	}

	public static AuthClientJoyple getInstance() {
		return AuthClientHolder.instance;
	}

	@Override
	public void init(Activity activity, final AuthClientInitCallback authClientInitCallback) {

		if (authClientInitCallback != null) {
			authClientInitCallback.callback(true);
		}
	}

	@Override
	public void setAuthInfo(String token, String email, String pwd) {
		_email = TextUtils.isEmpty(email) ? "" : email;
		_pwd = TextUtils.isEmpty(pwd) ? "" : pwd;
	}

	@Override
	void notifySessionStatus() {
		Joyple.getInstance().setAuthType(getAuthType());
	}

	@Override
	public void authorize(Activity activity, int serviceType, final JoypleSession.JoypleStatusCallback authorizationCallback) {

		if (authorizationCallback == null) {
			throw new JoypleRuntimeException("Unable authorize: authorizationCallback is NULL.");
		}
		// Reset before the call, so a non-OPEN result leaves isLogin false.
		_isLogin = false;

		Joyple.getInstance().showProgress(activity);

		joypleAuthorize(activity, new JoypleSession.JoypleStatusCallback() {

			@Override
			public void callback(JoypleSession session, JoypleSession.State state, JoypleException exception) {

				if (state == JoypleSession.State.OPEN) {
					_isLogin = true;
				}

				authorizationCallback.callback(session, state, exception);
			}
		});
	}

	@Override
    AuthType getAuthType() {
		return AuthType.JOYPLE;
	}

	@Override
	public String getToken() {
		return null;
	}

	@Override
	String getEmail() {
		return _email;
	}

	@Override
	String getPwd() {
		return _pwd;
	}

	@Override
	public boolean isLogin() {
		return _isLogin;
	}
}
