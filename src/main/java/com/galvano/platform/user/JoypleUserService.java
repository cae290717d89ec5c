/*
 * Wraps the signed-in user's account calls to the server: profile fetch, friends, user search,
 * invited-user count, and game character update and delete. Each call builds a JoypleHttpRequest,
 * sends it through JoypleHttpCall.call, and relays the response handler's result to the caller's
 * callback. The state it shares lives elsewhere: JoypleData caches the profile and
 * JoypleGameInfoManager holds the current game character. requestProfile stores the fetched
 * profile and then derives the guest flag and login email from it. requestUpdateGameCharacter
 * checks both caches before deciding whether to post.
 */
package com.galvano.platform.user;

import android.app.Activity;
import android.content.Context;

import com.galvano.platform.account.model.JoypleFriends;
import com.galvano.platform.account.model.JoypleGame;
import com.galvano.platform.account.model.JoypleGameCharacterInfo;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.model.JoypleUser;
import com.galvano.platform.account.model.JoypleUsers;
import com.galvano.platform.account.model.local.JoypleData;
import com.galvano.platform.account.net.JoypleAccountAPI;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.ServerResponseHandlerWithJoypleObject;
import com.galvano.platform.common.internal.net.http.HttpContentType;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;
import com.galvano.platform.message.JoypleMessageService;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class JoypleUserService {
	private static final String TAG = JoypleUtil.GetClassTagName(JoypleUserService.class);

    
    /**
     * The holder class is initialised on the first call, so the single instance is created lazily,
     * and the JVM's class-initialisation rules keep that thread-safe.
     */
    public static JoypleUserService GetInstance() {
        return JoypleUserImplHolder.INSTANCE;
    }
    
    
    public static final class JoypleUserImplHolder {
        static final JoypleUserService INSTANCE = new JoypleUserService();

        private JoypleUserImplHolder() {}
    }
    

    /**
     * Returns null when the cached profile is empty; otherwise returns the user info from the
     * profile held by JoypleData.
     */
    public JoypleUser getLocalUser() {
        if (!ObjectUtils.isEmpty(getProfile())) {
            return getProfile().getUserInfo();
        }
        return null;
    }
    
    
    public JoypleProfile getProfile() {
        return JoypleData.getInstance().getProfile();
    }


    /**
     * Decides whether the server copy of a character is stale. It returns false when the character
     * matches the cached current one. It returns true when there is no profile, no game with the
     * current game code, or no character list. Otherwise it looks up the character with the same
     * id in the profile and compares against that entry. When the profile already holds an equal
     * character, it also caches that character as current, so the next call can return false from
     * the first check.
     */
    private boolean isNeedUpdateGameCharacter(JoypleGameCharacter gameCharacter) {
        if (gameCharacter.isEqulCharacter(JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo())) {
            return false;
        } else {
            JoypleProfile profile = getProfile();

            if (profile == null) {
                return true;
            } else {
                JoypleGame joypleGame = null;
                // Linear scan of the profile's games; the first game whose code matches the
                // running game's code is used.
                for (JoypleGame game : profile.getGames()) {
                    if (game.getGameCode() == JoypleGameInfoManager.GetInstance().getGameCode()) {
                        joypleGame = game;
                        break;
                    }
                }

                if (joypleGame == null) {
                    return true;
                } else {
                    if (joypleGame.getGameCharacterInfos() == null) {
                        return true;
                    } else {
                        JoypleGameCharacterInfo characterInfo = null;
                        for (JoypleGameCharacterInfo characterInfos : joypleGame.getGameCharacterInfos()) {
                            if (characterInfos.getCharacterId().equals(gameCharacter.getCharacterId())) {
                                characterInfo = characterInfos;
                                break;
                            }
                        }


                        if (gameCharacter.isEqulCharacter(characterInfo)) {
                            JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(gameCharacter);
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Reports success to the caller right away, before any network work, so a failed server update
     * never reaches the caller. The character becomes the cached current one in both branches,
     * whether or not a request is sent.
     */
    public void requestUpdateGameCharacter(final Context context, JoypleGameCharacter gameCharacter, final IJoypleResultCallback<Void> callback) {
        // The analytics properties are set on every call, even when no server update follows.
        sendFifebaseAnalytics(context, gameCharacter);

        callback.onResult(JoypleResult.GetSuccessResult());
        if (!isNeedUpdateGameCharacter(gameCharacter)) {
            JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(gameCharacter);
            return;
        } else {
            JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(gameCharacter);
        }
        
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleAccountAPI.UPDATE_GAME_CHARACTER_INFO_URI)
                .method(HttpMethod.POST)
                .requestType(HttpRequestType.AUTHORIZATION)
                .contentType(HttpContentType.JSON)
                .addParameter("character_id", gameCharacter.getCharacterId())
                .addParameter("server_id", gameCharacter.getServerId())
                .addParameter("name", gameCharacter.getName())
                .addParameter("job", gameCharacter.getJob())
                .addParameter("level", gameCharacter.getLevel())
                .addParameter("world_id", gameCharacter.getWorldId())
                .addParameter("extra_info", gameCharacter.getExtraInfo())
                .build();

        // A null callback is passed, so the outcome of this POST is handled only inside the
        // response handler and is not relayed.
        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestUpdateGameCharacter", null));
    }
    
    
    /**
     * Any server payload is dropped: a failure is wrapped with GetFailResult and passed on, and
     * success is reported as an empty Void result.
     */
    public void requestUpdateFriendsStatus(int f_userkey, int f_status, final IJoypleResultCallback<Void> callback) {
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleAccountAPI.UPDATE_FRIENDS_STATUS_URI)
                .method(HttpMethod.POST)
                .requestType(HttpRequestType.API)
                .addParameter("f_userkey", f_userkey)
                .addParameter("f_status", f_status)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestUpdateFriendsStatus", new IJoypleResultCallback() {
            @Override
            public void onResult(JoypleResult result) {
                if (!result.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(result));
                    return;
                }

                callback.onResult(JoypleResult.GetSuccessResult());
                return;
            }
        }));
    }
    
    
    /**
     * Same result handling as requestUpdateFriendsStatus: the failure is wrapped and passed on,
     * and success carries no content.
     */
    public void requestAddFriends(int f_userkey, final IJoypleResultCallback<Void> callback) {
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleAccountAPI.ADD_FRIENDS_URI)
                            .method(HttpMethod.POST)
                            .requestType(HttpRequestType.API)
                            .addParameter("f_userkey", f_userkey)
                            .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestAddFriends", new IJoypleResultCallback() {
            @Override
            public void onResult(JoypleResult result) {
                if (!result.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(result));
                    return;
                }

                callback.onResult(JoypleResult.GetSuccessResult());
                return;
            }
        }));
    }    
    
    
    /**
     * GET search by nickname; the handler parses the response body into JoypleUsers before it
     * calls back.
     */
    public void requestSearchedUsers(String nick, final IJoypleResultCallback<JoypleUsers> callback) {
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleAccountAPI.SEARCH_FRIENDS_URI)
                    .method(HttpMethod.GET)
                    .requestType(HttpRequestType.API)
                    .addParameter("nickname", nick)
                    .build();

        JoypleHttpCall.call(request, new ServerResponseHandlerWithJoypleObject<>(TAG + "requestSearchedUsers", callback, JoypleUsers.class));
    }
    
    
    /**
     * Fetches the friend list and parses it into JoypleFriends; no parameters beyond what the API
     * request type adds.
     */
    public void requestFriends(final IJoypleResultCallback<JoypleFriends> callback) {
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleAccountAPI.FRIENDS_URI)
                .method(HttpMethod.GET)
                    .requestType(HttpRequestType.API)
                    .build();
        JoypleHttpCall.call(request, new ServerResponseHandlerWithJoypleObject<>(TAG + "requestFriends", callback, JoypleFriends.class));
    }


    /**
     * Requests the full scope list, which covers the user info and services that saveIsGuest and
     * saveEmail read after the fetch.
     */
    public void requestProfile(final Activity activity, final IJoypleResultCallback<JoypleProfile> callback) {
        requestProfileWithScope(activity,"user_info,services,devices,games,grade,user_grades,ad_information_policy,pcc_info", callback);
    }


    /**
     * The handler passes the response to the callback as a raw JSONObject with no model mapping.
     */
    public void requestInvitedUserCount(final IJoypleResultCallback<JSONObject> callback) {
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleAccountAPI.INVITED_USER_COUNT)
                .method(HttpMethod.POST)
                .requestType(HttpRequestType.API)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestInvitedUserCount", callback));
    }


    /**
     * Sends the comma-separated scope and this device's id. On success it caches the profile and
     * updates the guest and email preferences. It then registers the push token when a login user
     * key exists.
     */
    private void requestProfileWithScope(final Activity activity, String scope, final IJoypleResultCallback<JoypleProfile> callback) {
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleAccountAPI.PROFILE_URI)
                .method(HttpMethod.GET)
                .requestType(HttpRequestType.API)
                .addParameter("scope", scope)
                .addParameter("udid", DeviceUtilsManager.GetInstance().getDeviceId())
                .build();

        // The progress indicator is shown before the call and hidden first thing in the response
        // callback, on success and failure alike.
        JoypleLoadingManager.GetInstance().showProgress(activity);
        JoypleHttpCall.call(request, new ServerResponseHandlerWithJoypleObject<>(TAG + "requestProfileWithScope", new IJoypleResultCallback<JoypleProfile>() {
            @Override
            public void onResult(JoypleResult<JoypleProfile> result) {
                JoypleLoadingManager.GetInstance().hideProgress(activity);
                if (result.isSuccess()) {
                    // Must be stored before saveIsGuest and saveEmail run, because both read the
                    // profile back from JoypleData rather than from the result.
                    JoypleData.getInstance().castAndStoreJoypleObject(result.getContent());

                    saveIsGuest(activity);
                    saveEmail(activity);


                    final String ci = Profile.INSTANCE.getLoginUserKey();
                    // Ad-id setup and push token registration are skipped when the login user key
                    // is empty; the push registration result is ignored.
                    if (!ObjectUtils.isEmpty(ci)) {
                        JoypleGameInfoManager.GetInstance().settingGoogleAdid(ci);
                        JoypleMessageService
                                .getInstance()
                                .requestRegisterPushToken(activity, ci, pushResult -> null);
                    }

                }

                // The caller gets the original result on both paths, after any caching has
                // happened.
                callback.onResult(result);
            }
        }, JoypleProfile.class));
    }


    /**
     * Stores true only when no service is both connected (isConnected() == 1) and of a type other
     * than "guest". For example, [guest connected, joyple not connected] gives true, and [joyple
     * connected] gives false. A missing profile or service list stores false, but an empty,
     * non-null list stores true because the loop never clears the flag.
     */
    private void saveIsGuest(Context context) {
        JoypleProfile profile = JoypleData.getInstance().getProfile();

        if (profile == null) {
            JoypleSharedPreferenceManager.setIsGuest(context, false);
            return;
        }

        List<JoypleService> services = profile.getServices();

        if (services == null) {
            JoypleSharedPreferenceManager.setIsGuest(context, false);
            return;
        }

        boolean isGuest = true;
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).isConnected() == 1 && !services.get(i).getServiceType().equals("guest")) {
                isGuest = false;
                break;
            }
        }

        JoypleSharedPreferenceManager.setIsGuest(context, isGuest);
    }

    
    /**
     * Writes the service id of each "joyple" service as the login email without checking whether
     * it is connected. With several such entries the last one wins. With none, the stored value is
     * left unchanged.
     */
    private void saveEmail(Context context) {
        JoypleProfile profile = JoypleData.getInstance().getProfile();

        if (profile == null) {
            return;
        }

        List<JoypleService> services = profile.getServices();

        if (services == null) {
            return;
        }

        for (JoypleService service : services) {
            if (service.getServiceType().equals("joyple")) {
                JoypleSharedPreferenceManager.setLoginEmail(context, service.getServiceId());
            }
        }
    }
    
    
    /**
     * Reaches Firebase Analytics through reflection, so the SDK does not have to be on the
     * classpath. If the class or its methods are missing, the exception is caught and only logged
     * at debug level. Otherwise it sets the "userkey" and "game_character_id" user properties.
     */
    private void sendFifebaseAnalytics(Context context, JoypleGameCharacter character) {
        try {
            Class<?> firebaseAnalytics = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Method getInstance = firebaseAnalytics.getDeclaredMethod("getInstance", Context.class);
            Object fbaInstance = getInstance.invoke(null, context);
            Method setUserProperty = firebaseAnalytics.getDeclaredMethod("setUserProperty", String.class, String.class);
            setUserProperty.invoke(fbaInstance, "userkey", JoypleGameInfoManager.GetInstance().getFirebaseAnalyticsUserKey());
            setUserProperty.invoke(fbaInstance, "game_character_id", character.getCharacterId());

        } catch (Exception ex) {
            JoypleLogger.d(ex.getMessage());
        }
    }


    /**
     * On success it clears the cached current character, but only when that character has the
     * deleted id. Other characters leave the cache alone.
     */
    public void requestDeleteGameCharacter(String characterId, final IJoypleResultCallback<Void> callback) {
        JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleAccountAPI.DELETE_GAME_CHARACTER_INFO_URI)
                .method(HttpMethod.POST)
                .requestType(HttpRequestType.API)
                .addParameter("character_id", characterId)
                .build();

        JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestDeleteGameCharacter", new IJoypleResultCallback() {
            @Override
            public void onResult(JoypleResult result) {
                if (!result.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(result));
                    return;
                }

                JoypleGameCharacter character = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();

                if (character != null) {
                    if (character.getCharacterId().equals(characterId)) {
                        JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(null);
                    }
                }

                callback.onResult(JoypleResult.GetSuccessResult());
                return;
            }
        }));
    }
}
