package com.galvano.platform;

import android.app.Activity;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleLifeCycleManager;
import com.galvano.platform.common.JoypleLoadingManager;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.database.CountryDataAdapter;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.log.LogLevel;
import com.galvano.platform.common.log.collection.JoypleLogManager;
import com.galvano.platform.common.log.collection.LogInfo;
import com.galvano.platform.common.server.JoypleServerService;
import com.galvano.platform.common.server.Server;

import org.json.JSONObject;

/**
 * The SDK's public entry: the game calls its groups' static methods.
 */
public class Joyple {

    public static class Common {
        /**
         * Sets up the SDK for the game: its game info, the language and country texts, the
         * activity lifecycle watch and the logs.
         */
        public static void Init(Activity activity, String appKey, int gameSeq, Market market, LogLevel logLevel) {
            JoypleGameInfoManager.GetInstance().init(activity, appKey, gameSeq, market);
            JoypleLogger.setLogLevel(activity, logLevel);
            LanguageDataAdapter.GetInstance().initialize();
            CountryDataAdapter.GetInstance().initialize();
            JoypleLifeCycleManager.getInstance().init(activity);
            JoypleLogManager.getInstance().initialize(activity);
            JoypleLoadingManager.GetInstance().initialize(activity);
        }

        /**
         * Asks the branch server of the given stage for the addresses of the other servers
         * (GET {branch}/v2/config, scope "domain"), which every later call then uses. Once they
         * are known, the crash logs kept from earlier runs go to the log server.
         */
        public static void RequestJoypleServiceURL(Activity activity, Server server, IJoypleResultCallback<JSONObject> callback) {
            JoypleServerService.RequestGlobalServerInfo(server, "domain", result -> {
                if (result.isSuccess()) {
                    JoypleLogManager.getInstance().startWithLogLevel(LogInfo.LogType.CRASH.getValue());
                }
                callback.onResult(result);
            });
        }

        /**
         * Hands every SDK status (policy, auth, billing, survey events) to the game.
         */
        public static void SetNativeEventReceiver(IJoypleResultCallback<JoypleStatusManager.Status> callback) {
            JoypleStatusManager.GetInstance().addStatusCallback(status -> callback.onResult(JoypleResult.GetSuccessResult(status)));
        }
    }
}
