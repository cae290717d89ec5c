/*
 * Carries the outcome of an API call as a status plus either content or an error code, message and
 * optional JSON data. Results are made only through the nested Builder: the private constructor
 * copies the builder's fields once, so a result does not change after build. The companion's Get*
 * factories set status to API_SUCCESS or API_FAILED and fill the matching fields. The onSuccess
 * and onError helpers wrap those factories and pass the result straight to a callback. Null error
 * messages become empty strings before they reach the builder.
 */
package com.galvano.platform.common.core

import org.json.JSONObject

class JoypleResult<out T> private constructor(builder: Builder<T>) {

    val status: Int = builder.status
    @get:JvmName("content") val content: T? = builder.content
    @get:JvmName("errorCode") val errorCode: Int = builder.errorCode
    @get:JvmName("errorMessage") val errorMessage: String = builder.errorMessage
    @get:JvmName("errorData") val errorData: JSONObject? = builder.errorData

    /**
     * Only status 1 counts as success, so any other value, including the builder's default 0,
     * reads as a failure.
     */
    @get:JvmName("success") val isSuccess: Boolean = status == API_SUCCESS

    // The Java getter forms, which Kotlin callers use too.
    fun getContent(): T? = content
    fun getErrorCode(): Int = errorCode
    fun getErrorMessage(): String = errorMessage
    fun getErrorData(): JSONObject? = errorData
    fun isSuccess(): Boolean = isSuccess

    override fun toString(): String {
        return "JoypleResult(status=$status, content=$content, errorCode=$errorCode, errorMessage='$errorMessage', errorData=$errorData)"
    }

    companion object {

        const val API_SUCCESS: Int = 1

        const val API_FAILED: Int = 0

        @JvmStatic
        fun <T> GetSuccessResult(content: T?): JoypleResult<T> {
            return Builder<T>().status(API_SUCCESS).content(content).build()
        }

        @JvmStatic
        fun GetSuccessResult(): JoypleResult<Void> {
            return Builder<Void>().status(API_SUCCESS).build()
        }

        @JvmStatic
        fun <T> GetFailResult(errorCode: Int, errorMessage: String?): JoypleResult<T> {
            return Builder<T>()
                .status(API_FAILED)
                .error(errorCode, errorMessage ?: "")
                .build()
        }

        @JvmStatic
        fun <T> GetFailResult(errorCode: Int, errorMessage: String?, errorData: JSONObject?): JoypleResult<T> {
            return Builder<T>()
                .status(API_FAILED)
                .error(errorCode, errorMessage ?: "", errorData)
                .build()
        }

        @JvmStatic
        fun <T> GetFailResult(content: T, errorCode: Int, errorMessage: String?): JoypleResult<T> {
            return Builder<T>()
                .status(API_FAILED)
                .error(content, errorCode, errorMessage ?: "")
                .build()
        }

        @JvmStatic
        fun <T, V> GetFailResult(v: JoypleResult<V>): JoypleResult<T> {
            return Builder<T>()
                .status(API_FAILED)
                .error(v.errorCode, v.errorMessage, v.errorData)
                .build()
        }

        inline fun <T> onSuccess(callback: (JoypleResult<T>) -> Unit, content: T?) {
            callback(GetSuccessResult(content))
        }

        inline fun onSuccess(callback: (JoypleResult<Void>) -> Unit) {
            callback(GetSuccessResult())
        }

        inline fun <T> onError(callback: (JoypleResult<T>) -> Unit, content: T, errorCode: Int, errorMessage: String?){
            callback(GetFailResult(content, errorCode, errorMessage));
        }

        inline fun <T, V> onError(callback: (JoypleResult<T>) -> Unit, result: JoypleResult<V>){
            callback(GetFailResult(result));
        }

        inline fun <T> onError(callback: (JoypleResult<T>) -> Unit, errorCode: Int, message: String){
            callback(GetFailResult(errorCode, message));
        }

        inline fun <T> onError(callback: (JoypleResult<T>) -> Unit, errorCode: Int?, errorMessage: String?){
            // A null error code is stored as 0.
            callback(GetFailResult(errorCode ?: 0, errorMessage));
        }

        inline fun <T> onError(callback: (JoypleResult<T>) -> Unit, errorCode: Int, errorMessage: String?, errorData: JSONObject?){
            callback(GetFailResult(errorCode, errorMessage, errorData));
        }

        /**
         * Returns a wrapper that forwards only its first call; later calls are ignored. Each call
         * to once gets its own captured flag, so separate wrappers do not share state.
         */
        fun <T> once(callback: (T) -> Unit): (T) -> Unit {
            var called = false
            return { param ->
                if (!called) {
                    called = true
                    callback(param)
                }
            }
        }

        /**
         * try-catch 를 implicit 하게 사용하기 위한 함수
         *
         */
        inline fun joypleRunCatching(block: () -> Exception): Result<Exception> {
            // A returned Exception is wrapped as a success; only an Exception thrown by block
            // becomes a failure, and Errors are not caught.
            return try {
                Result.success(block())
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    }


    class Builder<T> {

        /**
         * With status left at 0, which equals API_FAILED, a build that skips status() gives a
         * failed result.
         */
        var status: Int = 0
        var content: T? = null
        var errorCode: Int = 0
        var errorMessage: String = ""
        var errorData: JSONObject? = null

        fun status(status: Int): Builder<T> {
            this.status = status
            return this
        }

        fun content(content: T?): Builder<T> {
            this.content = content
            return this
        }

        fun error(errorCode: Int, errorMessage: String): Builder<T> {
            this.errorCode = errorCode
            this.errorMessage = errorMessage
            return this
        }

        fun error(errorCode: Int, errorMessage: String, errorData: JSONObject?): Builder<T> {
            this.errorCode = errorCode
            this.errorMessage = errorMessage
            this.errorData = errorData
            return this
        }

        /**
         * Sets content along with the error fields but leaves errorData as it was.
         */
        fun error(content: T?, errorCode: Int, errorMessage: String): Builder<T> {
            this.content = content
            this.errorCode = errorCode
            this.errorMessage = errorMessage
            return this
        }

        fun build(): JoypleResult<T> {
            return JoypleResult(this)
        }
    }
}
