package com.galvano.platform.recommend;

/**
 * The kinds of recommended items, as the recommend server names them in "type" and in the scope.
 */
public enum ItemType {
    ALGORITHM("algorithm"),
    STATISTIC("statistic"),
    ITEM("similar_item"),
    NONE("");

    private final String mServerName;

    ItemType(String serverName) {
        mServerName = serverName;
    }

    public String getServerName() {
        return mServerName;
    }

    /**
     * NONE for a name the SDK doesn't know.
     */
    public static ItemType valueOfServerName(String serverName) {
        for (ItemType type : values()) {
            if (type.mServerName.equals(serverName)) {
                return type;
            }
        }
        return NONE;
    }
}
