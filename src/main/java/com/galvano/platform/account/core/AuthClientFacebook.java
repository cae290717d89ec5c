/*
 * Adapts Facebook sign-in to the AuthClient flow as a singleton, choosing by serviceType between a
 * stored access token and an interactive login through a helper loaded by class name. authorize
 * records the activity, service type and callback in fields. The helper's result listener later
 * reads those fields to check the account, link it, or report ACCESS_FAILED. Login state and token
 * come from the helper while one exists and fall back to the stored token otherwise, and
 * authExpires logs out and drops the helper.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galvano.android.utils.JoypleLogger;
import com.galvano.platform.AuthType;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.JoypleRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AuthClientFacebook extends AuthClient {
    private static final String TAG = "[AuthClientFacebook] ";

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization runs only once.
     */
    private static final class AuthClientHolder {
        public final static AuthClientFacebook instance = new AuthClientFacebook();
    }

    private static final String FACEBOOK_HELPER_PATH = "com.galvano.platform.account.core.AuthClientFacebookHelper";

    /**
     * Set only by authorize for service types other than 2 and 4, and cleared by authExpires;
     * while null, isLogin is false and getToken returns _facebookAccessToken.
     */
    private IAuthClientFacebookHelper _facebookHelper = null;
    /**
     * setAuthInfo maps null or empty input to ""; the login listener overwrites it with the
     * helper's token, which is "" on every helper failure path.
     */
    private String _facebookAccessToken = "";

    private Activity _activity;
    private JoypleSession.JoypleStatusCallback _authorizationCallback;


    public static AuthClientFacebook getInstance() {
        return AuthClientHolder.instance;
    }

    /**
     * Needs no setup, so it reports success to the callback at once.
     */
    @Override
    public void init(Activity activity, AuthClientInitCallback authClientInitCallback) {
        if (authClientInitCallback != null) {
            authClientInitCallback.callback(true);
        }
    }

    @Override
    public void setAuthInfo(String accessToken, String unUsedData, String unUsedData2) {
        _facebookAccessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
    }

    @Override
    public void authorize(Activity activity, int serviceType, JoypleSession.JoypleStatusCallback authorizationCallback) {
        // A null callback throws before progress is shown or any field changes, since every
        // outcome below is reported through it.
        if (authorizationCallback == null) {
            throw new JoypleRuntimeException("Unable authorize: authorizationCallback is NULL.");
        }

        JoypleLogger.d(TAG + "thidPartyLogin!!");

        this._activity = activity;
        this._serviceType = serviceType;
        this._authorizationCallback = authorizationCallback;

        Joyple.getInstance().showProgress(activity);

		// Type 2 needs a token set earlier through setAuthInfo and fails at once with
		// ACCESS_FAILED when it is empty; type 4 links with the stored token without checking it;
		// any other type starts an interactive login whose result returns through
		// mAuthClientFacebookListener.
		if (serviceType == 2) {
			if (!TextUtils.isEmpty(this._facebookAccessToken)) {
				joypleAuthorize(activity, this._facebookAccessToken, null, authorizationCallback);
			} else {
				Joyple.getInstance().hideProgress();
				authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED, null);
			}
		} else if (serviceType == 4) {
			thirdPartyAccountLink(activity, this._facebookAccessToken, null, authorizationCallback);
		} else {
			// A new helper replaces any earlier one on each call, and init must run before login
			// because login reports to the listener set there.
			_facebookHelper = getFacebookHelper();
			_facebookHelper.init(mAuthClientFacebookListener);
			_facebookHelper.login(activity, serviceType);
		}
    }

    @Override
    AuthType getAuthType() {
        return AuthType.FACEBOOK;
    }

    @Override
    final void notifySessionStatus() {
        // galvano api 호출을 위한 알림 셋팅
        Joyple.getInstance().setAuthType(getAuthType());
    }

    @Override
    public void authExpires() {
        // Running super first, then logging out through the helper and dropping it, leaves isLogin
        // false and getToken falling back to _facebookAccessToken.
        super.authExpires();
        JoypleLogger.d(TAG + "authExpires()");
        if (_facebookHelper != null) {
            _facebookHelper.expires();
            _facebookHelper = null;
        }

    }

    @Override
    public boolean isLogin() {
        return isFacebookLogin();
    }

    public boolean isFacebookLogin() {
        // Without a helper this is false even when a token was supplied through setAuthInfo.
        return (_facebookHelper != null) ? _facebookHelper.isFacebookLogin() : false;
    }

    @Override
    public String getToken() {
        return (_facebookHelper != null) ? _facebookHelper.getFacebookToken() : _facebookAccessToken;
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
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarding lets the helper's SDK callback manager finish a login started in authorize;
        // without a helper only the superclass sees the result.
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (_facebookHelper != null) {
            _facebookHelper.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Built through its no-argument constructor; any reflection failure becomes a
     * JoypleRuntimeException thrown out of authorize.
     */
    private IAuthClientFacebookHelper getFacebookHelper() {
        try {
            Class<?> facebookHelperClass = Class.forName(FACEBOOK_HELPER_PATH);
            Constructor<?> ct = facebookHelperClass.getConstructor();
            return (IAuthClientFacebookHelper) ct.newInstance();

        } catch (ClassNotFoundException e) {
            throw new JoypleRuntimeException("Unable authorize API : exclude AuthClientFacebookHelper.jara", e);
        } catch (IllegalAccessException e) {
            throw new JoypleRuntimeException("Unable authorize API : exclude AuthClientFacebookHelper.jara", e);
        } catch (InstantiationException e) {
            throw new JoypleRuntimeException("Unable authorize API : exclude AuthClientFacebookHelper.jara", e);
        } catch (NoSuchMethodException e) {
            throw new JoypleRuntimeException("Unable authorize API : exclude AuthClientFacebookHelper.jara", e);
        } catch (InvocationTargetException e) {
            throw new JoypleRuntimeException("Unable authorize API : exclude AuthClientFacebookHelper.jara", e);
        }
    }


    /**
     * Hides progress and stores the reported token, then branches on the _serviceType set in
     * authorize. On failure, type 1 first expires the session, then ACCESS_FAILED is reported with
     * the helper's exception. On success, type 1 runs checkAccount with the helper's user ID and
     * email, type 3 links with the token, and any other type calls nothing.
     */
    private AuthClientFacebookListener mAuthClientFacebookListener = new AuthClientFacebookListener() {
        @Override
        public void onResult(boolean isSuccess, String facebookToken, JoypleException exceptionSDK) {
            Joyple.getInstance().hideProgress();
            _facebookAccessToken = facebookToken;
            if (isSuccess == false) {
                if (_serviceType == 1) {
                    doExpiresSession();
                }
                if (_authorizationCallback != null) {
                    _authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED, exceptionSDK);
                }
            } else {
                if (_serviceType == 1) {
                    // Join/Login
                    checkAccount(_activity, _facebookHelper.getfacebookUserID(), _facebookHelper.getFacebookEmail(),
                            _authorizationCallback);
                } else if (_serviceType == 3) {
                    // AccountLink
                    thirdPartyAccountLink(_activity, facebookToken, null, _authorizationCallback);
                }
            }
        }
    };

}
