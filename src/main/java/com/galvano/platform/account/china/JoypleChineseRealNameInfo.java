/*
 * Wraps an optional JSON object and, in its constructor alone, works out three read-only results:
 * an existence flag, the object's "value" string and its full JSON text. The fields are final, and
 * the getters only return them.
 */
package com.galvano.platform.account.china;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@StabilityInferred(parameters = 0)
public final class JoypleChineseRealNameInfo {
    public static final int $stable = 8;
    @Nullable
    private final JSONObject jsonRawData;
    private final boolean isExist;
    @NotNull
    private final String hashIDNumber;
    @NotNull
    private final String rawData;

    public JoypleChineseRealNameInfo(@Nullable JSONObject jsonRawData) {
        String rawText;
        this.jsonRawData = jsonRawData;
        // True only when "exists" holds 1; a missing key gives optInt's default of 0, and a null
        // object also gives false.
        this.isExist = jsonRawData != null && jsonRawData.optInt("exists") == 1;
        String hashIdNumber = jsonRawData != null ? jsonRawData.optString("value") : null;
        // optString yields empty text for a missing key, so this branch is hit only for a null
        // object; getHashIDNumber never returns null.
        if (hashIdNumber == null) {
            hashIdNumber = "";
        }
        this.hashIDNumber = hashIdNumber;
        // rawText is assigned inside the test; a null object or a null toString result leaves
        // rawData as empty text.
        if (jsonRawData == null || (rawText = jsonRawData.toString()) == null) {
            rawText = "";
        }
        this.rawData = rawText;
    }

    @NotNull
    public final String getHashIDNumber() {
        return this.hashIDNumber;
    }

    @Nullable
    public final JSONObject getJsonRawData() {
        return this.jsonRawData;
    }

    @NotNull
    public final String getRawData() {
        return this.rawData;
    }

    public final boolean isExist() {
        return this.isExist;
    }
}
