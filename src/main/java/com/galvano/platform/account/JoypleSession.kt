/*
 * Keeps the user's access and refresh tokens and an OPEN/CLOSED state in one lazily created
 * instance, and mirrors the tokens to JoypleSharedPreferenceManager. Restoring reads the stored
 * tokens, or takes given ones, and opens the session only when both are non-empty. Otherwise it
 * calls expires, which clears memory, the stored tokens and both agreement flags. The two
 * login-type properties read strings from preferences on every access and parse them into AuthType
 * with different fallbacks.
 */
package com.galvano.platform.account

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger

/**
 * 유저의 로그인 세션을 처리합니다.
 */
public class JoypleSession private constructor() {
    /**
     * An empty string means no token; only restoreSessionByTokenInfo sets it and expires clears
     * it.
     */
    public var accessToken: String = ""
        private set
    public var refreshToken: String = ""
        private set
    /**
     * Becomes OPEN only after a restore with both tokens non-empty.
     */
    public var state: State = State.CLOSED
        private set
    /**
     * Makes the two token writes and the state write in expires and restore run as one block
     * against each other.
     */
    private val LOCK = Any()

    /**
     * Memory is cleared under the lock first; then stored tokens and both agreement flags are
     * reset outside it, so a later launch cannot restore this session.
     */
    public fun expires() {
        synchronized(LOCK) {
            accessToken = ""
            refreshToken = ""
            state = State.CLOSED
        }

        JoypleSharedPreferenceManager.clearTokens()

        JoypleSharedPreferenceManager.setAgreementStatus(false)
        JoypleSharedPreferenceManager.setAgreementPushMarketing(false)

        JoypleLogger.i("$TAG Session has been expired!")
    }

    /**
     * Yields null rather than a default when the stored value is null, empty or a name that
     * AuthType.valueOf rejects, e.g. "FOO" gives null.
     */
    public val displayAuthType: AuthType?
        get() {
            val lastLoginAuthType =
                JoypleSharedPreferenceManager.getDisplayLoginType()
            return if (lastLoginAuthType.isNullOrEmpty()) {
                null
            } else {
                try {
                    AuthType.valueOf(lastLoginAuthType)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
        }


    /**
     * Unlike displayAuthType, a missing value gives GUEST silently, and an unknown name is logged
     * and also gives GUEST.
     */
    public val loginType: AuthType
        get() {
            val lastLoginAuthType =
                JoypleSharedPreferenceManager.getLoginType()

            try {
                return if (lastLoginAuthType.isNullOrEmpty()) {
                    AuthType.GUEST
                } else {
                    AuthType.valueOf(lastLoginAuthType)
                }
            } catch (e: IllegalArgumentException) {
                JoypleLogger.e("$TAG [getLoginType] Invalid AuthType received: $lastLoginAuthType")
                return AuthType.GUEST
            }
        }

    public val isOpened: Boolean
        get() = state == State.OPEN


    /**
     * Only the state closes: tokens stay in memory and storage, so isOpened is false while
     * accessToken is still readable.
     */
    public fun resetSessionStateOnly() {
        state = State.CLOSED

        JoypleLogger.i("$TAG Session has been expired! (Only Session State)")
    }

    /**
     * Uses the main context from JoypleGameInfoManager to read both stored tokens, then applies
     * the same checks as the two-argument overload.
     */
    public fun restoreSessionByTokenInfo() {
        val context = JoypleGameInfoManager.GetInstance().mainContext

        restoreSessionByTokenInfo(
            JoypleSharedPreferenceManager.getAccessToken(
                context,
            ),
            JoypleSharedPreferenceManager.getRefreshToken(
                context,
            ),
        )
    }


    public fun restoreSessionByTokenInfo(accessToken: String?, refreshToken: String?) {
        // If either token is missing, the whole session is expired, so a still-valid stored token
        // is deleted too.
        if (accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty()) {
            // 둘 중 하나라도 null 또는 비어 있으면 expires() 처리
            JoypleLogger.e("$TAG Failed to restore session: accessToken empty=${accessToken.isNullOrEmpty()}, refreshToken empty=${refreshToken.isNullOrEmpty()}")
            expires() // 세션과 저장소 초기화
            return
        }

        synchronized(LOCK) {
            this.accessToken = accessToken
            this.refreshToken = refreshToken
            state = State.OPEN
        }

        // Storage is written after memory; from the no-argument overload this writes back the
        // values just read.
        JoypleSharedPreferenceManager.setTokens(accessToken, refreshToken)
    }

    public companion object {
        private const val TAG = "JoypleSession2"

        /**
         * SYNCHRONIZED lazy creates one instance even under concurrent first access; the JvmName
         * gives Java a getter named instance().
         */
        @get:JvmName("instance")
        public val instance: JoypleSession by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { JoypleSession() }

        // The Java form, which Kotlin callers use too.
        @JvmStatic
        public fun getInstance(): JoypleSession = instance
    }

    public enum class State {
        OPEN,
        CLOSED,
    }
}
