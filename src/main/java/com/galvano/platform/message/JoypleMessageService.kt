/*
 * Manages push messaging for the SDK. It obtains an FCM registration token, shows local
 * notifications or schedules them through AlarmManager, and calls the push server to register
 * tokens, read and write push status, and record ad-push consent. initialize starts the token
 * request, and the token lands in _registrationId from either the FirebaseMessaging callback or
 * onReceiveResult; requestRegisterPushToken reads it later and fails with -500 until a token has
 * arrived. Push settings take one of two paths: the plain push-status endpoints when the game
 * language is not ko or a custom user key is set, otherwise user policies followed by the ad-push
 * endpoint. The last registered user key and token are kept as JSON under push_info, so an
 * identical registration is not sent twice.
 */
package com.galvano.platform.message

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.galvano.platform.account.net.Profile
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.internal.net.JoypleHttpCall
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.ServerResponseHandler
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.policy.model.JoypleCheckUserPolicyResult
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.common.utils.ApplicationUtils
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils
import com.galvano.platform.common.utils.ObjectUtils
import com.galvano.platform.message.internal.JoypleNotificationHandler
import com.galvano.platform.message.internal.RegistrationResultReceiver
import com.galvano.platform.message.local.JoypleLocalPushReceiver
import com.galvano.platform.message.model.AdPushInfo
import com.galvano.platform.message.model.JoyplePushMessage
import com.galvano.platform.message.model.PushSettingInfo
import com.galvano.platform.message.model.PushStatus
import com.galvano.platform.message.model.PushStatusInfo
import com.galvano.platform.message.model.PushType
import com.galvano.platform.message.model.RegistrationID
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Receives registration results through IRegistrationReceiver; the shared object comes from
 * instance or getInstance, and the fields below hold mutable state that every method reads and
 * writes directly.
 */
class JoypleMessageService : RegistrationResultReceiver.IRegistrationReceiver {
    /**
     * Holds the current FCM token. It stays empty until a token arrives, and the registrationID
     * getter turns empty into null.
     */
    private var _registrationId: String = ""
    /**
     * Set by setPushUserKey. When it is non-empty it replaces the logged-in user key in the
     * push-status calls, and it also forces the push setting methods onto the non-policy path.
     */
    private var _customUserKey: String? = null
    private var _receiver: RegistrationResultReceiver? = null
    /**
     * Guards initialize so that the receiver is built and FCM started only once. startFCMService
     * resets it to false when FCM is unavailable, so a later initialize tries again.
     */
    private var _receiverRegistered = false
    private var _pushAvailable = false

    companion object {
        /**
         * Bundle key that onReceiveResult reads to get a token delivered through the receiver.
         */
        const val PROPERTY_REG_ID = "registration_id"
        const val PROPERTY_SERVICE_TAG = "service_tag"
        /**
         * Preference key for a JSON object with userkey and push_token from the last successful
         * registration.
         */
        private const val PUSH_INFO = "push_info"
        private val TAG : String = JoypleUtil.GetClassTagName(JoypleMessageService::class.java)

        /**
         * The JvmName makes the Java getter instance() instead of getInstance(), which avoids a
         * JVM signature clash with the explicit getInstance function below.
         */
        @get:JvmName("instance")
        val instance: JoypleMessageService by lazy { JoypleMessageService() }

        // The Java form, which Kotlin callers use too.
        @JvmStatic
        fun getInstance(): JoypleMessageService = instance
    }

    /**
     * Returns true only when all of these hold: the Google and FCM libraries are present, Play
     * services report SUCCESS, the c2dm RECEIVE permission checks out, and at least one service in
     * this package handles the messaging event. When several services match, it throws if any of
     * their class names contains push.fcm.
     */
    private fun isFCMAvailableServices(context: Context): Boolean{
        if (!ApplicationUtils.existsGoogleLib() || !ApplicationUtils.existsFCMLib()) {
            return false
        }

        // Any Play services state other than SUCCESS, such as missing or needing an update,
        // disables FCM for this run.
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return false
        }

        val pm = context.packageManager
        val list: MutableList<String> = ArrayList()
        list.add("com.google.android.c2dm.permission.RECEIVE")
        val checkPermissionsResult = DeviceUtilsManager.isValidPermissions(context, list)
        JoypleLogger.d(TAG + " CheckPermissionsResult : " + checkPermissionsResult)
        if (!checkPermissionsResult) {
            return false
        }

