/*
 * Ad kinds keyed by integer code; fromInt maps 1 and 2 exactly and every other value to MEDIATION.
 */
package com.galvano.platform.iaa

enum class AdType(val typeValue: Int) {
    DEFAULT(1),
    JOYPLE_IN_HOUSE(2),
    MEDIATION(3),
    ;

    companion object {
        @JvmStatic
        fun fromInt(value: Int) = when (value) {
            1 -> DEFAULT
            2 -> JOYPLE_IN_HOUSE
            else -> MEDIATION
        }
    }
}
