/*
 * Opens the account main activity, loaded by class name, from a host Activity through two entry
 * points that share one re-entry flag. The first shows progress and requests the profile, and only
 * on success launches the activity for the account-settings screen with request code 15002. The
 * second launches at once through ActivityResultHelper and turns the result code into a
 * JoypleSession state for the caller's callback. Both set the static backgroundImage before
 * starting the activity, and mainFlag stays set until a failure or result handler clears it.
 */
package com.galvano.platform.account.api.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.galvano.android.utils.JoypleLogger;
import com.galvano.platform.ActivityResultHelper;
import com.galvano.platform.JR;
import com.galvano.platform.JoypleUtil;
import com.galvano.platform.account.api.JoypleEvent;
import com.galvano.platform.account.api.JoypleEventReceiver;
import com.galvano.platform.account.api.Profile;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.JoypleUIType;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.ui.common.GalvanoViewEventListener;

import org.json.JSONObject;

public class Application {
    private static final String TAG = "[Application] ";

    /**
     * Guards each read and write of mainFlag in this class, so the check-then-set in both main
     * overloads is atomic and two concurrent callers cannot both pass it.
     */
    private static final Object LOCK = new Object();
    /**
     * While true, any further call to either main overload returns at once and does nothing;
     * onFailedEvent clears it in the profile path and the result listener clears it in the direct
     * path.
     */
    public static boolean mainFlag = false;

    /**
     * Resolved with Class.forName at launch; when no such class exists, ClassNotFoundException is
     * caught and the UI flag and progress are reset instead of launching.
     */
    public static final String JOYPLE_MAIN_ACTIVITY = "com.galvano.platform.account.ui.JoypleMainActivity";
    /**
     * Bundle key for encoded image bytes; when present, the profile path decodes them with
     * BitmapFactory instead of blurring the current screen.
     */
    public static final String JOYPLE_BLUR_IMAGE = "joyple_blur_image";

    /**
     * 프로필 요청 후 계정관리 UI 호출
     */
    private static void requestGalvanoLogin(final Activity activity, final Bundle... options) {

        // The launch happens only inside this receiver, after Profile.requestProfile reports back,
        // so a failed profile request never opens the activity.
        final JoypleEventReceiver receiver = new JoypleEventReceiver() {

            @Override
            public void onSuccessEvent(JoypleEvent event, JSONObject dataObject) {
                // 조이플 통신이 성공함.

                try {
                    Joyple.getInstance().setIsJoypleUI(true);
                    Intent intent = new Intent(activity, Class.forName(JOYPLE_MAIN_ACTIVITY));

                    // Only the first varargs bundle is used, and with none an empty Bundle is
                    // created; when one is given, the caller's own bundle receives the UI-type
                    // entry below.
                    Bundle opt = new Bundle();
                    if (options != null && options.length != 0) {
                        opt = options[0];
                    }
                    // Picks the account-settings screen through this extra; the direct main
                    // overload does not set it.
                    opt.putInt("joyple_main_ui_type", JoypleUIType.ACCOUNT_SETTING_UI.getLoginUIType());

                    byte[] barr = opt.getByteArray(JOYPLE_BLUR_IMAGE);

                    // Without image bytes, a blur of the current activity is computed with
                    // argument 15; with bytes, the whole array is decoded from offset 0 to its
                    // full length.
                    if (barr == null) {
                        backgroundImage = JoypleUtil.getBackgroundWithBlur(activity, 15);
                    }
                    else {
                        backgroundImage = BitmapFactory.decodeByteArray(barr, 0, barr.length);
                    }

                    intent.putExtras(opt);

                    // Started on the activity itself with request code 15002, so the result
                    // arrives in that activity's onActivityResult, not in a listener here.
                    activity.startActivityForResult(intent, 15002);

                } catch (ClassNotFoundException e) {
                    // Undoes the setIsJoypleUI(true) above and hides the progress that main
                    // showed.
                    e.printStackTrace();
                    Joyple.getInstance().setIsJoypleUI(false);
                    Joyple.getInstance().hideProgress();
                }
            }

            @Override
            public void onFailedEvent(JoypleEvent event, int exceptionType, String errorCode, int arg) {
                // Hides the progress from main and clears mainFlag so a later main call can run;
                // the localized default error text is only logged, not shown.
                Joyple.getInstance().setIsJoypleUI(false);
                Joyple.getInstance().hideProgress();
                synchronized (LOCK) {
                    mainFlag = false;
                }

                String errorMsg = activity.getResources().getString(JR.string("ui_main_default_error"));
                JoypleLogger.d(TAG + "Couldn't move to joyple main, session has been closed. errorCode = %s, errorType = %d, errorMessage = %s, arg = %d", errorCode, exceptionType, errorMsg, arg);
            }
        };

        Profile.requestProfile(receiver);
    }

