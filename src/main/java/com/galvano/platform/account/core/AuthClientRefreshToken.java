/*
 * Restores a session from the access and refresh tokens saved in shared preferences, then asks the
 * server to reissue them. authorize puts the saved tokens into the session and shows progress. It
 * then initializes the AuthClient for the stored auth type and continues inside that init callback
 * whatever its success flag. There it optionally sets up Google games and sends the reissue
 * request with mcc and market. notifySessionStatus is empty, so the stored auth type is left
 * unchanged.
 */
package com.galvano.platform.account.core;

import android.app.Activity;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.android.utils.JoypleLogger;
import com.galvano.platform.AuthType;
import com.galvano.platform.Galvano;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.exception.JoypleRuntimeException;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

import java.util.HashMap;
import java.util.Map;

class AuthClientRefreshToken extends AuthClient {

	private static final String TAG = "[AuthClientRefreshToken] ";

	/**
	 * Package-private, so other classes in this package can read or reset it directly.
	 */
	boolean _isLogin = false;

	private static final class AuthClientHolder {
		public static final AuthClientRefreshToken instance = new AuthClientRefreshToken();
	}

	public static AuthClientRefreshToken getInstance() {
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

	@Override
	public void authorize(final Activity activity, int serviceType, final JoypleSession.JoypleStatusCallback authorizationCallback) {
		if (authorizationCallback == null) {
			throw new JoypleRuntimeException("Unable authorize: authorizationCallback is NULL.");
		}

		JoypleLogger.d(TAG + "requestTokenRefresh:%s", Joyple.getInstance().getAuthType());
		_isLogin = false;

		DeviceUtilsManager.getInstance().initialize(activity);

		String accessToken = JoypleSharedPreferenceManager.getAccessToken(activity);
		String refreshToken = JoypleSharedPreferenceManager.getRefreshToken(activity);
		// The session holds the saved tokens before the reissue request is created further down.
		JoypleSession.restoreSessionByTokenInfo(accessToken, refreshToken);

		Joyple.getInstance().showProgress(activity);

		// Initialize the auth client of the stored auth type before reissuing the tokens
		AuthClient.getInstance(Joyple.getInstance().getAuthType().getLoginType()).init(activity, new AuthClientInitCallback() {

			@Override
			public void callback(boolean isSuccess) {

				// Games setup runs only when Google is an enabled provider and the helper already
				// has the games scope. Otherwise the request proceeds without it.
				if (Joyple.getInstance().enableAuthProvider(AuthType.GOOGLE)) {

					if (JoypleGPGHelper.getInstance().hasGamesScope()) {
						JoypleGPGHelper.getInstance().init(activity, 1);
					}
				}

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("mcc", DeviceUtilsManager.getInstance().getMcc());

				int market = Galvano.getMarketCode();

				// market code 2 is sent to the server as 5
				if (market == 2) {
					market = 5;
				}

				params.put("market", market);

				// The request is built and sent only after the init callback fires. If init never
				// calls back, no reissue happens and the progress stays visible.
				Request request = JoypleAPI.getAuthorizationRequest(GalvanoAccounts.REISSUED_URI, params, new ObjectCallback<JoypleToken>() {

					@Override
					public void onComplete(JoypleToken object, Response response) {
						Joyple.getInstance().hideProgress();
						_isLogin = true;
						// The reissued tokens replace the session's before the notification and
						// doTokenRestore, so both see the new tokens.
						JoypleSession.restoreSessionByTokenInfo(object.getAccessToken(), object.getRefreshToken());
						JoypleSession.notifySessionChanged(JoypleSession.SESSION_REISSUED_ACTION);
						AuthClientRefreshToken.this.doTokenRestore(object, TokenManager.getInstance().getTokenListener());

						if (authorizationCallback != null) {
							// Reports the session's current state rather than a fixed one, unlike
							// the retry client, which always reports TOKEN_REISSUED.
							authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.getState(), null);
						}
					}

					@Override
					public void onError(Response response) {
						Joyple.getInstance().hideProgress();
						handleException(response, authorizationCallback);
					}
				});

				JoypleAPI.requestAPI(request);
			}
		});
	}

	@Override
    AuthType getAuthType() {
		return AuthType.REFRESH_TOKEN;
	}

	@Override
	public String getToken() {
		return null;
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
	public boolean isLogin() {
		return _isLogin;
	}
}
