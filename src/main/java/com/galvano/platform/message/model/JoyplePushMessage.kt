package com.galvano.platform.message.model

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger

class JoyplePushMessage(context: Context, mBundle: Bundle?) {
    private val mContext: Context
    private val mBundle: Bundle?
    private val mSmallIcon: String
    private val mLargeIcon: String
    /**
     * 푸쉬 버튼 이벤트 실행 시에 설정된 이벤트 도달
     */
    val appPendingIntent: PendingIntent?
        get() {
            var launchIntent: Intent? =
                mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName())
            launchIntent?.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            try {
                // Request code 0 with FLAG_UPDATE_CURRENT means every message shares and
                // overwrites one PendingIntent. Any failure, such as a missing launch intent,
                // yields null.
                return PendingIntent.getActivity(
                    mContext,
                    0,
                    launchIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } catch (e: Exception) {
                return null
            }
        }

    /**
     * 콘텐츠 내용
     *
     * @return content
     */
    val content: String
        get() {
            var content = mBundle?.getString(MESSAGE_TAG, "")
            // An empty or missing "body" falls back to the "msg" key.
            if (TextUtils.isEmpty(content)) { // check old data
                content = mBundle?.getString(MESSAGE_GCM_TAG, "")
            }
            return content ?: ""
        }

    /**
     * 콘텐츠 제목
     *
     * @return title
     */
    val title: String
        get() {
            val title = mBundle?.getString(TITLE_TAG, "")
            return title ?: ""
        }

    /**
     * 콘텐츠 캡션
     *
     * @return caption
     */
    val captionUrl: String
        get() {
            val caption = mBundle?.getString(CAPTION_TAG, "")
            return caption ?: ""
        }

    /**
     * get notification id
     *
     */
    val notificationId: Int
        get() = System.currentTimeMillis().toInt()

    /**
     * push 이미지 작은 아이콘 리소스 아이디 반환
     *
     */
    val smallIconResId: Int
        get() {
            // An empty name or an unresolved drawable (getIdentifier returns 0) falls back to the
            // app icon.
            if (TextUtils.isEmpty(mSmallIcon)) return mContext.getApplicationInfo().icon
            val iconId = mContext.getResources()
                .getIdentifier(mSmallIcon, "drawable", mContext.getPackageName())
            return if (iconId > 0) iconId else mContext.getApplicationInfo().icon
        }

    /**
     * push 이미지 큰 아이콘 리소스 아이디 반환
     *
     */
    val largeIconResId: Int
        get() {
            if (TextUtils.isEmpty(mLargeIcon)) return mContext.getApplicationInfo().icon
            val iconId = mContext.getResources()
                .getIdentifier(mLargeIcon, "drawable", mContext.getPackageName())
            return if (iconId > 0) iconId else mContext.getApplicationInfo().icon
        }

    /**
     * push message 수신시 포그라운드 여부. 설정 값이 없는 경우 기본: show.
     */
    val isShowForeground: Boolean
        get() {
            // The value may arrive as a String or an Int; only "2" or 2 hides it. Missing or other
            // types show.
            val displayType = mBundle?.get(DISPLAY_TYPE_TAG)
            if (displayType is String) {
                return !"2".equals(displayType)
            } else if (displayType is Int) {
                return (displayType as Int?) != 2
            }

            return true
        }

    /**
     * Joyple 푸시 비활성 설정 값
     *
     */
    fun disableJoyplePush(): Boolean {
        val data = mBundle?.get(DISABLE_JOYPLE_PUSH_TAG)
        if (data is String) {
            // Only the exact String "true" disables; a Boolean true value returns false.
            return "true".equals(data)
        }
        return false
    }

    /***
     * 푸시 데이터(Bundle) 존재 여부 반환
     */
    val isAvailable: Boolean
        get() = mBundle != null

    init {
        this.mContext = context
        this.mBundle = mBundle
        JoypleLogger.d("[JoyplePushMessage] " + mBundle?.toString())
        // Icon names are read once here; later preference changes do not affect this instance.
        mSmallIcon =
            JoypleSharedPreferenceManager.getNotificationSmallIconName(mContext)
        mLargeIcon =
            JoypleSharedPreferenceManager.getNotificationLargeIconName(mContext)
    }

    companion object {
        /**
         * push message content tag
         */
        val MESSAGE_TAG = "body"

        /**
         * push message caption tag
         */
        val CAPTION_TAG = "img"

        /**
         * push title tag
         */
        val TITLE_TAG = "title"

        /**
         * push message content tag at gcm
         */
        val MESSAGE_GCM_TAG = "msg"

        /**
         * push message show type tag
         */
        val DISPLAY_TYPE_TAG = "display_type"

        /**
         * push message 활동 플래그 tag
         */
        val DISABLE_JOYPLE_PUSH_TAG = "disableJoyplePush"
    }
}
