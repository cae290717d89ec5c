/*
 * Carries an error code, a message and an optional JSON payload; every constructor funnels into
 * the first one, which stores all three and hands the cause to Exception.
 */
package com.galvano.platform.account.exception

import org.json.JSONObject

class JoypleException : Exception {
    constructor(cause: Throwable?, errorCode: Int, errorMessage: String, errorData: JSONObject?) : super(cause) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
        this.errorData = errorData
    }

    constructor(cause: Throwable?, errorCode: Int, errorMessage: String) : this(cause, errorCode, errorMessage, null)

    /**
     * Has no cause and no data, so errorData is null.
     */
    constructor(errorCode: Int, errorMessage: String) : this(null, errorCode, errorMessage, null)

    constructor(errorCode: Int, message: String, errorData: JSONObject?) : this(null, errorCode, message, errorData)

    val errorCode: Int
    val errorMessage: String
    val errorData: JSONObject?
}
