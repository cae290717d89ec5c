package com.galvano.platform.message;

import com.galvano.platform.common.server.JoypleServer;

public final class JoypleMessageAPI {
    /**
     * Shared instance; the constructor is private, so this is the only one.
     */
    public static final JoypleMessageAPI INSTANCE = new JoypleMessageAPI();
    public static String GALVANO_AD_PUSH_UPDATED_STATUS_API;
    public static String GALVANO_PUSH_EACH_SEND_API;
    public static String GALVANO_PUSH_SETTING_API;
    public static String GALVANO_PUSH_STATUS_API;
    public static String GALVANO_PUSH_UPDATED_STATUS_API;
    public static final int $stable = 0;

    private JoypleMessageAPI() {
    }

    static {
        refresh();
    }

    /**
     * Builds the URLs from the server base URLs current at that moment: when the class is
     * initialized, and again once /v2/config has filled the server map (Joyple.Common). Four
     * endpoints use the push server; the ad-status endpoint uses the content server.
     */
    public static void refresh() {
        GALVANO_PUSH_SETTING_API = JoypleServer.getInstance().getPushServerUrl() + "/v2/set-token";
        GALVANO_PUSH_UPDATED_STATUS_API = JoypleServer.getInstance().getPushServerUrl() + "/v2/users/set-status";
        GALVANO_PUSH_EACH_SEND_API = JoypleServer.getInstance().getPushServerUrl() + "/v2/send/each";
        GALVANO_PUSH_STATUS_API = JoypleServer.getInstance().getPushServerUrl() + "/v2/users/status";
        GALVANO_AD_PUSH_UPDATED_STATUS_API = JoypleServer.getInstance().getContentServerUrl() + "/v2.1/policy/ad-information/set-status";
    }

    public final String getGALVANO_AD_PUSH_UPDATED_STATUS_API() {
        return GALVANO_AD_PUSH_UPDATED_STATUS_API;
    }

    public final String getGALVANO_PUSH_EACH_SEND_API() {
        return GALVANO_PUSH_EACH_SEND_API;
    }

    public final String getGALVANO_PUSH_SETTING_API() {
        return GALVANO_PUSH_SETTING_API;
    }

    public final String getGALVANO_PUSH_STATUS_API() {
        return GALVANO_PUSH_STATUS_API;
    }

    public final String getGALVANO_PUSH_UPDATED_STATUS_API() {
        return GALVANO_PUSH_UPDATED_STATUS_API;
    }
}
