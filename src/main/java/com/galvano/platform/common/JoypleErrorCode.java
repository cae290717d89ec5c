/*
 * Holds the integer result codes carried by failed JoypleResult values; callers compare them with
 * ==, as BaseIabService does with MONTHLY_PAYMENT_LIMIT_EXCEEDED. Every value is negative.
 * Constants are sorted by name, not by value, and the values fall into bands: one- and two-digit
 * codes, the -100s, -200s, -400s, -500s, -600s, -700, -1000s and -3100s. Each is a static final
 * int with a constant initializer, so Java inlines it into callers at compile time, and changing a
 * number means recompiling every user.
 */
package com.galvano.platform.common;

public class JoypleErrorCode {

    /**
     * Sits in the -600 band with CLIENT_PERMISSION_ERROR (-600) and CLIENT_NOT_SUPPORT_API (-699).
     */
    public static final int ACTIVITY_NULL = -601;

    /**
     * The -100 band runs from -100 to -153 but is scattered through this listing by name order;
     * check values, not just names, before adding a code.
     */
    public static final int ADD_GAME_INFO_FAILED = -102;
    public static final int ADD_SESSION_FAILED = -103;
    public static final int ADD_USER_VERIFY_INFO_FAILED = -139;

    /**
     * The age codes run contiguously from -556 to -562, and -563 is taken by
     * THIRD_PARTY_AUTH_ERROR_CRUNCHYROLL, so this run can't grow by one.
     */
    public static final int AGE_ERROR_APPROVAL_DENIED = -559;
    public static final int AGE_ERROR_APPROVAL_PENDING = -558;
    public static final int AGE_ERROR_DECLARED = -557;
    public static final int AGE_ERROR_MARKET_REQUIRED = -560;
    public static final int AGE_ERROR_REQUIRED = -556;
    public static final int AGE_ERROR_SWITCH_ACCOUNT = -561;
    public static final int AGE_ERROR_USER_CANCELED = -562;

    public static final int ALEADY_EXISTS_NICKNAME = -138;
    public static final int ALEADY_EXISTS_UID = -137;
    public static final int ALREADY_EXISTS_GAMEINFO = -121;

    public static final int ALREADY_SERVICED_ON = -122;

    /**
     * One of the few codes above -100, along with NOT_EXISTS_ACCESS_TOKEN (-11),
     * SURVEY_DATA_EXPIRED (-5) and SURVEY_ALREADY_PARTICIPATED (-8).
     */
    public static final int API_TOKEN_EXPIRES = -4;

    public static final int AUTH_NOT_MATCHING_ERROR = -546;

    public static final int AUTH_UNLINK_NOT_ALLOWED_YET = -223;

    public static final int BAD_EMAIL = -115;
    public static final int BLOCKED_LOGIN_FAILED = -105;

    public static final int CLASS_NOT_FOUND = -612;
    public static final int CLIENT_AUTO_LOGIN_FAIL = -514;
    public static final int CLIENT_DORMANT_CANCELED = -512;
    public static final int CLIENT_DORMANT_TEMPORARY_PASSWORD = -513;
    public static final int CLIENT_GUEST_LOGIN_ERROR = -511;
    /**
     * This code and the two below sit outside the -500 to -599 client band despite their prefix,
     * so a range check on that band misses them.
     */
    public static final int CLIENT_HTTP_BAD_REQUEST = -400;
    public static final int CLIENT_HTTP_NETWORT_ERROR = -1000;
    public static final int CLIENT_HTTP_TIME_OUT = -1001;
    public static final int CLIENT_NOT_CHINA = -509;
    public static final int CLIENT_NOT_FIND_IDP_FACEBOOK = -515;
    public static final int CLIENT_NOT_FIND_IDP_GOOGLE = -516;
    public static final int CLIENT_NOT_FOUND_AUTH_TYPE = -544;
    public static final int CLIENT_NOT_FOUND_IDP_APPLE = -542;
    public static final int CLIENT_NOT_FOUND_IDP_VTC = -543;
    public static final int CLIENT_NOT_LOGOUT_GOOGLE_PLAY = -520;

