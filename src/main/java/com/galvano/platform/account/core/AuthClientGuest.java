/*
 * Logs in as a guest identified only by the device id, with no credentials. setAuthInfo ignores
 * its arguments, and getToken, getEmail and getPwd return empty strings. authorize fails at once
 * when there is no device id. Otherwise it runs joypleAuthorize, first going through the
 * click-wrap agreement screen when the EULA is not yet allowed. Results from joypleAuthorize are
 * passed to the caller's callback unchanged.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.text.TextUtils;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.platform.AuthType;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.JoypleRuntimeException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.ui.common.GalvanoViewEventListener;

final class AuthClientGuest extends AuthClient {
	
	private static final String TAG = "[AuthClientGuest]";

	/**
	 * Set true only when a joypleAuthorize callback reports OPEN, and reset at the start of each
	 * authorize.
	 */
	private boolean _isLogin = false;

	private static final class AuthClientHolder {
		public static final AuthClientGuest instance = new AuthClientGuest();
	}

	public static AuthClientGuest getInstance() {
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
		Joyple.getInstance().setAuthType(getAuthType());
	}
	
	@Override
	public void authorize(final Activity activity, int serviceType, final JoypleSession.JoypleStatusCallback authorizationCallback) {
		if (authorizationCallback == null) {
			throw new JoypleRuntimeException("Unable authorize: authorizationCallback is NULL.");
		}
		// The flag is cleared before any check, so a failed attempt, or one where the agreement
		// screen never succeeds, leaves isLogin false.
		_isLogin = false;

		if (TextUtils.isEmpty(DeviceUtilsManager.getInstance().getJoypleDeviceId())) {
			JoypleException exception = new JoypleException(JoypleExceptionType.PERMISSION_USER_DENIED);
			// A PERMISSION_USER_DENIED exception carries API error -511 and this message, and is
			// reported as ACCESS_FAILED without any server call.
			JoypleAPIError error = JoypleException.getApiErrorJoypleObject(-511, "Unable to get device unique id. (Guest login requires device unique id.)");
			exception.setAPIError(error);
			authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED, exception);
		} else {
			if (Joyple.getInstance().isAllowedEULA()) {
				joypleAuthorize(activity, new JoypleSession.JoypleStatusCallback() {

					@Override
					public void callback(JoypleSession session, JoypleSession.State state, JoypleException exception) {
						if (state == JoypleSession.State.OPEN) {
							_isLogin = true;
						}
						authorizationCallback.callback(session, state, exception);
					}
				});
			} else {
				Joyple.getInstance().showClickWrap(activity, new GalvanoViewEventListener() {

					@Override
					public void onReceiveEvent(GalvanoViewEvent event) {
						// For any event other than SUCCESS_AGREEMENT nothing happens, and the
						// caller's callback is never invoked.
						if (event.equals(GalvanoViewEvent.SUCCESS_AGREEMENT)) {

							// After the agreement, the handling is identical to the branch where
							// the EULA is already allowed.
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
					}
				});
			}
		}
	}

	@Override
    final AuthType getAuthType() {
		return AuthType.GUEST;
	}

	@Override
	String getToken() { return ""; }

	@Override
	String getEmail() {
		return "";
	}

	@Override
	String getPwd() {
		return "";
	}

	@Override
	boolean isLogin() {
		return _isLogin;
	}
}
