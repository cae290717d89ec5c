/*
 * Registers a new account by posting to the join endpoint. The request carries the email and
 * password stored by setAuthInfo, plus the device mcc, language and market code. setAuthInfo must
 * run before authorize because the request reads those fields. On success the returned token goes
 * through doTokenRestore with the TokenManager listener, the login flag is set and JOIN is
 * reported. Errors go to handleException, and progress is hidden in both handlers.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.text.TextUtils;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.platform.AuthType;
import com.galvano.platform.Galvano;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.exception.JoypleRuntimeException;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

import java.util.HashMap;
import java.util.Map;

final class AuthClientJoin extends AuthClient {

	private static final String TAG = "[AuthClientJoin]";

	private boolean _isLogin = false;

	/**
	 * These start as "" and setAuthInfo maps null or empty input to "", so the request never
	 * carries a null email or password.
	 */
	private String _email = "";
	private String _pwd = "";

	private static final class AuthClientHolder {
		public static final AuthClientJoin instance = new AuthClientJoin();
	}

	public static AuthClientJoin getInstance() {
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
		_email = TextUtils.isEmpty(email) ? "" : email;
		_pwd = TextUtils.isEmpty(pwd) ? "" : pwd;
	}

	@Override
	public void authorize(Activity activity, int serviceType, final JoypleSession.JoypleStatusCallback authorizationCallback) {

		if (authorizationCallback == null) {
			throw new JoypleRuntimeException("Unable authorize: authorizationCallback is NULL.");
		}

		_isLogin = false;

		// The device manager is initialized with the activity before mcc and language are read
		// from it.
		DeviceUtilsManager.getInstance().initialize(activity);
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("mcc", DeviceUtilsManager.getInstance().getMcc());
		params.put("email", _email);
		params.put("pw", _pwd);
		params.put("lan", DeviceUtilsManager.getInstance().getLanguage());
		params.put("device_collect_state", 1);

		int market = Galvano.getMarketCode();

		// market code 2 is sent to the server as 5
		if (market == 2) {
			market = 5;
		}

		params.put("market", market);

		Joyple.getInstance().showProgress(activity);

		Request request = JoypleAPI.getAuthorizationRequest(GalvanoAccounts.JOIN_URI, params, new ObjectCallback<JoypleToken>() {

			@Override
			public void onComplete(JoypleToken object, Response response) {
				Joyple.getInstance().hideProgress();
				doTokenRestore(object, TokenManager.getInstance().getTokenListener());

				// Set only after doTokenRestore has run on a successful response. An error
				// response leaves the false value set at the start of authorize.
				_isLogin = true;
				if (authorizationCallback != null) {
					authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.JOIN, null);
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

	@Override
	public String getToken() {
		// Returns null, unlike the guest client's "", so callers that read tokens across clients
		// must handle both.
		return null;
	}

	@Override
	public boolean isLogin() {
		return _isLogin;
	}

	@Override
	AuthType getAuthType() {
		return AuthType.JOIN;
	}

	@Override
	final void notifySessionStatus() {
		Joyple.getInstance().setAuthType(getAuthType());
	}

	@Override
	String getEmail() {
		return _email;
	}

	@Override
	String getPwd() {
		return _pwd;
	}
}
