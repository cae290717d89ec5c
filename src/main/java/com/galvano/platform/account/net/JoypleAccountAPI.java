package com.galvano.platform.account.net;

import com.galvano.platform.common.server.JoypleServer;

/**
 * The account server's reissue path, and the user service's addresses on the content server
 * (profile, friends, game characters).
 */
public class JoypleAccountAPI {
    public static final String REISSUED_URI = "/v2/auto-login";

    public static String PROFILE_URI;
    public static String FRIENDS_URI;
    public static String ADD_FRIENDS_URI;
    public static String SEARCH_FRIENDS_URI;
    public static String UPDATE_FRIENDS_STATUS_URI;
    public static String INVITED_USER_COUNT;
    public static String UPDATE_GAME_CHARACTER_INFO_URI;
    public static String DELETE_GAME_CHARACTER_INFO_URI;

    static {
        refresh();
    }

    /**
     * Builds the addresses from the content server current at that moment: when the class is
     * initialized, and again once /v2/config has filled the server map (Joyple.Common).
     */
    public static void refresh() {
        String content = JoypleServer.getInstance().getContentServerUrl();
        PROFILE_URI = content + "/v2/users/info";
        FRIENDS_URI = content + "/v2/friends";
        ADD_FRIENDS_URI = content + "/v2/friends/add";
        SEARCH_FRIENDS_URI = content + "/v2/friends/search";
        UPDATE_FRIENDS_STATUS_URI = content + "/v2/friends/status";
        INVITED_USER_COUNT = content + "/v2/friends/invited-count";
        UPDATE_GAME_CHARACTER_INFO_URI = content + "/v2/users/characters/update";
        DELETE_GAME_CHARACTER_INFO_URI = content + "/v2/users/characters/delete";
    }
}
