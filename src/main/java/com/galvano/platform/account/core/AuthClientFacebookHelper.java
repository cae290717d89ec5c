/*
 * Runs the Facebook SDK login for AuthClientFacebook and reports each attempt's outcome through an
 * AuthClientFacebookListener. init sets the listener and empties the cached identity. login then
 * configures the SDK with the provider ID and either reuses the current access token, when it
 * holds every requested permission, or starts a read-permission login whose result arrives in
 * facebookCallback. User details come from a Graph me request for id and email, and login results
 * reach the callback manager only when the host forwards onActivityResult.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galvano.android.utils.JoypleLogger;
import com.galvano.platform.AuthType;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthClientFacebookHelper implements IAuthClientFacebookHelper {
    private static String TAG = "[AuthClientFacebookHelper] ";

    /**
     * Filled once by the static initializer with three permission names; login requests all of
     * them, and isNeedPermission checks a token's grants against them.
     */
    private static List<String> PERMISSIONS = new ArrayList<String>();
    private static final String PERMISSIONS_PUBLIC_PROFILE = "public_profile";
    private static final String PERMISSIONS_EMAIL = "email";
    private static final String PERMISSIONS_USER_FRIENDS = "user_friends";
    static {
        PERMISSIONS.add(PERMISSIONS_PUBLIC_PROFILE); // Permission to read all public publicData
        // about the person
        PERMISSIONS.add(PERMISSIONS_EMAIL); // email address
        PERMISSIONS.add(PERMISSIONS_USER_FRIENDS); // friends
    }

    /**
     * Cleared by init and before a fresh login, then set from the SDK's current token or a
     * LoginResult; the getters prefer it over the cached strings.
     */
    private AccessToken _accessToken;
    private CallbackManager _callbackManager;
    private AuthClientFacebookListener _authClientFacebookListener;

    private String _facebookUserID;
    private String _facebookToken;
    private String _facebookEmail;
    /**
     * Copied in login so facebookCallback can tell a join/login (1), which fetches user info
     * first, from an account link (3), which reports the token at once.
     */
    private int _serviceType;

    /**
     * Must run before login: it sets the listener that every outcome goes to and empties the user
     * ID, token and email from any earlier attempt.
     */
    @Override
    public void init(AuthClientFacebookListener authClientFacebookListener) {
        this._authClientFacebookListener = authClientFacebookListener;
        _accessToken = null;
        this._facebookUserID = "";
        this._facebookToken = "";
        this._facebookEmail = "";

    }

    @Override
    public void login(Activity activity, int serviceType) {
        _serviceType = serviceType;

        // With no Facebook provider entry, login fails at once with FACEBOOK_ERROR and the SDK is
        // never configured.
        AuthProvider authParam = Joyple.getInstance().getAuthProvider(AuthType.FACEBOOK);
        if (authParam == null) {
            if (_authClientFacebookListener != null) {
                _authClientFacebookListener.onResult(false, "",
                        JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.FACEBOOK_ERROR));
            }
            return;
        } else {
            // Set Facebook Application ID
            FacebookSdk.setApplicationId(authParam.getAuthProviderId());
            FacebookSdk.sdkInitialize(activity);

            // A new callback manager per login; onActivityResult forwards to it, which is how
            // facebookCallback below is reached.
            _callbackManager = CallbackManager.Factory.create();

            // check login
            boolean requestPermissions = true;
            _accessToken = AccessToken.getCurrentAccessToken();
            // No current token means a login is needed; an existing token is reused only when
            // isNeedPermission finds all requested permissions granted.
            if (_accessToken != null) {
                requestPermissions = isNeedPermission(_accessToken.getPermissions());
            }

            JoypleLogger.d(TAG + "facebookLogin requestPermissions:::" + requestPermissions);
            // The login branch clears the old token first, so while the new login is pending the
            // getters return the cached strings that init emptied.
            if (requestPermissions) {
                // 로그인 처리
                _accessToken = null;
                LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS);
                LoginManager.getInstance().registerCallback(_callbackManager, facebookCallback);
            } else {
                // 이미 로그인되어 있고 권한도 있으므로 사용자 정보 조회

                this._facebookUserID = _accessToken.getUserId();
                // Reuse path: identity comes from the existing token, and the user-info request
                // then reports success whatever the service type.
                this._facebookToken = _accessToken.getToken();
                getUserInfo();
            }
        }
    }

    @Override
    public void expires() {
        // Afterwards isFacebookLogin is false, since it checks the SDK's current token, not
        // _accessToken.
        LoginManager.getInstance().logOut();
    }

    @Override
    public String getfacebookUserID() {
        return (_accessToken != null) ? _accessToken.getUserId() : this._facebookUserID;
    }

    @Override
    public String getFacebookToken() {
        return (_accessToken != null) ? _accessToken.getToken() : this._facebookToken;
    }

    @Override
    public String getFacebookEmail() {
        return this._facebookEmail;
    }

    @Override
    public boolean isFacebookLogin() {
        return (AccessToken.getCurrentAccessToken() != null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Ignored until login has created the callback manager, and when no activity is given.
        if (activity != null && _callbackManager != null) {
            _callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Counts down from the number of requested permissions once for each granted entry that
     * matches one, and asks for login unless the count reaches zero; other grants are ignored. For
     * example, grants {public_profile, email, user_birthday} take the count 3 to 2 to 1 and leave
     * it at 1, so true is returned.
     */
    private boolean isNeedPermission(Set<String> grantedPermissions) {
        boolean value = true;
        int cnt = PERMISSIONS.size();
        for (String enabledPermission : grantedPermissions) {
            for (String permission : PERMISSIONS) {
                if (enabledPermission.equals(permission)) {
                    cnt--;
                    break;
                }
            }
        }

        if (cnt == 0) {
            value = false;
        }
        return value;
    }

    private final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            JoypleLogger.d(TAG + "Facebook login success.");
            // Stores the new token and identity; type 1 then fetches user info before reporting,
            // type 3 reports the token without an email, and any other type reports nothing.
            _accessToken = loginResult.getAccessToken();
            _facebookUserID = _accessToken.getUserId();
            _facebookToken = _accessToken.getToken();

            if (_serviceType == 1) {
                getUserInfo();
            } else if (_serviceType == 3) {
                if (_authClientFacebookListener != null) {
                    _authClientFacebookListener.onResult(true, _facebookToken, null);
                }
            }
        }

        @Override
        public void onError(FacebookException error) {
            // Errors and cancellations both report failure with an empty token and differ only in
            // the exception type.
            JoypleLogger.e(error, TAG + "Facebook error : %s", error.getMessage());
            if (_authClientFacebookListener != null) {
                _authClientFacebookListener.onResult(false, "", JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.FACEBOOK_ERROR));
            }
        }

        @Override
        public void onCancel() {
            JoypleLogger.e(TAG + "Facebook User Cancel");
            if (_authClientFacebookListener != null) {
                _authClientFacebookListener.onResult(false, "", JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.FACEBOOK_USER_CANCELED));
            }
        }
    };

    /**
     * The Graph request runs asynchronously, so the listener hears back from onCompleted, not from
     * this method.
     */
    private void getUserInfo() {
        // Getting the user information
        GraphRequest request = GraphRequest.newMeRequest(_accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    JoypleLogger.d("facebook object : %s", object.toString());
                }
                FacebookRequestError error = response.getError();
                // A Graph error still counts as success when a non-empty token is held, without
                // touching the email; FACEBOOK_ERROR is reported only when no usable token exists.
                if (error != null) {
                    JoypleLogger.e(error.getException(), TAG + "Facebook error : %s", error.getErrorMessage());
                    if (_accessToken != null && !TextUtils.isEmpty(_accessToken.getToken())) {
                        if (_authClientFacebookListener != null) {
                            _authClientFacebookListener.onResult(true, _accessToken.getToken(), null);
                        }
                    } else {
                        if (_authClientFacebookListener != null) {
                            _authClientFacebookListener.onResult(false, "", JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.FACEBOOK_ERROR));
                        }
                    }
                } else {
                    // Try to handle the user info
                    _facebookEmail = "";
                    // A response without an email field yields an empty email instead of a
                    // failure, and the finally block reports success either way.
                    try {
                        _facebookEmail = object.getString("email");
                    } catch (JSONException e) {
                        _facebookEmail = "";
                    } finally {

                        if (_authClientFacebookListener != null) {
                            _authClientFacebookListener.onResult(true, _accessToken.getToken(), null);
                        }
                    }
                }
            }
        });

        Bundle paramters = new Bundle();
        // Limits the me request to the id and email fields.
        paramters.putString("fields", "id, email");
        request.setParameters(paramters);

        request.executeAsync();
    }

}
