package com.galvano.platform.common.webview.model

/**
 * externalView 타입 관련 타입
 */
enum class ExternalViewType private constructor(val value: Int) {
    /**
     * 0 : 외부링크
     */
    EXTERNAL(0),
    /**
     * 1 : WEBVIEW
     */
    WEBVIEW(1);

    companion object {
        /**
         * 값으로 타입 찾기
         *
         * @param val {@link ExternalViewType}의 벨류
         * @return type {@link ExternalViewType}
         */
        @JvmStatic
        fun findByValue(`val`: Int): ExternalViewType {
            var type: ExternalViewType? = null
            for (t in ExternalViewType.values()) {
                if (t.value == `val`) {
                    type = t
                    break
                }
            }

            // Unknown values fall back to EXTERNAL instead of failing, so this never returns null;
            // for example, findByValue(5) gives EXTERNAL.
            if (type == null) {
                type = EXTERNAL
            }

            return type
        }
    }
}
