/*
 * Maps each login method to a numeric login-type code and a notify flag, and maps codes back to
 * methods. valueOf(int) folds several codes onto one constant and falls back to GUEST for any code
 * it does not list, so a round trip through getLoginType and valueOf does not always return the
 * same constant.
 */
package com.galvano.platform.common.core;

public enum AuthType {
    AUTO_LOGIN(0, false),
    GUEST(1, false),
    JOYPLE(3, false),
    EMAIL(3, false),
    FACEBOOK(4, false),
    GOOGLE(5, false),
    X(6, false),
    NAVER(7, false),
    GOOGLE_PLAY(8, false),
    /**
     * REFRESH_TOKEN is the only constant whose notify flag is true.
     */
    REFRESH_TOKEN(9, true),
    JOIN(10, false),

    CHINA_360(12, false),

    APPLE(31, false),

    VTC(38, false),

    LINE(44, false),

    DISCORD(45, false),

    CRUNCHYROLL(54, false);

    private int mLoginType;
    private boolean mbNotifyExternal;

    AuthType(int value, boolean bNotifyExternal) {
        this.mLoginType = value;
        this.mbNotifyExternal = bNotifyExternal;
    }

    /**
     * The list mixes constant codes with the raw codes 22 and 23, which belong to no constant;
     * valueOf maps both to FACEBOOK.
     */
    public static int[] getJoypleUIAuthCode() {
        return new int[]{
            JOYPLE.getLoginType(),
            FACEBOOK.getLoginType(),
            22,
            23,
            GOOGLE.getLoginType(),
            APPLE.getLoginType(),
            VTC.getLoginType()
        };
    }

    public int getLoginType() {
        return mLoginType;
    }

    public boolean isNotifyExternal() {
        return mbNotifyExternal;
    }

    /**
     * Because JOYPLE and EMAIL share code 3, valueOf(3) returns EMAIL; valueOf(10) also returns
     * EMAIL rather than JOIN, and an unlisted code such as 2 reaches the final return and yields
     * GUEST.
     */
    public static AuthType valueOf(int loginType) {
        switch (loginType) {
            case 0:
                return AUTO_LOGIN;
            case 1:
                return GUEST;
            case 3:
            case 10:
                return EMAIL;
            case 4:
            case 22:
            case 23:
                return FACEBOOK;
            case 5:
                return GOOGLE;
            case 6:
                return X;
            case 7:
                return NAVER;
            case 8:
                return GOOGLE_PLAY;
            case 9:
                return REFRESH_TOKEN;
            case 12:
                return CHINA_360;
            case 31:
                return APPLE;
            case 44:
                return LINE;
            case 45:
                return DISCORD;
            case 38:
                return VTC;
            case 54:
                return CRUNCHYROLL;
        }
        return GUEST;
    }

}
