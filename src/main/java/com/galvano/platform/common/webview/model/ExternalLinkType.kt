package com.galvano.platform.common.webview.model

/**
 * externalLink 타입 관련 타입
 */
enum class ExternalLinkType private constructor(val value: Int) {
    /**
     * 0 : 웹샵
     */
    WEBSHOP(0),
    /**
     * 1 : 라운지
     */
    LOUNGE(1);

    companion object {
        /**
         * 값으로 타입 찾기
         *
         * @param val {@link ExternalLinkType}의 벨류
         * @return type {@link ExternalLinkType}
         */
        @JvmStatic
        fun findByValue(`val`: Int): ExternalLinkType {
            var type: ExternalLinkType? = null
            for (t in ExternalLinkType.values()) {
                if (t.value == `val`) {
                    type = t
                    break
                }
            }

            // Unknown values fall back to WEBSHOP instead of failing, so this never returns null;
            // for example, findByValue(7) gives WEBSHOP.
            if (type == null) {
                type = WEBSHOP
            }

            return type
        }
    }
}