    // 조이플 유저 동의 프로세스를 위한 Background 이미지
    public static Bitmap backgroundImage = null;

    /**
     * Profile-first entry: returns if a launch is already in progress, otherwise shows progress
     * and hands off to requestGalvanoLogin.
     */
    public static void main(Activity activity, final Bundle... options) {

        synchronized (LOCK) {
            if (mainFlag) {
                return;
            }
            mainFlag = true;
        }

        Joyple.getInstance().showProgress(activity);

        // 계정관리 UI 호출
        requestGalvanoLogin(activity, options);
    }

    /**
     * Direct entry with no profile request and no progress indicator; a null options bundle
     * becomes an empty one, which has no image bytes, so a screen blur is computed.
     */
    public static void main(Activity activity, Bundle options, final JoypleSession.JoypleStatusCallback authorizationCallback) {
        synchronized (LOCK) {
            if (mainFlag) {
                return;
            }
            mainFlag = true;
        }

        try {
            Joyple.getInstance().setIsJoypleUI(true);
            Intent intent = new Intent(activity, Class.forName(JOYPLE_MAIN_ACTIVITY));

            Bundle opt = new Bundle();
            if (options != null) opt = options;

            byte[] encodeByte = opt.getByteArray(JOYPLE_BLUR_IMAGE);

            // Unlike the profile path, supplied image bytes are not decoded here; backgroundImage
            // is set to null instead.
            if (encodeByte == null) {
                backgroundImage = JoypleUtil.getBackgroundWithBlur(activity, 15);
            } else {
                backgroundImage = null;
            }
            intent.putExtras(opt);

            // The listener below is where this path clears mainFlag and reports to
            // authorizationCallback.
            ActivityResultHelper.startActivityForResult(activity, 15002, intent, new ActivityResultHelper.ActivityResultListener() {

                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    // Flags are reset before dispatch for every result code, including codes that
                    // trigger no callback.
                    Joyple.getInstance().setIsJoypleUI(false);

                    synchronized (LOCK) {
                        mainFlag = false;
                    }

                    // 15010 reports OPEN, 15011 reports OPEN directly or after click-wrap
                    // agreement, 15012 reports ACCESS_FAILED with USER_LOGIN_CANCELED, and any
                    // other code calls nothing; each callback is skipped when
                    // authorizationCallback is null.
                    if (resultCode == 15010) {
                        if (authorizationCallback != null) {
                            authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.OPEN, null);
                        }
                    } else if (resultCode == 15011) {
                        if (Joyple.getInstance().getIsAutoClickWrap() == false) {
                            if (authorizationCallback != null) {
                                authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.OPEN, null);
                            }
                        } else {
                            // With auto click-wrap on, OPEN is reported only when the view sends
                            // SUCCESS_AGREEMENT; any other event leaves the callback uncalled.
                            Joyple.getInstance().showClickWrap(activity, new GalvanoViewEventListener() {
                                @Override
                                public void onReceiveEvent(GalvanoViewEvent event) {
                                    if (event.equals(GalvanoViewEvent.SUCCESS_AGREEMENT)) {
                                        if (authorizationCallback != null) {
                                            authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.OPEN, null);
                                        }
                                    }
                                }
                            });
                        }
                    } else if (resultCode == 15012) {
                        if (authorizationCallback != null) {
                            authorizationCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED, JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.USER_LOGIN_CANCELED));
                        }
                    } else {
                        // no op
                        return;
                    }
                }
            });

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Joyple.getInstance().setIsJoypleUI(false);
            Joyple.getInstance().hideProgress();
        }
    }
}
