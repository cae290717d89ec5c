/*
 * Stand-in for Tapjoy's currency award result (see Tapjoy).
 */
package com.tapjoy;

public interface TJAwardCurrencyListener {
    void onAwardCurrencyResponse(String currencyName, int balance);

    void onAwardCurrencyResponseFailure(String error);
}
