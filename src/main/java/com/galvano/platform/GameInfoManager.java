/*
 * Holds the configured game identity, namely game code, publisher, client secret and app version
 * name, plus the market info object chosen for the configured market. Galvano's configure methods
 * fill it through one of the initialize overloads and its static getters read it back. The market
 * getters delegate to that market info object, so they need an initialize or setMarket call first.
 */
package com.galvano.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GameInfoManager {

    private int _gameCode;
    private String _clientSecret;
    private String _gameVer;

    private Publisher _publisher;
    private IMarketInfo marketInfo;

    static GameInfoManager getInstance() {
        return GameInfoManagerHolder.instance;
    }

    void initialize(int gameCode, Publisher publisherType, Market marketType) {
        _gameCode = gameCode;
        _publisher = publisherType;
        marketInfo = createMarketInfo(marketType);
    }

    /**
     * Fields not passed keep their earlier values: this overload leaves the game version as it
     * was, and the three-argument one also leaves the client secret.
     */
    void initialize(int gameCode, Publisher publisherType, Market marketType, String clientSecretKey) {
        _gameCode = gameCode;
        _publisher = publisherType;
        marketInfo = createMarketInfo(marketType);
        _clientSecret = clientSecretKey;
    }

    /**
     * Reads the version name of the running app from PackageManager; if the package lookup fails
     * the version becomes an empty string, though the other fields are already set.
     */
    void initialize(int gameCode, Publisher publisherType, Market marketType, String clientSecretKey, Context context) {
        _gameCode = gameCode;
        _publisher = publisherType;
        marketInfo = createMarketInfo(marketType);
        _clientSecret = clientSecretKey;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            _gameVer = "";
            return;
        }
        _gameVer = packageInfo.versionName;
    }

    void setGameCode(int gameCode) {
        _gameCode = gameCode;
    }

    void setPubliser(Publisher publisherType) {
        _publisher = publisherType;
    }

    /**
     * Same mapping as createMarketInfo in a different order; NAVER and any other value fall back
     * to GoogleStore. A null market throws NullPointerException at the first equals call.
     */
    void setMarket(Market marketType) {
        if (marketType.equals(Market.GOOGLE)) {
            marketInfo = new GoogleStore();
        } else if (marketType.equals(Market.ONESTORE)) {
            marketInfo = new OneStore();
        } else if (marketType.equals(Market.MYCARD)) {
            marketInfo = new MyCardStore();
        } else if (marketType.equals(Market.GOOGLE_BETA)) {
            marketInfo = new GoogleBetaStore();
        } else if (marketType.equals(Market.ALIPAY)) {
            marketInfo = new AlipayStore();
        } else if (marketType.equals(Market.AMAZON)) {
            marketInfo = new AmazonStore();
        } else {
            marketInfo = new GoogleStore();
        }
    }

    void setClientSecret(String secretString) {
        _clientSecret = secretString;
    }

    void setGameVer(String gameVer) {
        _gameVer = gameVer;
    }

    int getGameCode() {
        return _gameCode;
    }

    Publisher getPubliser() {
        return _publisher;
    }

    /**
     * Throws NullPointerException if no market info has been created yet.
     */
    Market getMarket() {
        return marketInfo.getMarket();
    }

    String getClientSecret() {
        return _clientSecret;
    }

    int getMarketCode() {
        return marketInfo.getMarketCode();
    }

    IMarketInfo.BillingType getBillingType() {
        return marketInfo.billingType();
    }

    boolean getMarketConsumable() {
        return marketInfo.isConsumable();
    }

    int getMarketCode(Market marketType) {
        return marketInfo.getMarketCode();
    }

    String getGameVer() {
        return _gameVer;
    }

    /**
     * Used by every initialize overload; NAVER has no store of its own here and gets GoogleStore.
     */
    IMarketInfo createMarketInfo(Market marketType) {
        if (marketType.equals(Market.GOOGLE)) {
            return new GoogleStore();
        } else if (marketType.equals(Market.GOOGLE_BETA)) {
            return new GoogleBetaStore();
        } else if (marketType.equals(Market.MYCARD)) {
            return new MyCardStore();
        } else if (marketType.equals(Market.ONESTORE)) {
            return new OneStore();
        } else if (marketType.equals(Market.ALIPAY)) {
            return new AlipayStore();
        } else if (marketType.equals(Market.AMAZON)) {
            return new AmazonStore();
        } else {
            return new GoogleStore();
        }
    }

    public enum Publisher {
        GALVANO,
        KAKAO
    }

    public enum Market {
        GOOGLE,
        ONESTORE,
        NAVER,
        GOOGLE_BETA,
        MYCARD,
        ALIPAY,
        AMAZON;

        /**
         * Overloads the built-in valueOf(String) to map numeric market codes: 1001 gives
         * GOOGLE_BETA, 100 gives NAVER, and an unlisted code such as 3 gives GOOGLE.
         */
        public static Market valueOf(int marketValue) {
            switch (marketValue) {
                case 1:
                    return GOOGLE;
                case 2:
                    return ONESTORE;
                case 21:
                    return MYCARD;
                case 25:
                    return ALIPAY;
                case 27:
                    return AMAZON;
                case 100:
                    return NAVER;
                case 1001:
                    return GOOGLE_BETA;
                default:
                    return GOOGLE;
            }
        }
    }

    /**
     * Created lazily and thread-safely when this holder class is first loaded by getInstance.
     */
    private static final class GameInfoManagerHolder {
        public static final GameInfoManager instance = new GameInfoManager();
    }
}
