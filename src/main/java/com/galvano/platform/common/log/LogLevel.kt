package com.galvano.platform.common.log

/**
 * Log levels exchanged with the native logger by their integer value.
 */
enum class LogLevel(val value: Int) {
    DEBUG(0x1),

    RELEASE(0x2);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): LogLevel {
            return values().firstOrNull { it.value == value } ?: RELEASE
        }
    }
}
