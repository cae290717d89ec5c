/*
 * Integer codes attached to collected log entries. The constructor is private and INSTANCE is the
 * only object created. Crashes use 99999. Payment codes run from 13010 to 13130 in steps of ten,
 * grouped as initialize, item info, purchase and restore errors. The survey code is 15010.
 */
package com.galvano.platform.common.log.collection;

public final class LogCode {

    private LogCode() {
    }

    public static final LogCode INSTANCE = new LogCode();

    public static final int JOYPLE_LOG_CRASH = 99999;

    /**
     * The initialize, purchase and restore groups each have a "not userkey" case, at 13010, 13060
     * and 13100.
     */
    public static final int JOYPLE_LOG_PAY_INITIALIZE_ERROR_NOT_USERKEY = 13010;
    public static final int JOYPLE_LOG_PAY_INITIALIZE_ERROR_MARKET_SERVICE = 13020;
    public static final int JOYPLE_LOG_PAY_INITIALIZE_ERROR_MARKET_INFO = 13030;

    public static final int JOYPLE_LOG_PAY_GET_ITME_INFO_ERROR = 13040;

    public static final int JOYPLE_LOG_PAY_PURCHASE_ERROR_INITIALIZE = 13050;
    public static final int JOYPLE_LOG_PAY_PURCHASE_ERROR_NOT_USERKEY = 13060;
    public static final int JOYPLE_LOG_PAY_PURCHASE_ERROR_CREATE_INAPP = 13070;
    public static final int JOYPLE_LOG_PAY_PURCHASE_ERROR_FAIL = 13080;

    public static final int JOYPLE_LOG_PAY_RESTORE_ERROR_INITIALIZE = 13090;
    public static final int JOYPLE_LOG_PAY_RESTORE_ERROR_NOT_USERKEY = 13100;
    public static final int JOYPLE_LOG_PAY_RESTORE_ERROR_CONSUME = 13110;
    public static final int JOYPLE_LOG_PAY_RESTORE_ERROR_JOYPLE = 13120;
    public static final int JOYPLE_LOG_PAY_RESTORE_ERROR_MARKEY = 13130;

    public static final int JOYPLE_LOG_SURVEY_REQUIRED_ANSWER_MISSING = 15010;

}
