/*
 * Static helpers that send account and profile requests to the server and turn each reply into a
 * success or failure event on a JoypleEventReceiver. The profile fetches all build a GET against
 * JoypleAPI.PROFILE_URI for the active session and differ mainly in the scope list they ask for.
 * They pass the parsed JoypleProfile's inner JSON to the receiver, and some also refresh the
 * stored guest flag or ask the push service to register a token. The account-edit calls build a
 * JoypleAppRequest or JoypleMultipartRequest, show a progress indicator before sending and hide it
 * first in both callbacks, then map server error codes to a string resource id for the receiver.
 * The local getters read the cached profile held by JoypleData, not any reply object, so their
 * results depend on what that cache holds when they run.
 */
package com.galvano.platform.account.api;

import android.app.Activity;

import com.bishopsoft.Presto.SDK.Presto;
import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.android.utils.JoypleLogger;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.JR;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.core.GalvanoAsyncResultListener;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.ObjectCallback;
import com.galvano.platform.account.internal.JoypleAccountLogger;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.model.JoypleDevice;
import com.galvano.platform.account.model.JoypleGame;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.model.JoypleUser;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.model.local.JoypleData;
import com.galvano.platform.account.net.JoypleApp;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.JoypleMultipartRequest;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;
import com.galvano.platform.push.JoypleNotificationService;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no fields of its own. All state comes from
 * JoypleData, JoypleSession, the shared preferences written by saveIsGuest, or the callbacks of
 * each request.
 */
