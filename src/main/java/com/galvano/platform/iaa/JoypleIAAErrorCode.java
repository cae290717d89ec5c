/*
 * Holds 28 distinct negative int error codes: every value from -5000 to -5019, -5100 to -5106, and
 * -5200. They are declared out of numeric order. The class has no behavior. Its private
 * constructor means INSTANCE is the only instance. Each code is a static final compile-time
 * constant, so code that references it inlines the number, and changing a value needs those
 * callers rebuilt too.
 */
package com.galvano.platform.iaa;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class JoypleIAAErrorCode {
    public static final int $stable = 0;
    @NotNull
    public static final JoypleIAAErrorCode INSTANCE = new JoypleIAAErrorCode();
    /**
     * Callers match on the raw number, so a new code must take a value not already used here.
     */
    public static final int ALREADY_LOAD_AD = -5018;
    public static final int ALREADY_SHOW_AD = -5005;
    public static final int AD_DELETED = -5019;
    public static final int ANDROID_ON_PC = -5014;
    public static final int DEFAULT = -5000;
    public static final int DEFAULT_AD_DOWNLOAD_FAIL = -5100;
    public static final int DEFAULT_AD_HTML_FAIL = -5102;
    public static final int DEFAULT_HTML_DOWNLOAD_FAIL = -5101;
    public static final int DUPLICATGE_API = -5017;
    public static final int FAIL_LOAD_AD = -5004;
    public static final int FAIL_OVERTIME_LOAD_AD = -5011;
    public static final int FAIL_REWARD = -5006;
    public static final int GDPR_INIT = -5200;
    public static final int NOT_AD_UNIT_ID = -5001;
    public static final int NOT_FOUND_ADMOB = -5010;
    public static final int NOT_FOUND_AD_NETWORK_TYPE = -5007;
    public static final int NOT_FOUND_MAX = -5016;
    public static final int NOT_GAME_USER_INFO = -5003;
    public static final int NOT_INIT = -5012;
    public static final int NOT_USER_KEY = -5002;
    public static final int SHOWING_AD = -5013;
    public static final int ADMOB_GDPR_SHOW_FAIL = -5105;
    public static final int ADMOB_EXCEPTION = -5106;
    public static final int NOT_FOUND_JOYPLE_IAA_ADMOB = -5009;
    public static final int NOT_FOUND_JOYPLE_IAA_CORE = -5008;
    public static final int NOT_FOUND_JOYPLE_IAA_ADAPTER = -5104;
    public static final int NOT_FOUND_JOYPLE_IAA_MAX = -5015;
    public static final int PLAYER_LOAD_FAIL = -5103;

    private JoypleIAAErrorCode() {
    }
}