    /**
     * Returned by BaseIabService.buyItemWithExternalPayment unless a subclass overrides it.
     */
    public static final int CLIENT_NOT_SUPPORT_API = -699;

    public static final int CLIENT_ON_ERROR = -500;
    public static final int CLIENT_PERMISSION_ERROR = -600;
    public static final int CLIENT_REAL_NAME_CHINA_CANCELED = -510;
    public static final int CLIENT_USER_CANCELED = -501;
    public static final int CRYPTO_INFO_ERROR = -610;

    public static final int CUSTOM_TAB_NOT_SUPPORTED = -551;
    public static final int DORMAIN_USER = -150;

    public static final int DUPLICATED_EMAIL = -113;
    public static final int DUPLICATE_TRANSACTION = -135;

    public static final int ERROR_CERTKEY = -119;
    public static final int ERROR_CERTKEY_EXPIRED = -120;

    /**
     * These and PAYMENT_ABANDONED (-3123) form a four-digit band from -3123 to -3125, apart from
     * the -400s payment limit codes.
     */
    public static final int EXTERNAL_PAYMENT_CHARACTER_INFO_NOT_AVAILABLE = -3125;
    public static final int EXTERNAL_PAYMENT_NOT_AVAILABLE = -3124;

    public static final int FACEBOOK_GAMING_DISABLE = -524;

    public static final int FACEBOOK_TOKEN_UPDATE_FAILED = -112;
    public static final int FACEBOOK_USER_DENIED = -109;

    /**
     * Google-named codes are split between the -100 band (-129, -130) and -533 to -539, so
     * grouping by name and by value differ.
     */
    public static final int GOOGLE_AUTH_ERROR = -129;
    public static final int GOOGLE_AUTH_SETTING_ERROR = -533;
    public static final int GOOGLE_PC_NOT_LOGIN_GUEST = -539;
    public static final int GOOGLE_PLAY_AUTH_ERROR = -534;
    public static final int GOOGLE_PLAY_AUTO_AUTH_ERROR = -535;
    public static final int GOOGLE_PLAY_FUNTION_ERROR = -538;
    public static final int GOOGLE_PLAY_NOT_LOGIN_ERROR = -537;
    public static final int GOOGLE_PLAY_SERVER_AUTH_CODE_ERROR = -536;

    public static final int GOOGLE_TOKEN_UPDATE_FAILED = -130;
    public static final int INVALID_FACEBOOK_ACCESS_TOKEN = -110;
    public static final int INVALID_NICKNAME = -136;
    public static final int INVALID_PWD_LENGTH = -124;

    public static final int IN_APP_UPDATE_ERROR = -615;
    public static final int JOYPLE_LOGIN_REQUIRED = -540;
    public static final int JOYPLE_MEDIA_ERROR = -614;

    public static final int JOYPLE_UI_ALREADY_OPEN = -612;

    public static final int JSON_PARSER_ERROR = -611;
    public static final int LINE_AUTH_SETTING_ERROR = -553;
    public static final int LOGIN_FAILED = -106;
    public static final int LOGIN_FAILED_MAINTENANCE_ERROR_CODE = -517;
    public static final int LOGIN_FAILED_REQUEST_APPLE_LOGIN_INFO = -522;
    public static final int LOGIN_FAILED_REQUEST_MAINTENANCE_INFO_ERROR_CODE = -518;
    public static final int LOGIN_FAILED_REQUEST_POLICY_INFO = -521;
    public static final int LOGIN_FAILED_REQUEST_USERINFO_AFTER_LOGIN_ERROR_CODE = -519;
    /**
     * requestPaymentToken treats this code specially, showing a limit dialog before passing the
     * failure on; PAYMENT_LIMIT_REGISTRATION_REQUIRED (-434) gets no such handling there.
     */
    public static final int MONTHLY_PAYMENT_LIMIT_EXCEEDED = -435;

