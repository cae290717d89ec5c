/*
 * Maps integer codes to ad networks, and fromInt falls back to JOYPLE for any unrecognized code.
 */
package com.galvano.platform.iaa

enum class AdNetworkType(val typeValue: Int) {
    JOYPLE(33),
    ADMOB(40),
    MAX(41), ;

    companion object {
        @JvmStatic
        fun fromInt(value: Int) = when (value) {
            33 -> JOYPLE
            40 -> ADMOB
            41 -> MAX
            else -> JOYPLE
        }
    }
}