        // The package name is added as a category, so the query returns only the messaging
        // services declared for this app.
        val fcmIntent = Intent("com.google.firebase.MESSAGING_EVENT")
        fcmIntent.addCategory(context.packageName)
        val fcmIntentServices = pm.queryIntentServices(fcmIntent, 0)

        return when {
            fcmIntentServices.isEmpty() -> {
                JoypleLogger.d("$TAG FCM Intent Service not set. : $fcmIntent")
                false
            }
            // Two matching services whose names do not contain push.fcm still give true; one match
            // named with push.fcm throws instead.
            fcmIntentServices.size > 1 -> {
                JoypleLogger.d("$TAG Multiple FCM Intent Service is set.!!!!!!!!")
                for (serviceInfo in fcmIntentServices) {
                    if (serviceInfo.serviceInfo.name.contains("push.fcm")) {
                        val errorMessage =
                            "JoypleSDK does not allow ${serviceInfo.serviceInfo.name}. Delete that value from AndroidManifest.xml"
                        JoypleLogger.d("$TAG$errorMessage")
                        // This throw happens outside the try in startFCMService, so it propagates
                        // out of initialize. _receiverRegistered has already been set to true, so
                        // a later initialize does not retry.
                        throw RuntimeException(errorMessage)
                    }
                }
                true
            }
            else -> true
        }
    }

    /**
     * Makes sure the default FirebaseApp exists before asking FirebaseMessaging for a token,
     * because FirebaseMessaging.getInstance works on the default app.
     */
    private fun startFCMService(context: Context){
        if (!isFCMAvailableServices(context)){
            JoypleLogger.d("$TAG FCM service is not available!")

            // Clears the flag so a later initialize call can try again.
            _receiverRegistered = false

            return
        }

        try {
            var isDefaultApp = false

            // Looks for an app with the default name and calls initializeApp only when none
            // matches, because initializing the default app a second time throws.
            val apps = FirebaseApp.getApps(context)
            if (apps.isNotEmpty()) {
                for (app in apps) {
                    if (app.name == FirebaseApp.DEFAULT_APP_NAME) {
                        isDefaultApp = true
                    }
                }
            }

            if (!isDefaultApp) {
                FirebaseApp.initializeApp(context)
            }

            // The token arrives asynchronously. Until this listener runs, _registrationId keeps
            // its old value, so a caller that reads it right after initialize may still find it
            // empty. Task failures are only logged.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    JoypleLogger.d("$TAG${task.exception}")
                    return@addOnCompleteListener
                }

                val token = task.result

                // A null or empty result leaves the previous token in place.
                if (!ObjectUtils.isEmpty(token)) {
                    _registrationId = token!!

                    JoypleLogger.d("FCM Token : $token")
                }
            }
        } catch (e: Exception) {
            JoypleLogger.d("$TAG FirebaseApp init failed!!!")
            e.printStackTrace()
        }
    }

    /**
     * Builds the result receiver with a Handler on the main looper, points it at this object, and
     * then starts FCM. Repeated calls do nothing while _receiverRegistered is true.
     */
    fun initialize(activity: Activity){
        if (!_receiverRegistered){
            _receiver = RegistrationResultReceiver(Handler(Looper.getMainLooper()))
            _receiver?.setReceiver(this)

            // Set before startFCMService runs, which clears it again if FCM is unavailable.
            _receiverRegistered = true

            startFCMService(activity)
        }
    }

    /**
     * Null while no token is known; otherwise the token tagged as FCM.
     */
    val registrationID: RegistrationID?
        get() = if (ObjectUtils.isEmpty(_registrationId)) null else RegistrationID(RegistrationID.TYPE.FCM, _registrationId)

    val receiver: RegistrationResultReceiver?
        get() = _receiver

    /**
     * Ignores every result until initialize has created _receiver. On RESULT_OK, a non-null token
     * in the bundle under PROPERTY_REG_ID replaces _registrationId. The other two handled codes
     * only log, and any other code is ignored.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        _receiver ?: return

        when (resultCode) {
            Activity.RESULT_OK -> {
                JoypleLogger.d("$TAG Registration is RESULT_OK")

                val regId = resultData?.getString(PROPERTY_REG_ID)
                if (regId != null) {
                    _registrationId = regId
                }
            }
            Activity.RESULT_CANCELED -> JoypleLogger.d("$TAG Registration from FCM RESULT_CANCELED.")
            1 -> JoypleLogger.d("$TAG Registration from FCM was null or empty.")
        }
    }

    /**
     * Only stores the icon and color names in shared preferences; nothing is resolved or checked
     * here.
     */
    fun setNotificationIconStyle(context: Context, iconName: String?, colorName: String?) {
        JoypleSharedPreferenceManager.setNotificationIconName(context, iconName, colorName)
    }

    /**
     * A null or empty key makes the push-status calls fall back to the logged-in user key.
     */
    fun setPushUserKey(userKey: String?) {
        _customUserKey = userKey
    }

    /**
     * Cancels each ID that sendLocalPush recorded for a scheduled push; each cancelLocalPush call
     * also removes its ID from storage.
     */
    fun cancelAllLocalPush(context: Context) {
        for (id in JoypleSharedPreferenceManager.getLocalPushEventIDs(context)) {
            cancelLocalPush(context, id)
        }
    }

    fun cancelLocalPush(context: Context, id: Int) {
        // Must match the intent scheduled in sendLocalPush, which carries no action
        val intent = Intent()
        intent.setClass(context, JoypleLocalPushReceiver::class.java)
        // PendingIntent matching ignores extras, so this bare intent with the same id and receiver
        // class resolves to the PendingIntent that holds the alarm.
        val sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?)?.cancel(sender)

        // The ID is removed from storage even if no alarm was pending for it.
        JoypleSharedPreferenceManager.removeLocalPushEventID(context, id)
    }

    /**
     * Builds the notification bundle, then either shows it now or schedules it. delay is in
     * seconds. The id doubles as the PendingIntent request code, so scheduling the same id again
     * replaces the earlier alarm, and FLAG_UPDATE_CURRENT swaps in the new extras.
     */
    fun sendLocalPush(context: Context, id: Int,
                      isJoypleIcon: Boolean,
                      delay: Long,
                      title: String?, desc: String?) {
        val bundle = Bundle()
        // The display type is 1 when isJoypleIcon is true and 2 otherwise.
        bundle.putInt(JoyplePushMessage.DISPLAY_TYPE_TAG, if (isJoypleIcon) 1 else 2)
        bundle.putString(JoyplePushMessage.TITLE_TAG, title)
        bundle.putString(JoyplePushMessage.MESSAGE_TAG, desc)
        bundle.putInt("local_push_event_id", id)

        // A delay of zero or less skips the alarm and hands the message straight to the
        // notification handler, so this ID is never recorded.
        if (delay <= 0) {
            val pushMessage = JoyplePushMessage(context, bundle)
            JoypleNotificationHandler.GetInstance().onReceive(context, pushMessage)
            return
        }

        val intent = Intent(context, JoypleLocalPushReceiver::class.java)
        intent.putExtras(bundle)
        val pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        alarmManager?.let {
            try {
                // Trigger time is wall-clock milliseconds. For example, a delay of 90 fires 90,000
                // ms from now. Without exact-alarm permission an inexact alarm is set instead.
                // Other failures are only logged.
                it.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pendingIntent)
            } catch (e: SecurityException) {
                it.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pendingIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Recorded only for scheduled pushes so that cancelAllLocalPush can find them later.
        JoypleSharedPreferenceManager.addLocalPushEventID(context, id)
    }

    /**
     * Reports the ad and night push states. With a non-ko language or a custom key, the ad state
     * comes from the push-status server and night push is always Hide. Otherwise, user policies
     * decide: AD gives ShowAndActive when agreed and ShowAndDeactive when disagreed or missing,
     * and NIGHT_PUSH maps the same way but gives Hide when missing. For example, a policy list
     * holding only an agreed AD gives ShowAndActive and Hide.
     */
    fun requestPushSettingInfo(activity: Activity, requestResultListener: (JoypleResult<PushStatusInfo>) -> Unit) {
        // The language check ignores case, so KO and ko both lead to the policy path.
        if (!JoypleGameInfoManager.GetInstance().joypleLanguage.equals("ko", true) || !ObjectUtils.isEmpty(_customUserKey)) {
            requestPushStatus { result ->
                if (!result.isSuccess) {
                    JoypleResult.onError(requestResultListener, result)
                    return@requestPushStatus
                }

                // Null content falls back to ShowAndDeactive.
                val pushStatus = result.content ?: PushStatus.ShowAndDeactive
                JoypleResult.onSuccess(requestResultListener, PushStatusInfo(pushStatus, PushStatus.Hide))
            }

            return
        }

        JoyplePolicyManager.GetInstance().checkUserPolicy(activity) { result ->
            if (!result.isSuccess) {
                JoypleResult.onError(requestResultListener, result)
                return@checkUserPolicy
            }

            val joypleUserPolicyInfoList: List<JoypleUserPolicyInfo>? =
                (result.content as? JoypleCheckUserPolicyResult)?.joypleUserPolicyInfoList
            // Content that is not a JoypleCheckUserPolicyResult, or has no list, still counts as
            // success and returns the default states.
            if (joypleUserPolicyInfoList == null) {
                JoypleResult.onSuccess(requestResultListener, PushStatusInfo(PushStatus.ShowAndDeactive, PushStatus.Hide))
                return@checkUserPolicy
            }

            var adPushStatus = PushStatus.ShowAndDeactive
            val adPolicyInfo = joypleUserPolicyInfoList.find { it.type == PolicyType.AD }

            adPolicyInfo?.let {
                adPushStatus = if (it.isAgreePolicy) PushStatus.ShowAndActive else PushStatus.ShowAndDeactive
            }

            var nightPushStatus = PushStatus.Hide
            val nightPushPolicyInfo = joypleUserPolicyInfoList.find { it.type == PolicyType.NIGHT_PUSH }

            nightPushPolicyInfo?.let {
                nightPushStatus = if (it.isAgreePolicy) PushStatus.ShowAndActive else PushStatus.ShowAndDeactive
            }

            // Sends the policy-derived ad state to the ad-push endpoint without a toast. Its
            // result is discarded and does not delay the reply.
            updateAdPushStatus(activity, false, adPushStatus) { }

            JoypleResult.onSuccess(requestResultListener, PushStatusInfo(adPushStatus , nightPushStatus))
        }
    }

    /**
     * On the non-policy path only the AD entry matters, and it is written as push status; other
     * entries are ignored, and a list without AD succeeds without any request. On the policy path,
     * every entry becomes a user policy first, and then the AD entry, if present, goes to the
     * ad-push endpoint with its own toast flag.
     */
    fun updatePushSettingInfo(activity: Activity, pushSettingInfoList: List<PushSettingInfo>, requestResultListener: (JoypleResult<Void>) -> Unit) {
        if (!JoypleGameInfoManager.GetInstance().joypleLanguage.equals("ko", true) || !ObjectUtils.isEmpty(_customUserKey)) {
            val pushSettingInfo = pushSettingInfoList.find { it.pushType == PushType.AD}

            if (pushSettingInfo == null) {
                JoypleResult.onSuccess(requestResultListener)
                return
            }

            val pushStatus  = if (pushSettingInfo.isPushEnabled) PushStatus.ShowAndActive else PushStatus.ShowAndDeactive

            updatePushStatus(pushStatus) { result ->
                if (!result.isSuccess) {
                    JoypleResult.onError(requestResultListener, result)
                    return@updatePushStatus
                }

                JoypleResult.onSuccess(requestResultListener)
            }

            return
        }

        val joypleUserPolicyInfoList = ArrayList<JoypleUserPolicyInfo>(pushSettingInfoList.size)
        for (pushSettingInfo: PushSettingInfo in pushSettingInfoList) {
            // Every push type other than AD maps to NIGHT_PUSH.
            val policyType = when(pushSettingInfo.pushType) {
                PushType.AD -> PolicyType.AD
                else -> PolicyType.NIGHT_PUSH
            }

            joypleUserPolicyInfoList.add(JoypleUserPolicyInfo(policyType, pushSettingInfo.isPushEnabled))
        }

        JoyplePolicyManager.GetInstance().updateUserPolicy(activity, joypleUserPolicyInfoList) { result ->
            if (!result.isSuccess) {
                JoypleResult.onError(requestResultListener, result)
                return@updateUserPolicy
            }

            val pushSettingInfo = pushSettingInfoList.find { it.pushType == PushType.AD }
            if (pushSettingInfo == null) {
                JoypleResult.onSuccess(requestResultListener)
                return@updateUserPolicy
            }

            val pushStatus = if (pushSettingInfo.isPushEnabled) PushStatus.ShowAndActive else PushStatus.ShowAndDeactive
            // updateAdPushStatus also writes the general push status. The listener fires once the
            // ad-push call returns, without waiting for that second write.
            updateAdPushStatus(activity, pushSettingInfo.isToastEnabled, pushStatus) { updateAdPushStatusResult ->
                if (!updateAdPushStatusResult.isSuccess) {
                    JoypleResult.onError(requestResultListener, updateAdPushStatusResult)
                    return@updateAdPushStatus
                }

                JoypleResult.onSuccess(requestResultListener)
            }
        }
    }

    /**
     * Uses the custom user key when it is non-empty, and the logged-in key otherwise. With
     * neither, it fails with -540 and sends nothing.
     */
    fun requestPushStatus(requestResultListener: (JoypleResult<PushStatus>) -> Unit): Unit {
        val userKey = if (_customUserKey.isNullOrEmpty()) Profile.getLoginUserKey() else _customUserKey

        if (userKey.isNullOrEmpty()) {
            JoypleResult.onError(requestResultListener, -540, "UserKey is null!!!")
            return
        }

        requestPushStatus(userKey, requestResultListener)
    }

    /**
     * Sends a GET with the key and game code. A status of 2 maps to ShowAndDeactive. Any other
     * value, including a missing field (optInt gives 0) or null content, maps to ShowAndActive.
     */
    fun requestPushStatus(key: String?, requestResultListener: (JoypleResult<PushStatus>) -> Unit) {
        val param = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_PUSH_STATUS_API)
            .method(HttpMethod.GET)
            .addParameter("userkey", key)
            .addParameter("game_code", JoypleGameInfoManager.GetInstance().gameCode)
            .build()

        JoypleHttpCall.call(param, ServerResponseHandler(TAG + " requestPushStatus") { result ->
            if (!result.isSuccess) {
                JoypleResult.onError(requestResultListener, result)
                return@ServerResponseHandler
            }

            val statusCode = result.content?.optInt("status")

            val pushStatus: PushStatus = if (statusCode == 2) PushStatus.ShowAndDeactive else PushStatus.ShowAndActive
            JoypleResult.onSuccess(requestResultListener, pushStatus)
        })
    }

    /**
     * Resolves the key the same way as requestPushStatus and fails with -540 when no key is found.
     */
    fun  updatePushStatus(pushStatus: PushStatus,  requestResultListener: (JoypleResult<Void>) -> Unit) : Unit {
        val userKey = if (_customUserKey.isNullOrEmpty()) Profile.getLoginUserKey() else _customUserKey

        if (userKey.isNullOrEmpty()){
            JoypleResult.onError(requestResultListener, -540, "UserKey is null!!!")
            return
        }

        updatePushStatus(userKey, pushStatus, requestResultListener)
    }

    /**
     * Posts pushStatus.value as the status; on success the listener receives no content.
     */
    fun updatePushStatus(key: String?, pushStatus: PushStatus, requestResultListener: (JoypleResult<Void>) -> Unit){
        val param = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_PUSH_UPDATED_STATUS_API)
            .method(HttpMethod.POST)
            .addParameter("userkey", key)
            .addParameter("game_code", JoypleGameInfoManager.GetInstance().gameCode)
            .addParameter("status", pushStatus.value)
            .build()

        JoypleHttpCall.call(param, ServerResponseHandler(TAG + " UpdatePushStatus") { result ->
            if (!result.isSuccess) {
                JoypleResult.onError(requestResultListener, result)
                return@ServerResponseHandler
            }

            JoypleResult.onSuccess(requestResultListener)
        })
    }

    /**
     * Uses the same endpoint as updatePushStatus, but the status is fixed at 1 and the key is sent
     * as given without any empty check.
     */
    fun updatePushStatusWithLogout(key: String?, requestResultListener: (JoypleResult<Void>) -> Unit) {
        val param = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_PUSH_UPDATED_STATUS_API)
            .method(HttpMethod.POST)
            .addParameter("userkey", key)
            .addParameter("game_code", JoypleGameInfoManager.GetInstance().gameCode)
            .addParameter("status", 1)
            .build()

        JoypleHttpCall.call(param, ServerResponseHandler(TAG + " UpdatePushStatusWithLogout") { result ->
            if (!result.isSuccess) {
                JoypleResult.onError(requestResultListener, result)
                return@ServerResponseHandler
            }

            JoypleResult.onSuccess(requestResultListener)
        })
    }

    /**
     * Reads the token held in _registrationId at call time. With no token yet, it fails with -500
     * and sends nothing.
     */
    fun requestRegisterPushToken(activity: Activity, key: String?, requestResultListener: (JoypleResult<Void>) -> Unit) {
        _pushAvailable = true
        val regID = _registrationId

        if (TextUtils.isEmpty(regID)) {
            JoypleLogger.d(TAG + "%s", "FCM RegId is NULL!")
            JoypleResult.onError(requestResultListener, -500, "FCM RegId is NULL!")
            _pushAvailable = false

            return
        }

        requestRegisterPushToken(activity, key, regID, requestResultListener)
    }

    /**
     * Posts the key, token, game code, market code, mcc and language. Only a successful reply
     * stores the pair in push_info; a failed request leaves the previous record, so the next
     * attempt sends again.
     */
    fun requestRegisterPushToken(activity: Activity, key: String?, token: String?, requestResultListener: (JoypleResult<Void>) -> Unit) {
        // The user and token last registered (push_info, cleared at logout) are not sent again.
        if (isDuplicatePushInfo(activity, key, token)) {
            JoypleResult.onSuccess(requestResultListener)
            return
        }

        val param = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_PUSH_SETTING_API)
            .method(HttpMethod.POST)
            .addParameter("userkey", key)
            .addParameter("game_code", JoypleGameInfoManager.GetInstance().gameCode)
            .addParameter("market", JoypleGameInfoManager.GetInstance().market.getMarketCode(false))
            .addParameter("token", token)
            .addParameter("mcc", DeviceUtilsManager.getMcc(activity))
            .addParameter("lan", JoypleGameInfoManager.GetInstance().joypleLanguage)
            .build()

        JoypleHttpCall.call(param, ServerResponseHandler(TAG + " RequestRegisterPushToken") { result ->
            if (!result.isSuccess) {
                JoypleResult.onError(requestResultListener, result)
                return@ServerResponseHandler
            }

            savePushInfo(activity, key, token)
            JoypleResult.onSuccess(requestResultListener)
        })
    }

    /**
     * Sends the title and body for the user key list string exactly as given, all in one request.
     */
    fun  requestSendMessage(user_key_list: String?, title: String?, body: String?,  requestResultListener: (JoypleResult<Void>) -> Unit) : Unit {
        val param = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_PUSH_EACH_SEND_API)
            .method(HttpMethod.POST)
            .addParameter("userkey_list", user_key_list)
            .addParameter("game_code", JoypleGameInfoManager.GetInstance().gameCode)
            .addParameter("title", title)
            .addParameter("body", body)
            .build()

        JoypleHttpCall.call(param, ServerResponseHandler(TAG + " requestSendMessage") { result ->
            if (!result.isSuccess) {
                JoypleResult.onError(requestResultListener, result)
                return@ServerResponseHandler
            }

            JoypleResult.onSuccess(requestResultListener)
        })
    }

    /**
     * Reports ad push as on with location type regularly, using the authorization request type. It
     * needs a logged-in key (a custom key is not used), does nothing without one, and ignores the
     * response.
     */
    fun updateAdPushStatusByRegularly() {
        val userKey: String? = Profile.getLoginUserKey()

        if (TextUtils.isEmpty(userKey)) {
            JoypleLogger.d("$TAG UserKey is null")
            return
        }

        val param = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_AD_PUSH_UPDATED_STATUS_API)
            .method(HttpMethod.POST)
            .requestType(HttpRequestType.AUTHORIZATION)
            .addParameter("status","on")
            .addParameter("time_type","ad")
            .addParameter("location_type","regularly")
            .build()

        JoypleHttpCall.call(param, ServerResponseHandler("$TAG requestSendMessage") { })
    }

    /**
     * Sends on for ShowAndActive and off for every other status, with location type
     * in_game_action. It always uses the logged-in key and fails with -540 without one. On success
     * it may show a toast, writes the general push status without waiting for it, and returns the
     * parsed AdPushInfo, or null when the response has no content.
     */
    fun  updateAdPushStatus(activity: Activity, isShowToast: Boolean, pushStatus: PushStatus,  requestResultListener: (JoypleResult<AdPushInfo>) -> Unit) : Unit  {
        val userKey: String? = Profile.getLoginUserKey()

        if (TextUtils.isEmpty(userKey)) {
            JoypleLogger.d("${TAG}UserKey is null")
            JoypleResult.onError(requestResultListener, -540, "UserKey is null!!!")
            return
        }

        val param = JoypleHttpRequest.Builder(JoypleMessageAPI.GALVANO_AD_PUSH_UPDATED_STATUS_API)
            .method(HttpMethod.POST)
            .requestType(HttpRequestType.AUTHORIZATION)
            .addParameter("status", if (pushStatus ==  PushStatus.ShowAndActive) "on" else "off")
            .addParameter("time_type", "ad")
            .addParameter("location_type", "in_game_action")
            .build()

        JoypleHttpCall.call(param, ServerResponseHandler("$TAG requestSendMessage") { result ->
            if (!result.isSuccess) {
                JoypleResult.onError(requestResultListener, result)
                return@ServerResponseHandler
            }

            val resultJSON = result.content
            val pushInfo = if (resultJSON == null) null else AdPushInfo(resultJSON)

            // A toast needs both the flag and a parsed response. runOnUiThread puts it on the
            // activity's main thread, and the first line depends on pushStatus, followed by the
            // change date in parentheses.
            if (isShowToast && pushInfo != null) {
                activity.runOnUiThread {
                    val builder = StringBuilder()

                    if (pushStatus ==  PushStatus.ShowAndActive) {
                        builder.append("광고성 정보 알림 수신 동의가 처리되었습니다.\n(")
                    } else {
                        builder.append("광고성 정보 알림 수신 동의가 철회되었습니다.\n(")
                    }

                    builder.append(timeStampToDate(pushInfo.changedTime)).append(")")
                    MessageUtils.toast(activity, builder.toString())
                }
            }

            // The result of this write is dropped, and success is reported whatever it returns.
            updatePushStatus(pushStatus, requestResultListener = { })

            JoypleResult.onSuccess(requestResultListener, pushInfo)
        })
    }

    /**
     * Treats time as seconds since the epoch, so 1,700,000,000 becomes 1,700,000,000,000 ms. The
     * date is formatted with the Korean locale pattern in the device's default time zone.
     */
    private fun timeStampToDate(time: Long): String {
        val format = SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA)
        val date = Date(time * 1000)

        return format.format(date)
    }

    /**
     * Returns true only when push_info exists and both stored fields equal the arguments. A
     * missing record, malformed JSON or any exception gives false, which leads to a fresh
     * registration. A missing field reads back as an empty string, so a null argument does not
     * match it.
     */
    private fun isDuplicatePushInfo(context: Context, userKey: String?, regId: String?): Boolean {
        try {
            val commonPref: SharedPreferences = JoypleSharedPreferenceManager.getCommonPreferences(context)
            val pushInfo = commonPref.getString(PUSH_INFO, "")

            if (TextUtils.isEmpty(pushInfo)) {
                return false
            }

            val jsonPushInfo = JSONObject(pushInfo)
            val oldUserKey = jsonPushInfo.optString("userkey")
            val oldRegID = jsonPushInfo.optString("push_token")

            if (TextUtils.equals(userKey, oldUserKey) && TextUtils.equals(regId, oldRegID)) {
                return true
            }
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * Removes the last registration record, so the next registration is sent again even for the
     * same user and token. Exceptions are swallowed.
     */
    fun pushInfoClear(context: Context) {
        try {
            val commonPref = JoypleSharedPreferenceManager.getCommonPreferences(context)
            val editor = commonPref.edit()
            editor.remove(PUSH_INFO)
            editor.apply()
        } catch (e: Exception) {
        }
    }

    /**
     * Overwrites push_info with this pair. JSONObject.put drops a field whose value is null, and
     * the field then reads back as empty through optString. Exceptions are swallowed, in which
     * case nothing is saved.
     */
    private fun savePushInfo(context: Context, userKey: String?, regID: String?) {
        try {
            val commonPref = JoypleSharedPreferenceManager.getCommonPreferences(context)
            val jsonPushInfo = JSONObject()
            jsonPushInfo.put("userkey", userKey)
            jsonPushInfo.put("push_token", regID)

            val editor = commonPref.edit()
            editor.putString(PUSH_INFO, jsonPushInfo.toString())
            editor.apply()
        } catch (e: Exception) {
        }
    }
}