public class Profile {
    /**
     * 프로필 정보 요청
     *
     * @param receiver 응답 콜백
     */
    public static void requestProfile(final JoypleEventReceiver receiver) {
        // Builds a GET request for the currently active session, and the reply is parsed into
        // JoypleProfile.class. Nothing is sent until JoypleAPI.requestAPI runs at the end of the
        // method, so the parameters appended below are part of this request.
        Request request = JoypleAPI.getAbstractRequest(Request.Method.GET, JoypleSession.getActiveSession(), JoypleAPI.PROFILE_URI, new ObjectCallback<JoypleProfile>() {
            @Override
            public void onComplete(JoypleProfile joypleObject, Response response) {
                // saveIsGuest runs before the receiver is told of success. Anything the receiver
                // reads from the guest preference is therefore already written for this round.
                // saveIsGuest reads services from the JoypleData cache, not from joypleObject.
                saveIsGuest();
                // The receiver gets the raw inner JSON of the profile rather than the
                // JoypleProfile object. A null receiver skips the notification, but the
                // advertising-id and push steps below still run.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.PROFILE, joypleObject.getInnerJSONObject());

                JoypleLogger.d("Profile test 1");
                // Asks whether the advertising info has changed. Only the
                // UPDATED_ADVERTISING_INFO_YES result triggers collectAdvertisingId, and every
                // other result is ignored without notice to the caller.
                Joyple.getInstance().isUpdatedAdvertisingId(new GalvanoAsyncResultListener(){
                    @Override
                    public void onReceiveEvent(GalvanoAsyncResultEvent event) {
                        if (event.equals(GalvanoAsyncResultEvent.UPDATED_ADVERTISING_INFO_YES)) {
                            Joyple.getInstance().collectAdvertisingId();
                        }
                    }
                });

                JoypleLogger.d("Profile test 2");
                // 조이플 푸시 사용시 토큰 발급 요청
                if (Joyple.isIncludeJoyplePush()) {
                    JoypleLogger.d("Profile test 3");
                    // The user key comes from getLocalUser, which reads the JoypleData cache and
                    // returns null when the cached profile is empty. Success and failure of the
                    // registration are only logged by event name.
                    JoypleNotificationService.getInstance().requestRegisterPushToken(getLocalUser().getUserKey(), new GalvanoEventReceiver() {
                        @Override
                        public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
                            JoypleLogger.d("Profile [requestProfile] requestRegisterPushToken onSuccessEvent event= " + event.name());
                        }

                        @Override
                        public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMsg) {
                            JoypleLogger.d("Profile [requestProfile] requestRegisterPushToken onFailedEvent event = " + event.name());
                        }
                    });
                }
            }

            @Override
            public void onError(Response response) {
                // The server's error code and error type are forwarded unchanged. The last
                // argument is 0 for every profile failure, while the account-edit methods below
                // pass a string resource id in that position.
                JoypleAPIError error = response.getAPIError();
                int code = error.getErrorCode();
                String msg = error.getErrorType();
                receiver.onFailedEvent(JoypleEvent.PROFILE_FAILED, code, msg, 0);
            }
        }, JoypleProfile.class);

        // Asks for all four profile sections in one reply. The narrower methods below send a
        // subset of this same comma-separated list.
        request.appendParam("scope", "user_info,services,devices,games");

        // The device id is sent as udid only outside test mode, so in test mode the server never
        // receives it.
        if (!JoypleAccountLogger.isTestMode()) {
            request.appendParam("udid", DeviceUtilsManager.getInstance().getDeviceId());
        }

        // Dispatches the request. The callbacks above run when the reply arrives, so the method
        // returns before the receiver hears anything.
        JoypleAPI.requestAPI(request);
    }

    /**
     * 프로필 정보 요청 UserInfo만
     *
     * @param receiver 응답 콜백
     */
    public static void requestProfileUserInfo(final JoypleEventReceiver receiver) {
        // Same request as requestProfile, but only the user_info section is asked for. There is no
        // guest-flag update and no advertising-id check here.
        Request request = JoypleAPI.getAbstractRequest(Request.Method.GET, JoypleSession.getActiveSession(), JoypleAPI.PROFILE_URI, new ObjectCallback<JoypleProfile>() {
            @Override
            public void onComplete(JoypleProfile joypleObject, Response response) {
                // Unlike its siblings, this call to the receiver has no null check.
                receiver.onSuccessEvent(JoypleEvent.PROFILE, joypleObject.getInnerJSONObject());
                // Registers the push token after the success event, as in requestProfile. The user
                // key is read from the cached profile, not from joypleObject.
                if (Joyple.isIncludeJoyplePush()) {
                    JoypleNotificationService.getInstance().requestRegisterPushToken(getLocalUser().getUserKey(), new GalvanoEventReceiver() {
                        @Override
                        public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
                            JoypleLogger.d("Profile [requestProfile] requestRegisterPushToken onSuccessEvent event= " + event.name());
                        }

                        @Override
                        public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMsg) {
                            JoypleLogger.d("Profile [requestProfile] requestRegisterPushToken onFailedEvent event = " + event.name());
                        }
                    });
                }
            }

            @Override
            public void onError(Response response) {
                // The failure path forwards code and type with a trailing 0, the same as the other
                // profile fetches.
                JoypleAPIError error = response.getAPIError();
                int code = error.getErrorCode();
                String msg = error.getErrorType();
                receiver.onFailedEvent(JoypleEvent.PROFILE_FAILED, code, msg, 0);
            }
        }, JoypleProfile.class);

        // Only the user_info section is requested. Services, devices and games in the reply are
        // limited to what the server sends for this scope.
        request.appendParam("scope", "user_info");

        if (!JoypleAccountLogger.isTestMode()) {
            request.appendParam("udid", DeviceUtilsManager.getInstance().getDeviceId());
        }

        JoypleAPI.requestAPI(request);
    }

    /**
     * 프로필 정보 요청 Services만
     *
     * @param receiver 응답 콜백
     */
    public static void requestProfileServices(final JoypleEventReceiver receiver) {
        // Fetches only the services section of the profile.
        Request request = JoypleAPI.getAbstractRequest(Request.Method.GET, JoypleSession.getActiveSession(), JoypleAPI.PROFILE_URI, new ObjectCallback<JoypleProfile>() {
            @Override
            public void onComplete(JoypleProfile joypleObject, Response response) {
                // Guest status is derived from services, so this fetch refreshes the stored flag
                // before the receiver is notified.
                saveIsGuest();
                receiver.onSuccessEvent(JoypleEvent.PROFILE, joypleObject.getInnerJSONObject());
            }

            @Override
            public void onError(Response response) {
                JoypleAPIError error = response.getAPIError();
                int code = error.getErrorCode();
                String msg = error.getErrorType();
                receiver.onFailedEvent(JoypleEvent.PROFILE_FAILED, code, msg, 0);
            }
        }, JoypleProfile.class);

        // The services scope is the section that saveIsGuest inspects.
        request.appendParam("scope", "services");

        if (!JoypleAccountLogger.isTestMode()) {
            request.appendParam("udid", DeviceUtilsManager.getInstance().getDeviceId());
        }

        JoypleAPI.requestAPI(request);
    }

    /**
     * 프로필 정보 요청 Devices만
     *
     * @param receiver 응답 콜백
     */
    public static void requestProfileDevices(final JoypleEventReceiver receiver) {
        // Fetches only the devices section. It has no side effects: no guest flag, no push, no
        // progress indicator.
        Request request = JoypleAPI.getAbstractRequest(Request.Method.GET, JoypleSession.getActiveSession(), JoypleAPI.PROFILE_URI, new ObjectCallback<JoypleProfile>() {
            @Override
            public void onComplete(JoypleProfile joypleObject, Response response) {
                // Both callbacks guard against a null receiver, so passing null simply discards
                // the result.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.PROFILE, joypleObject.getInnerJSONObject());
            }

            @Override
            public void onError(Response response) {
                JoypleAPIError error = response.getAPIError();
                int code = error.getErrorCode();
                String msg = error.getErrorType();
                if (receiver != null) receiver.onFailedEvent(JoypleEvent.PROFILE_FAILED, code, msg, 0);
            }
        }, JoypleProfile.class);

        // Requests just the devices section.
        request.appendParam("scope", "devices");

        if (!JoypleAccountLogger.isTestMode()) {
            request.appendParam("udid", DeviceUtilsManager.getInstance().getDeviceId());
        }

        JoypleAPI.requestAPI(request);
    }

    /**
     * 프로필 정보 요청 Games만
     *
     * @param receiver 응답 콜백
     */
    public static void requestProfileGames(final JoypleEventReceiver receiver) {
        // Fetches only the games section and forwards it, with null-safe callbacks and no side
        // effects.
        Request request = JoypleAPI.getAbstractRequest(Request.Method.GET, JoypleSession.getActiveSession(), JoypleAPI.PROFILE_URI, new ObjectCallback<JoypleProfile>() {
            @Override
            public void onComplete(JoypleProfile joypleObject, Response response) {
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.PROFILE, joypleObject.getInnerJSONObject());
            }

            @Override
            public void onError(Response response) {
                JoypleAPIError error = response.getAPIError();
                int code = error.getErrorCode();
                String msg = error.getErrorType();
                if (receiver != null) receiver.onFailedEvent(JoypleEvent.PROFILE_FAILED, code, msg, 0);
            }
        }, JoypleProfile.class);

        // Requests just the games section.
        request.appendParam("scope", "games");

        if (!JoypleAccountLogger.isTestMode()) {
            request.appendParam("udid", DeviceUtilsManager.getInstance().getDeviceId());
        }

        JoypleAPI.requestAPI(request);
    }

    /**
     * 프로필 정보 요청 UserInfo, Games만
     *
     * @param receiver 응답 콜백
     */
    public static void requestProfileUserInfoGames(final JoypleEventReceiver receiver) {
        // Fetches user_info and games together. On success it notifies the receiver and then
        // registers the push token, but does not touch the guest flag.
        Request request = JoypleAPI.getAbstractRequest(Request.Method.GET, JoypleSession.getActiveSession(), JoypleAPI.PROFILE_URI, new ObjectCallback<JoypleProfile>() {
            @Override
            public void onComplete(JoypleProfile joypleObject, Response response) {
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.PROFILE, joypleObject.getInnerJSONObject());
                // 조이플 푸시 사용시 토큰 발급 요청
                if (Joyple.isIncludeJoyplePush()) {
                    // Registration uses the user key from the cached profile. Its result is logged
                    // only.
                    JoypleNotificationService.getInstance().requestRegisterPushToken(getLocalUser().getUserKey(), new GalvanoEventReceiver() {
                        @Override
                        public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
                            JoypleLogger.d("Profile [requestProfile] requestRegisterPushToken onSuccessEvent event= " + event.name());
                        }

                        @Override
                        public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMsg) {
                            JoypleLogger.d("Profile [requestProfile] requestRegisterPushToken onFailedEvent event = " + event.name());
                        }
                    });
                }
            }

            @Override
            public void onError(Response response) {
                JoypleAPIError error = response.getAPIError();
                int code = error.getErrorCode();
                String msg = error.getErrorType();
                if (receiver != null) receiver.onFailedEvent(JoypleEvent.PROFILE_FAILED, code, msg, 0);
            }
        }, JoypleProfile.class);

        // A two-section scope, so one round trip returns both sections.
        request.appendParam("scope", "user_info,games");

        if (!JoypleAccountLogger.isTestMode()) {
            request.appendParam("udid", DeviceUtilsManager.getInstance().getDeviceId());
        }

        JoypleAPI.requestAPI(request);
    }

    /**
     * 프로필 정보 요청 UserInfo, Services만
     *
     * @param receiver 응답 콜백
     */
    public static void requestProfileUserInfoServices(Activity activity, final JoypleEventReceiver receiver) {
        // The only profile fetch that shows a progress indicator. The activity is used only to
        // show it.
        Joyple.getInstance().showProgress(activity);
        Request request = JoypleAPI.getAbstractRequest(Request.Method.GET, JoypleSession.getActiveSession(), JoypleAPI.PROFILE_URI, new ObjectCallback<JoypleProfile>() {
            @Override
            public void onComplete(JoypleProfile joypleObject, Response response) {
                // Hiding comes first in both callbacks, so the indicator is gone before the
                // receiver or the push registration runs.
                Joyple.getInstance().hideProgress();
                // Services are part of this scope, so the guest flag is refreshed here as in
                // requestProfile.
                saveIsGuest();
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.PROFILE, joypleObject.getInnerJSONObject());
                // 조이플 푸시 사용시 토큰 발급 요청
                if (Joyple.isIncludeJoyplePush()) {
                    // Push registration follows the success event. Its result is logged and not
                    // forwarded.
                    JoypleNotificationService.getInstance().requestRegisterPushToken(getLocalUser().getUserKey(), new GalvanoEventReceiver() {
                        @Override
                        public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
                            JoypleLogger.d("Profile [requestProfile] requestRegisterPushToken onSuccessEvent event= " + event.name());
                        }

                        @Override
                        public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMsg) {
                            JoypleLogger.d("Profile [requestProfile] requestRegisterPushToken onFailedEvent event = " + event.name());
                        }
                    });
                }
            }

            @Override
            public void onError(Response response) {
                // The failure path also hides the indicator first, so it is never left visible
                // after an error reply.
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();
                int code = error.getErrorCode();
                String msg = error.getErrorType();
                if (receiver != null) receiver.onFailedEvent(JoypleEvent.PROFILE_FAILED, code, msg, 0);
            }
        }, JoypleProfile.class);

        // Requests the user_info and services sections together.
        request.appendParam("scope", "user_info,services");

        if (!JoypleAccountLogger.isTestMode()) {
            request.appendParam("udid", DeviceUtilsManager.getInstance().getDeviceId());
        }

        JoypleAPI.requestAPI(request);
    }

    /**
     * 비밀번호 찾기 API 호출
     *
     * @param activity Context
     * @param account  이메일 주소(아이디)
     * @param receiver 응답 콜백
     */
    public static void requestFindPassword(Activity activity, String account, final JoypleEventReceiver receiver) {
        // Asks the server to start password recovery for the given email. The request type is
        // GUEST, unlike the edit calls below, which use API.
        JoypleAppRequest request = new JoypleAppRequest(GalvanoAccounts.FIND_PW_URI);
        request.addParameter("email", account);
        // The country code and language of the device are sent along with the email address.
        request.addParameter("mcc", DeviceUtilsManager.getInstance().getMcc());
        request.addParameter("lan", DeviceUtilsManager.getInstance().getLanguage());
        request.setRequestType(Request.RequestType.GUEST);

        // The indicator is shown after the request is built and just before it is sent. Each
        // callback hides it again.
        Joyple.getInstance().showProgress(activity);
        request.get(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                // A successful reply carries no payload for the receiver, so null is passed.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.FIND_PASSWORD, null);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();
                if (error == null) {
                    // When the reply has no API error object, the receiver gets code -500, an
                    // empty message and the same string resource used for unrecognized codes
                    // below.
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.FIND_PASSWORD_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("09E9F81F5DE48C727BBBF16D96E0FF55780AF30C0D7DD860205BA735406264E89EAD77F07FBB85CB723B5E0B17F6A044")));
                } else {
                    int code = error.getErrorCode();
                    String msg = error.getErrorType();
                    int errStr;
                    // Maps four server codes to their own string resources, and any other code
                    // gets the general one. For example, code -127 picks the third key, while code
                    // -999 falls through to the same key used when the error object is null.
                    if (code == -100) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("C0C3DC29C02F6F8DBF81DAFC9DF6A3EEDDD55BBC0AA2AFFA4CBDD0203E73ABFDEB3EF3E6DC928CCBD046B1CEC2D1BF3A"));
                    } else if (code == -115) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("7FEAB6AF2688606207C641596108970DC1560E704FF57BE1008B6EF8BF29836C7A9F7C1C9D29FA406D9FCE76BA468FC9"));
                    } else if (code == -127) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("8B4010109ED95B8BC2041347F52FAD739D1D4153040B8EB912AA7582C4FAE5A5803B73071AA1CA8707D64D3A6BB4D444"));
                    } else if (code == -141) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("C0C3DC29C02F6F8DBF81DAFC9DF6A3EE85E4F6579C93416416D57866D1144D95110CB7DAD256FFF508B95D0124C43050"));
                    } else {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("09E9F81F5DE48C727BBBF16D96E0FF55780AF30C0D7DD860205BA735406264E89EAD77F07FBB85CB723B5E0B17F6A044"));
                    }
                    // The original code and error type are passed through together with the chosen
                    // resource id, so the receiver can use either.
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.FIND_PASSWORD_FAILED, code, msg, errStr);
                }
            }
        });
    }

    /**
     * 계정 중복 체크 API 호출
     *
     * @param activity Context
     * @param account, 이메일 주소
     * @param receiver 응답 콜백
     */
    public static void requestDuplCheckAccount(Activity activity, String account, final JoypleEventReceiver receiver) {
        // Checks whether an email address is already registered. It uses the COMMON request type
        // with a GET.
        JoypleAppRequest request = new JoypleAppRequest(GalvanoAccounts.DUPLICATED_CHECK_URI);
        request.addParameter("email", account);
        request.setRequestType(Request.RequestType.COMMON);

        Joyple.getInstance().showProgress(activity);
        request.get(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                // Success is reported as UNIQUE_ACCOUNT with no payload. The server rejecting the
                // address arrives through onError instead.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.UNIQUE_ACCOUNT, null);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();
                if (error == null) {
                    // A missing error object becomes code -500 with the general resource key, the
                    // same fallback used by every edit call from here down.
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.UNIQUE_ACCOUNT_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
                } else {
                    int code = error.getErrorCode();
                    String msg = error.getErrorType();
                    int errStr;
                    // Only -113 gets its own message here. requestEditAccount and
                    // requestEnrollAccount map -113 to the same key.
                    if (code == -113) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("E6449D730DD3D6DF9EE15CFDC4A70B7EA7763E445FE38D3031DC4F895FD56276254AB0371FBDBEB29FD89408D12B9596"));
                    } else {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E"));
                    }

                    if (receiver != null) {
                        receiver.onFailedEvent(JoypleEvent.UNIQUE_ACCOUNT_FAILED, code, msg, errStr);
                    }
                }
            }
        });
    }

    /**
     * 계정 변경 API 호출
     *
     * @param activity Context
     * @param account, 이메일 주소
     * @param receiver 응답 콜백
     */
    public static void requestEditAccount(Activity activity, String account, final JoypleEventReceiver receiver) {
        // Changes the account email. It uses a POST with the API request type, so it needs a
        // signed-in session rather than a guest one.
        JoypleAppRequest request = new JoypleAppRequest(JoypleApp.EMAIL_CHANGE_URI);
        request.addParameter("email", account);
        request.setRequestType(Request.RequestType.API);

        Joyple.getInstance().showProgress(activity);
        request.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                // Success forwards no payload. A caller that needs the new email has to fetch the
                // profile again.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.EDIT_ACCOUNT, null);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();
                if (error == null) {
                    // No error object: code -500 and the general message.
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.EDIT_ACCOUNT_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
                } else {
                    int code = error.getErrorCode();
                    String msg = error.getErrorType();
                    int errStr;

                    // -113 shares its message key with requestDuplCheckAccount, and any other code
                    // gets the general message.
                    if (code == -113) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("E6449D730DD3D6DF9EE15CFDC4A70B7EA7763E445FE38D3031DC4F895FD56276254AB0371FBDBEB29FD89408D12B9596"));
                    } else {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E"));
                    }

                    if (receiver != null) {
                        receiver.onFailedEvent(JoypleEvent.EDIT_ACCOUNT_FAILED, code, msg, errStr);
                    }
                }
            }
        });
    }

    /**
     * 계정 변경 비밀번호 체크 API 호출
     *
     * @param activity Context
     * @param password,  비밀번호
     * @param receiver   응답 콜백
     */
    public static void requestCheckPassword(Activity activity, String password, final JoypleEventReceiver receiver) {
        // Sends the entered password for verification as a POST with the API request type.
        JoypleAppRequest request = new JoypleAppRequest(GalvanoAccounts.PASSWORD_CHECK_URI);
        request.addParameter("pw", password);
        request.setRequestType(Request.RequestType.API);

        Joyple.getInstance().showProgress(activity);
        request.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                // CHECK_PASSWORD success carries no payload. A wrong password is reported through
                // onError.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.CHECK_PASSWORD, null);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();
                if (error == null) {
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.CHECK_PASSWORD_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
                } else {
                    int code = error.getErrorCode();
                    String msg = error.getErrorType();
                    int errStr;
                    // -114 is the only code with its own message for this call.
                    if (code == -114) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("E7DD630CD15DB0DB930DAD2D4F6FE6EB54CA7F9C6BF9B070F6D32674F7355C1736993D76D8583BDEFF6796E6CC17DA46"));
                    } else {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E"));
                    }

                    if (receiver != null) {
                        receiver.onFailedEvent(JoypleEvent.CHECK_PASSWORD_FAILED, code, msg, errStr);
                    }
                }
            }
        });

    }

    /**
     * 계정 비밀번호 변경 API 호출
     *
     * @param activity   Context
     * @param password , 변경 비밀번호
     * @param receiver   응답 콜백
     */
    public static void requestEditPassword(Activity activity, String password, final JoypleEventReceiver receiver) {
        // Sets a new password. The single pw parameter carries the new value.
        JoypleAppRequest request = new JoypleAppRequest(GalvanoAccounts.PASSWORD_CHANGE_URI);
        request.addParameter("pw", password);
        request.setRequestType(Request.RequestType.API);

        Joyple.getInstance().showProgress(activity);
        request.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.EDIT_PASSWORD, null);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();
                if (error == null) {
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.EDIT_PASSWORD_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
                } else {
                    int code = error.getErrorCode();
                    String msg = error.getErrorType();
                    int errStr;

                    // -124 uses the same message key that requestEnrollAccount uses for -124.
                    if (code == -124) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("7FEAB6AF2688606207C641596108970D9B77FA70CD2C96E0F33C7125858A39FD67096930764F4CD60AA76A81DC1EBF49"));
                    } else {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E"));
                    }

                    if (receiver != null) {
                        receiver.onFailedEvent(JoypleEvent.EDIT_PASSWORD_FAILED, code, msg, errStr);
                    }
                }
            }
        });
    }

    /**
     * 인증메일 발송 API 호출
     *
     * @param activity Context
     * @param receiver 응답 콜백
     */
    public static void requestSendAuthEmail(Activity activity, final JoypleEventReceiver receiver) {
        // Requests that the verification email be sent. Only country code and language are passed,
        // with no address.
        JoypleAppRequest request = new JoypleAppRequest(GalvanoAccounts.AUTH_EMAIL_SEND_URI);
        request.addParameter("mcc", DeviceUtilsManager.getInstance().getMcc());
        request.addParameter("lan", DeviceUtilsManager.getInstance().getLanguage());
        request.setRequestType(Request.RequestType.API);

        Joyple.getInstance().showProgress(activity);
        request.get(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                // Success means only that the server accepted the request, and no payload is
                // forwarded.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.SEND_AUTH_EMAIL, null);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();
                if (error == null) {
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.SEND_AUTH_EMAIL_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
                } else {
                    int code = error.getErrorCode();
                    String msg = error.getErrorType();
                    int errStr;
                    // The -115 message key here is the one requestFindPassword uses for -100.
                    if (code == -115) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("C0C3DC29C02F6F8DBF81DAFC9DF6A3EEDDD55BBC0AA2AFFA4CBDD0203E73ABFDEB3EF3E6DC928CCBD046B1CEC2D1BF3A"));
                    } else {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E"));
                    }

                    if (receiver != null) {
                        receiver.onFailedEvent(JoypleEvent.SEND_AUTH_EMAIL_FAILED, code, msg, errStr);
                    }
                }
            }
        });
    }

    /**
     * 게스트 계정 회원가입 API 호출
     *
     * @param activity Context
     * @param account  추가할 계정
     * @param password 계정의 비밀번호
     * @param receiver 응답 콜백
     */
    public static void requestEnrollAccount(Activity activity, String account, String password, final JoypleEventReceiver receiver) {
        // Adds an email and password to a guest account as a POST. It always sends
        // device_collect_state as 1.
        JoypleAppRequest request = new JoypleAppRequest(GalvanoAccounts.EMAIL_ADD_URI);
        request.addParameter("mcc", DeviceUtilsManager.getInstance().getMcc());
        request.addParameter("lan", DeviceUtilsManager.getInstance().getLanguage());
        request.addParameter("email", account);
        request.addParameter("pw", password);
        // This value is fixed, so callers cannot change what is sent for device_collect_state.
        request.addParameter("device_collect_state", 1);
        request.setRequestType(Request.RequestType.API);

        Joyple.getInstance().showProgress(activity);
        request.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                // Unlike most edit calls, the server's JSON reply is passed on to the receiver.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.ENROLL_ACCOUNT, response);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();
                if (error == null) {
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.ENROLL_ACCOUNT_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
                } else {
                    int code = error.getErrorCode();
                    String msg = error.getErrorType();
                    int errStr;
                    // -113 and -124 each reuse the message keys of the duplicate-check and
                    // password-change calls, and anything else gets the general message.
                    if (code == -113) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("E6449D730DD3D6DF9EE15CFDC4A70B7EA7763E445FE38D3031DC4F895FD56276254AB0371FBDBEB29FD89408D12B9596"));
                    } else if (code == -124) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("7FEAB6AF2688606207C641596108970D9B77FA70CD2C96E0F33C7125858A39FD67096930764F4CD60AA76A81DC1EBF49"));
                    } else {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E"));
                    }

                    if (receiver != null) {
                        receiver.onFailedEvent(JoypleEvent.ENROLL_ACCOUNT_FAILED, code, msg, errStr);
                    }
                }
            }
        });
    }

    /**
     * 프로필 이미지 변경 API 호출
     *
     * @param activity Context
     * @param filePath 이미지가 있는 경로
     * @param receiver 응답 콜백
     */
    public static void requestUpdateProfileImage(Activity activity, File filePath, final JoypleEventReceiver receiver) {
        // Uploads the image at filePath as a multipart POST. filePath must be non-null because
        // getAbsolutePath is called before any request is sent.
        JoypleMultipartRequest request = new JoypleMultipartRequest(JoypleApp.PROFILE_IMG_CHANGE_URI, filePath.getAbsolutePath());

        Joyple.getInstance().showProgress(activity);
        request.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                // The server's reply JSON is forwarded on success.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.UPDATE_PROFILE_IMAGE, response);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();

                // Both failure branches pass the same general resource. Only the code and error
                // type differ between them.
                if (error == null) {
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.UPDATE_PROFILE_IMAGE_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
                } else {
                    int code = error.getErrorCode();
                    String msg = error.getErrorType();
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.UPDATE_PROFILE_IMAGE_FAILED, code, msg, JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
                }
            }
        });
    }

    /**
     * 닉네임 변경 API 호출
     *
     * @param activity Context
     * @param nickName 닉네임
     * @param receiver 응답 콜백
     */
    public static void requestNicknameChange(Activity activity, String nickName, final JoypleEventReceiver receiver) {
        // Changes the nickname. The parameter name is produced at runtime by Presto.getS rather
        // than written as a literal.
        JoypleAppRequest request = new JoypleAppRequest(JoypleApp.NICKNAME_CHANGE_URI);
        request.addParameter(Presto.getS("B04CA4530F91055BBAF9C606D0A8EDF0"), nickName);
        request.setRequestType(Request.RequestType.API);

        Joyple.getInstance().showProgress(activity);
        request.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                // The reply JSON is forwarded to the receiver on success.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.NICK_NAME_CHANGE, response);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();
                if (error == null) {
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.NICK_NAME_CHANGE_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
                } else {
                    int code = error.getErrorCode();
                    String msg = error.getErrorType();
                    int errStr;
                    // Four codes get specific messages and the rest get the general one. -200 and
                    // -201 map to different keys here, while requestGreetingChange maps both to
                    // one key.
                    if (code == -200) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("D85A1E99194432986F5E9E723D16A17A4377C1C454CAC10E97163284FC2AAB51"));
                    } else if (code == -201) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("D85A1E99194432986F5E9E723D16A17A1CD2E87C2DA5D6F206B785D85D44914C"));
                    } else if (code == -138) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("2A1B6A75BBB6997853C5E7A788D365AFA89EEC5D338C83BA187C398521FC367D148267328ECF6DBE0CB903818C335F05"));
                    } else if (code == -202) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("2A1B6A75BBB6997853C5E7A788D365AF69604A92DAC7E5B1F0C0D249E0FED4706BCF4698AEAD4BC892054E360FD32B2F"));
                    } else {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E"));
                    }

                    if (receiver != null) {
                        receiver.onFailedEvent(JoypleEvent.NICK_NAME_CHANGE_FAILED, code, msg, errStr);
                    }
                }
            }
        });
    }

    /**
     * 프로필 메시지 변경 API 호출
     *
     * @param activity Context
     * @param greeting 인사말
     * @param receiver 응답 콜백
     */
    public static void requestGreetingChange(Activity activity, String greeting, final JoypleEventReceiver receiver) {
        // Changes the profile greeting text, sent as msg in a POST with the API request type.
        JoypleAppRequest request = new JoypleAppRequest(JoypleApp.GREETING_CHANGE_URI);
        request.addParameter("msg", greeting);
        request.setRequestType(Request.RequestType.API);

        Joyple.getInstance().showProgress(activity);
        request.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.GREETING_CHANGE, response);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                JoypleAPIError error = response.getAPIError();
                if (error == null) {
                    if (receiver != null) receiver.onFailedEvent(JoypleEvent.GREETING_CHANGE_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
                } else {
                    int code = error.getErrorCode();
                    String msg = error.getErrorType();
                    int errStr;
                    // -200 and -201 share one message and -202 has its own. For example, code -201
                    // yields the first key and code -300 the general one.
                    if (code == -200 || code == -201) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("F314E32693FF9575A9EF6453D026F60EE1FA6CA71EE4E2B3E0917C0CA45E3F9C"));
                    } else if (code == -202) {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("F314E32693FF9575A9EF6453D026F60ED407492D090939CBECDB367AB40AA14F626AC7D5B81D06C9CDE2A06E3875F820"));
                    } else {
                        errStr = JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E"));
                    }

                    if (receiver != null) {
                        receiver.onFailedEvent(JoypleEvent.GREETING_CHANGE_FAILED, code, msg, errStr);
                    }
                }
            }
        });
    }

    /**
     * 생년월일 성별 정보 변경 API 호출
     *
     * @param activity Context
     * @param gender   성별 정보
     * @param birthday 생일
     * @param receiver 응답 콜백
     */
    public static void requestAdditionalChange(Activity activity,
                                               int gender,
                                               int birthday,
                                               final JoypleEventReceiver receiver) {
        // Updates gender and birthday. Only the non-zero values are attached to the request.
        JoypleAppRequest request = new JoypleAppRequest(JoypleApp.ADDITIONAL_INFO_CHANGE_URI);

        // 0 이면 해당 값은 보내지 않음
        if (gender != 0) {
            // Example: gender 2 and birthday 0 sends only gender. If both are 0, the POST goes out
            // with neither parameter.
            request.addParameter("gender", gender);
        }
        if (birthday != 0) {
            request.addParameter("birthday", birthday);
        }

        Joyple.getInstance().showProgress(activity);
        request.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject response, Response joypleResp) throws JSONException {
                Joyple.getInstance().hideProgress();
                // The reply JSON is forwarded on success.
                if (receiver != null) receiver.onSuccessEvent(JoypleEvent.ADDITIONAL_CHANGE, response);
            }

            @Override
            public void onError(Response response) {
                Joyple.getInstance().hideProgress();
                // Every failure is reported as -500 with the general message. The response's own
                // error code is never read here.
                if (receiver != null) receiver.onFailedEvent(JoypleEvent.ADDITIONAL_CHANGE_FAILED, -500, "", JR.string(com.bishopsoft.Presto.SDK.Presto.getS("01B904FC0CDEF6CAFF0893F03934B0E6D7A48BF16C5956C9C9ECEB629B75C28E")));
            }
        });
    }

    /**
     * Single access point to the cached profile. Every getter below goes through it, and it is
     * called twice per getter.
     */
    private static JoypleProfile getProfile() {
        return JoypleData.getInstance().getProfile();
    }

    /**
     * Returns null when ObjectUtils.isEmpty judges the cached profile empty. Otherwise it returns
     * the profile's user section, which may itself be whatever the cache holds.
     */
    public static JoypleUser getLocalUser() {
        return ObjectUtils.isEmpty(getProfile()) ? null : getProfile().getUserInfo();
    }

    /**
     * Null when no profile is cached. Callers such as getService and saveIsGuest treat null
     * separately from an empty list.
     */
    public static List<JoypleService> getServices() {
        return ObjectUtils.isEmpty(getProfile()) ? null : getProfile().getServices();
    }

    /**
     * Linear search for the first cached service whose type equals service_type exactly. It
     * returns null when nothing is cached or nothing matches. Each service's type must be
     * non-null, because equals is called on it.
     */
    public static JoypleService getService(String service_type) {
        List<JoypleService> services = getServices();
        if (services == null) {
            return null;
        }
        for (int i = 0; i < services.size(); i++) {
            JoypleService service = services.get(i);
            if (service.getServiceType().equals(service_type)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Devices from the cached profile, or null when none is cached.
     */
    public static List<JoypleDevice> getDevices() {
        return ObjectUtils.isEmpty(getProfile()) ? null : getProfile().getDevices();
    }

    /**
     * Games from the cached profile, or null when none is cached.
     */
    public static List<JoypleGame> getGames() {
        return ObjectUtils.isEmpty(getProfile()) ? null : getProfile().getGames();
    }

    /**
     * Stores whether the user counts as a guest: true only when a services list exists and no
     * entry has isConnected() equal to 1.
     */
    private static void saveIsGuest() {
        List<JoypleService> serviceList = getServices();
        if (serviceList != null) {
            // An empty list never enters the loop, so it leaves isGuest true. Example: services
            // with isConnected values 0 and 1 stop at the second entry and store false.
            boolean isGuest = true;
            for (int i = 0; i < serviceList.size(); i++) {
                JoypleService service = serviceList.get(i);
                if (service.isConnected() == 1) {
                    isGuest = false;
                    break;
                }
            }
            JoypleSharedPreferenceManager.setIsGuest(Joyple.getInstance().getContext(), isGuest);
        } else {
            // With no cached services list the flag is written as false, not left unchanged.
            JoypleSharedPreferenceManager.setIsGuest(Joyple.getInstance().getContext(), false);
        }
    }
}