    public static final int NAVER_AUTH_ERROR = -133;
    public static final int NAVER_TOKEN_UPDATE_FAILED = -134;
    public static final int NETWORK_ERROR = -140;
    public static final int NON_CERT_EMAIL = -141;
    public static final int NOT_ALLOW_JOIN = -151;
    public static final int NOT_BULID_VERSION = -602;

    public static final int NOT_DESC = -605;
    public static final int NOT_ENOUGH_LINKED_ACCOUNTS = -153;
    public static final int NOT_EXISTS_ACCESS_TOKEN = -11;
    public static final int NOT_EXISTS_CERTKEY = -118;
    public static final int NOT_EXISTS_LOGIN_TYPE = -111;

    public static final int NOT_EXIST_INSTALL_UPDATE = -616;
    public static final int NOT_MATCHED_PWD = -114;

    public static final int OVER_MAX_TIMES = -125;
    public static final int PAYMENT_ABANDONED = -3123;

    public static final int PAYMENT_LIMIT_REGISTRATION_REQUIRED = -434;
    public static final int PERMISSION_NOT_EXIST = -603;
    public static final int QUICK_LOGIN_UNREGISTERED_USER = -152;
    public static final int QUIT_USER = -127;
    public static final int REACTIVATION_LIMIT_EXCEEDED = -221;
    public static final int REACTIVATION_PERIOD_EXCEEDED = -222;
    public static final int RECOMMEND_EMPTY_SCOPE = -527;
    public static final int RECOMMEND_NOT_CHARACTER_INFO = -526;
    public static final int RECOMMEND_NOT_SIMILAR_ITEM_ID = -525;

    public static final int REFERRAL_USED_CODE = -541;
    public static final int REQUIRE_EMAIL_CERT = -123;

    public static final int SEND_FAILED = -117;
    public static final int SNACKBAR_ALREADY_PERMISSION = -606;
    public static final int SURVEY_ALREADY_PARTICIPATED = -8;
    public static final int SURVEY_DATA_EXPIRED = -5;
    /**
     * Alone in the -700 band, while the other survey codes use -5 and -8.
     */
    public static final int SURVEY_DATA_NOT_EXIST = -700;
    public static final int TAG_EMPTY_ERROR = -617;
    public static final int THIRD_PARTY_AUTH_ERROR = -145;

    /**
     * Provider-specific third-party auth codes use -528 to -532, -552, -554, -555 and -563, while
     * the generic THIRD_PARTY_AUTH_ERROR is -145 and -553 is LINE_AUTH_SETTING_ERROR.
     */
    public static final int THIRD_PARTY_AUTH_ERROR_APPLE = -529;
    public static final int THIRD_PARTY_AUTH_ERROR_APPLE_GAME_CENTER = -532;
    public static final int THIRD_PARTY_AUTH_ERROR_CRUNCHYROLL = -563;

    public static final int THIRD_PARTY_AUTH_ERROR_DISCORD = -555;
    public static final int THIRD_PARTY_AUTH_ERROR_FACEBOOK = -530;
    public static final int THIRD_PARTY_AUTH_ERROR_GOOGLE = -528;

    public static final int THIRD_PARTY_AUTH_ERROR_LINE = -552;
    public static final int THIRD_PARTY_AUTH_ERROR_VTC = -531;
    public static final int THIRD_PARTY_AUTH_ERROR_X = -554;
    public static final int THIRD_PARTY_NEED_LOGIN = -545;
    public static final int TWITTER_AUTH_ERROR = -131;
    public static final int TWITTER_TOKEN_UPDATE_FAILED = -132;
    public static final int UNAUTHENTICATED_PHONE = -128;
    public static final int UNRECOGNIZED_PHONE = -116;
    public static final int UNREGISTERD_GUEST_USER = -108;
    public static final int UNREGISTERD_UDID = -126;
    public static final int UNREGISTERD_USER = -100;
    public static final int USER_ADD_FAILED = -107;
    public static final int USER_DENIED = -604;
    public static final int WITHDRAW_USER = -104;
    public static final int WRONG_PWD = -101;
}
