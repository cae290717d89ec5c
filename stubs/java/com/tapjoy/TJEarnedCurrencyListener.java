/*
 * Stand-in for Tapjoy's earned currency event (see Tapjoy): never raised here.
 */
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
