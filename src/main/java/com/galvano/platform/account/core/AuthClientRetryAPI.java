/*
 * Reissues tokens for a retried API call by posting to the reissue endpoint with no parameters and
 * no device setup. On success the returned tokens are restored into the session and TOKEN_REISSUED
 * is reported. It does not call doTokenRestore or send any session notification. Errors go to
 * handleException, and progress is hidden in both handlers.
 */
package com.galvano.platform.account.core;

import android.app.Activity;

import com.galvano.platform.AuthType;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.exception.JoypleRuntimeException;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

final class AuthClientRetryAPI extends AuthClient {

	private static final String TAG = "[AuthClientRetryAPI]";

	private static final class AuthClientHolder {
		public static final AuthClientRetryAPI instance = new AuthClientRetryAPI();
	}

	public static AuthClientRetryAPI getInstance() {
		return AuthClientHolder.instance;
	}

	@Override
	public void init(final Activity activity, final AuthClientInitCallback authClientInitCallback) {

		if (authClientInitCallback != null) {
			authClientInitCallback.callback(true);
		}
	}

	@Override
	public void setAuthInfo(String token, String email, String pwd) {

	}

	@Override
	void notifySessionStatus() {
	}

	/**
	 * Overwritten on every authorize. Each request's handlers report to the callback passed to
	 * that authorize call.
	 */
	JoypleSession.JoypleStatusCallback _authorizationCallback;

	@Override
	public void authorize(Activity activity, int serviceType, final JoypleSession.JoypleStatusCallback authorizationCallback) {
		if (authorizationCallback == null) {
			throw new JoypleRuntimeException("Unable authorize: authorizationCallback is NULL.");
		}

		_authorizationCallback = authorizationCallback;

		Joyple.getInstance().showProgress(activity);

		// Params are null here, whereas the refresh-token client sends mcc and market to the same
		// endpoint.
		Request request = JoypleAPI.getAuthorizationRequest(GalvanoAccounts.REISSUED_URI, null, new ObjectCallback<JoypleToken>() {

			@Override
			public void onComplete(JoypleToken object, Response response) {
				Joyple.getInstance().hideProgress();
				JoypleSession.restoreSessionByTokenInfo(object.getAccessToken(), object.getRefreshToken());

				authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.TOKEN_REISSUED, null);
			}

			@Override
			public void onError(Response response) {
				Joyple.getInstance().hideProgress();
				handleException(response, authorizationCallback);
			}
		});

		JoypleAPI.requestAPI(request);
	}

	@Override
    final AuthType getAuthType() {
		return AuthType.RETRY_API;
	}

	@Override
	boolean isLogin() {
		// Always false, because this client only refreshes tokens and never keeps a login flag.
		return false;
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
	String getToken() {
		return null;
	}
}
