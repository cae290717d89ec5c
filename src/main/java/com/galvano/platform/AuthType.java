/*
 * Enumerates login kinds, each with a fixed integer login code and a flag exposed through
 * isNotifyExternal, and converts codes back into constants.
 */
package com.galvano.platform;

public enum AuthType {
    NONE(0, false),
    GUEST(1, false),
    JOYPLE(3, false),
    FACEBOOK(4, false),
    GOOGLE(5, false),
    TWITTER(6, false),
    NAVER(7, false),
    GOOGLE_PLAY(8, false),
    REFRESH_TOKEN(9, true),
    JOIN(10, false),
    RETRY_API(11, true),
    CHINA_360(12, false);

    private int loginType;
    /**
     * True only for REFRESH_TOKEN and RETRY_API.
     */
    private boolean notifyExternal;

    AuthType(int loginType, boolean notifyExternal) {
        this.loginType = loginType;
        this.notifyExternal = notifyExternal;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public boolean isNotifyExternal() {
        return this.notifyExternal;
    }

    /**
     * Overloads the built-in valueOf(String) to look up by login code; any code without a case
     * yields GUEST, so valueOf(9) gives REFRESH_TOKEN while valueOf(0) or valueOf(2) gives GUEST.
     */
    public static AuthType valueOf(int type) {
        switch (type) {
            case 1:
                return GUEST;
            case 3:
                return JOYPLE;
            case 4:
                return FACEBOOK;
            case 5:
                return GOOGLE;
            case 6:
                return TWITTER;
            case 7:
                return NAVER;
            case 8:
                return GOOGLE_PLAY;
            case 9:
                return REFRESH_TOKEN;
            case 10:
                return JOIN;
            case 11:
                return RETRY_API;
            case 12:
                return CHINA_360;
            default:
                return GUEST;
        }
    }
}
