/*
 * Login UI modes, each carrying an integer code that valueOf turns back into a constant.
 */
package com.galvano.platform.account

public enum class JoypleUIType(public val loginUIType: Int) {
    AUTO_LOGIN(0),
    LOGIN_UI(1),
    SWITCH_ACCOUNT_UI(2),
    ACCOUNT_SETTING_UI(3),
    GUEST_ACCOUNT_LINK_UI(4),
    FACEBOOK_RESTRICTION_LINK_UI(5),
    ;

    public companion object {
        @JvmStatic
        public fun valueOf(value: Int): JoypleUIType = when (value) {
            0 -> AUTO_LOGIN
            1 -> LOGIN_UI
            2 -> SWITCH_ACCOUNT_UI
            3 -> ACCOUNT_SETTING_UI
            4 -> GUEST_ACCOUNT_LINK_UI
            5 -> FACEBOOK_RESTRICTION_LINK_UI
            else -> LOGIN_UI
        }
    }
}
