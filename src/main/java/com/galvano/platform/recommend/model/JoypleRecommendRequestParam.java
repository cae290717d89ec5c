package com.galvano.platform.recommend.model;

import com.galvano.platform.common.JoypleErrorCode;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.utils.ObjectUtils;
import com.galvano.platform.recommend.ItemType;

/**
 * What the game asks the recommend server for: the scope ("user" for the purchasing power alone,
 * else the item types' server names), the shop's tags and, for similar items, the item they are
 * like.
 */
public class JoypleRecommendRequestParam {
    private final String mScope;
    private final String mTag;
    private final String mTagSub;
    private final String mSimilarItemId;

    public JoypleRecommendRequestParam(String scope, String tag, String tagSub, String similarItemId) {
        mScope = scope;
        mTag = tag == null ? "" : tag;
        mTagSub = tagSub == null ? "" : tagSub;
        mSimilarItemId = similarItemId == null ? "" : similarItemId;
    }

    public String getScope() {
        return mScope;
    }

    public String getTag() {
        return mTag;
    }

    public String getTagSub() {
        return mTagSub;
    }

    public String getSimilarItemId() {
        return mSimilarItemId;
    }

    /**
     * A request needs a scope and the game's current character; similar items need the item too.
     */
    public JoypleResult<Void> checkValue() {
        if (ObjectUtils.isEmpty(mScope)) {
            return JoypleResult.GetFailResult(JoypleErrorCode.RECOMMEND_EMPTY_SCOPE, "scope is empty!!");
        } else if (JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo() == null) {
            return JoypleResult.GetFailResult(JoypleErrorCode.RECOMMEND_NOT_CHARACTER_INFO, "joypleGameCharacter is null!!");
        } else if (mScope.contains(ItemType.ITEM.getServerName()) && mSimilarItemId.isEmpty()) {
            return JoypleResult.GetFailResult(JoypleErrorCode.RECOMMEND_NOT_SIMILAR_ITEM_ID, "similar item id is empty!!");
        }
        return JoypleResult.GetSuccessResult();
    }
}
