package com.galvano.platform.recommend.model;

import com.galvano.platform.recommend.ItemType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recommended package (an entry of the server's package_kinds) with the recommendation it came
 * from: its tracking id, kind and method.
 */
public class JoypleRecommendItem {
    private final String mTrackingId;
    private final ItemType mType;
    private final int mMethodType;
    private final JSONObject mPackageKind;

    public JoypleRecommendItem(String trackingId, ItemType type, int methodType, JSONObject packageKind) {
        mTrackingId = trackingId;
        mType = type;
        mMethodType = methodType;
        mPackageKind = packageKind == null ? new JSONObject() : packageKind;
    }

    /**
     * The view log of this item: the recommendation's tracking id, type and method, and the package.
     */
    public JSONObject getLogJson() throws JSONException {
        return new JSONObject()
                .put("tracking_id", mTrackingId)
                .put("type", mType.getServerName())
                .put("method_type", mMethodType)
                .put("package_kind", mPackageKind);
    }
}
