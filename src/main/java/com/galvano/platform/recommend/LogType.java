package com.galvano.platform.recommend;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.server.JoypleServer;

/**
 * What the game reports back about recommended items, each to its own address on the bill server.
 */
public enum LogType {
    VIEW("view");

    private final String mName;

    LogType(String name) {
        mName = name;
    }

    public String getUrl() {
        return JoypleServer.getInstance().getBillServerUrl() + "/recommend/" + JoypleGameInfoManager.GetInstance().getGameCode() + "/v2/log/" + mName;
    }
}
