/*
 * Skip event kinds keyed by integer code; fromInt returns AD_SKIP_BY_ITEM for every input.
 */
package com.galvano.platform.iaa

enum class AdSkipEventType(val typeValue: Int) {
    AD_SKIP_BY_ITEM(1), ;

    companion object {
        @JvmStatic
        fun fromInt(value: Int) = when (value) {
            1 -> AD_SKIP_BY_ITEM
            else -> AD_SKIP_BY_ITEM
        }
    }
}
