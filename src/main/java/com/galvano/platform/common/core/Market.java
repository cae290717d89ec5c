package com.galvano.platform.common.core;

/**
 * The store the game is sold through, with the market code the servers know it by.
 */
public enum Market {
    GOOGLE(1),
    ONESTORE(2),
    GALAXY(3),
    MYCARD(21),
    ALIPAY(25),
    AMAZON(27),
    PG_JOYPLE(99),
    NAVER(100),
    GOOGLE_BETA(1001);

    private final int mCode;

    Market(int code) {
        mCode = code;
    }

    /**
     * @param beta true for Google's beta track, which has a code of its own
     */
    public int getMarketCode(boolean beta) {
        return beta && this == GOOGLE ? GOOGLE_BETA.mCode : mCode;
    }
}
