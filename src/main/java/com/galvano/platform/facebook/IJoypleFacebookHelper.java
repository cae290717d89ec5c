package com.galvano.platform.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.galvano.platform.common.core.JoypleResult;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Facebook SDK features. Calls that take an Activity run against that Activity.
 */
public interface IJoypleFacebookHelper {
    /**
     * Returns the setup outcome as a result object that is never null.
     */
    @NotNull
    JoypleResult<Void> init(@NotNull Activity activity);

    /**
     * Facebook SDK 디버그 모드
     * @param isDebugEnabled
     */
    void setIsDebugEnabled(boolean isDebugEnabled);

    /**
     * Facebook App 활성화 로깅
     * @param activity
     * @param applicationId
     */
    void activateApp(@NotNull Activity activity, @NotNull String applicationId);

    /**
     * Facebook Basic Permission 외에 추가 permission 설정
     * @param permissions
     */
    void addPermissions(@NotNull List<String> permissions);

    /**
     * Facebook 친구 선택 팝업 열기
     * @param activity
     */
    @NotNull
    JoypleResult<Void> openFriendFinderDialog(@NotNull Activity activity);

    /**
     * Facebook GraphRequest 실행
     * @param activity
     * @param graphPath
     */
    @NotNull
    JoypleResult<JSONObject> executeGraphRequest(@NotNull Activity activity, @NotNull String graphPath);

    /**
     * Facebook 이벤트 로깅
     * @param activity
     * @param eventName
     * @param valueToSum
     * @param parameters
     */
    void logEventWithType(@NotNull Activity activity, @NotNull String eventName, @Nullable Double valueToSum, @NotNull Bundle parameters);

    /**
     * Facebook 구매 이벤트 로깅
     * @param activity
     * @param purchaseAmount
     * @param currency
     * @param parameters
     */
    void logPurchaseWithType(@NotNull Activity activity, @NotNull BigDecimal purchaseAmount, @NotNull Currency currency, @NotNull Bundle parameters);

    /**
     * Facebook 사진 업로드
     * @param activity
     */
    @NotNull
    JoypleResult<Void> uploadImageToMediaLibrary(@NotNull Activity activity);

    /**
     * Facebook 비디오 업로드
     * @param activity
     */
    @NotNull
    JoypleResult<Void> uploadVideoToMediaLibrary(@NotNull Activity activity);
}
