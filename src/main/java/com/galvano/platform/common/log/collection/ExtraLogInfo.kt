package com.galvano.platform.common.log.collection

/**
 * One extra key and value of an error log (its "error_extra" object).
 */
data class ExtraLogInfo(val key: String, val value: Any?)
