/*
 * Holds the string constants the platform code refers to by name, gathered in one final class that
 * exposes a single shared INSTANCE and cannot be built elsewhere. Only the string values are seen
 * at runtime; the Java names are for source code, and several of them do not spell out their value
 * exactly. Changing a value changes what every referring piece of code sends or compares, while
 * renaming a constant changes only the source.
 */
package com.galvano.platform;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class AppConstants {
    public static final int $stable = 0;

    /**
     * The one instance of this class, made when the class loads; every constant is static, so code
     * can reach them without it.
     */
    @NotNull
    public static final AppConstants INSTANCE = new AppConstants();

    @NotNull
    public static final String ACCESS_TOKEN = "access_token";
    @NotNull
    public static final String AUTH_TOKEN = "auth_token";
    @NotNull
    public static final String AUTH_TYPE = "auth_type";
    @NotNull
    public static final String CLIENT_SECRET = "client_secret";
    @NotNull
    public static final String CODE = "code";
    @NotNull
    public static final String DEVICE_COLLECT_STATE = "device_collect_state";
    @NotNull
    public static final String EMAIL = "email";
    @NotNull
    public static final String EXTERNAL_BENEFIT_BADGE = "external_benefit_badge";
    @NotNull
    public static final String EXTERNAL_BENEFIT_DESCRIPTION = "external_benefit_description";
    @NotNull
    public static final String EXTRA_DATA = "extra_data";
    /**
     * The name and value differ here: GAMECODE holds "gcode", and LANGUAGE, ID_NUMBER and PW also
     * hold shorter or merged spellings, so search by value when tracing a key.
     */
    @NotNull
    public static final String GAMECODE = "gcode";
    @NotNull
    public static final String GAME_EXISTS = "game_exists";
    @NotNull
    public static final String ID = "id";
    @NotNull
    public static final String ID_NUMBER = "idnumber";
    @NotNull
    public static final String ID_TOKEN = "id_token";
    @NotNull
    public static final String JDID = "jdid";
    @NotNull
    public static final String LANGUAGE = "lan";
    @NotNull
    public static final String LOGIN_TYPE = "login_type";
    @NotNull
    public static final String MARKET = "market";
    @NotNull
    public static final String MCC = "mcc";
    @NotNull
    public static final String NAME = "name";
    @NotNull
    public static final String NICKNAME = "nickname";
    @NotNull
    public static final String NONCE = "nonce";
    @NotNull
    public static final String PASSWORD = "password";
    @NotNull
    public static final String PASSWORD_MATCH = "password_match";
    @NotNull
    public static final String PW = "pw";
    @NotNull
    public static final String PGS_USER_KEY = "pgs_user_key";
    @NotNull
    public static final String POLICY = "policy";
    @NotNull
    public static final String PRODUCT_NAME = "product_name";
    @NotNull
    public static final String PRODUCT_PRICE = "product_price";
    @NotNull
    public static final String SNS_ACCESS_TOKEN = "sns_access_token";
    @NotNull
    public static final String SNS_KEY = "sns_key";
    @NotNull
    public static final String SERVER = "server";
    @NotNull
    public static final String SERVICE_TYPE = "service_type";
    /**
     * Unlike its neighbours this is an upper-case value, "WEB", rather than a snake_case name, and
     * sits beside SERVICE_TYPE as one of its possible contents.
     */
    @NotNull
    public static final String SERVICE_TYPE_WEB = "WEB";
    @NotNull
    public static final String UID = "uid";
    @NotNull
    public static final String USER_FIELDS = "user_fields";
    @NotNull
    public static final String USER_ID = "user_id";
    @NotNull
    public static final String USER_KEY = "user_key";
    /**
     * Mixed-case Java name with a plain snake_case value; only the value "payment_limit_config"
     * matters at runtime.
     */
    @NotNull
    public static final String Payment_Limit_Config = "payment_limit_config";
    @NotNull
    public static final String VERIFIED_USERKEY = "verified_userkey";
    @NotNull
    public static final String SELECTED_USERKEY = "selected_userkey";
    /**
     * The value is "encrypted_userkey" without an underscore before key, unlike USER_KEY's
     * "user_key", so the two must not be built from one another.
     */
    @NotNull
    public static final String ENCRYPTED_USER_KEY = "encrypted_userkey";

    /**
     * Private so that INSTANCE stays the only object of this type.
     */
    private AppConstants() {
    }
}
