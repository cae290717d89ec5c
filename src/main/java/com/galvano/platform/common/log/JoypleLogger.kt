/*
 * Sends log messages to a native library that is loaded when the object is first used, and filters
 * them in Kotlin before any native call. Every logging method returns without output in preview
 * mode or when the library failed to load. All of them except iWithForce and the Throwable
 * overload of e also return when the cached level is RELEASE. setLogLevel passes a level to native
 * code and then reads it back into the cache. The formatted overloads build the message with
 * String.format before the native call.
 */
package com.galvano.platform.common.log

import android.content.Context
import java.util.Locale

object JoypleLogger {
    private var isPreviewMode: Boolean = false
    /**
     * Cached level that the filtered methods check. It starts as RELEASE, so those methods stay
     * silent until setLogLevel reads back a different level.
     */
    private var logLevel = LogLevel.RELEASE
    private var isSuccessLoadNativeLib: Boolean = false

    /**
     * A load failure is caught so the object still initializes. The flag then stays false, which
     * turns every method that would call native code into a no-op, and getLogLevel reports
     * RELEASE.
     */
    init {
        try {
            System.loadLibrary("joyple")
            isSuccessLoadNativeLib = true
        } catch (exception: UnsatisfiedLinkError) {
            exception.printStackTrace()
        }
    }

    @JvmStatic
    fun d(msg: String) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        if (logLevel == LogLevel.RELEASE) return
        nativeD(msg)
    }

    @JvmStatic
    fun e(msg: String) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        if (logLevel == LogLevel.RELEASE) return
        nativeE(msg)
    }

    @JvmStatic
    fun getLogLevel(): LogLevel {
        if (!isSuccessLoadNativeLib) return LogLevel.RELEASE
        val level = nativeGetLogLevel()
        // fromInt maps 0x1 to DEBUG and falls back to RELEASE for any other value, for example 3.
        return LogLevel.fromInt(level) ?: LogLevel.RELEASE
    }

    @JvmStatic
    fun i(msg: String) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        if (logLevel == LogLevel.RELEASE) return
        nativeI(msg)
    }

    /**
     * This method skips the level check, so it still logs at RELEASE. Preview mode or a missing
     * library still silence it.
     */
    @JvmStatic
    fun iWithForce(msg: String) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        nativeIWithForce(msg)
    }

    @JvmStatic
    fun setLogLevel(context: Context, logLevel: LogLevel) {
        if (!isSuccessLoadNativeLib) return
        nativeSetLogLevel(context, logLevel.value)
        // The level is read back from native code instead of storing the argument, so the cache
        // matches what the native side reports.
        this.logLevel = getLogLevel()
    }

    @JvmStatic
    fun setPreViewMode(isPreviewMode: Boolean) {
        this.isPreviewMode = isPreviewMode
    }

    @JvmStatic
    fun v(msg: String) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        if (logLevel == LogLevel.RELEASE) return
        nativeV(msg)
    }

    @JvmStatic
    fun w(msg: String) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        if (logLevel == LogLevel.RELEASE) return
        nativeW(msg)
    }

    @JvmStatic
    fun d(format: String, vararg args: Any?) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        if (logLevel == LogLevel.RELEASE) return
        // Formatting uses Locale.US, so output does not depend on the device locale. It happens
        // only after every check passes, so suppressed calls do no formatting work.
        val message = String.format(Locale.US, format, *args)
        nativeD(message)
    }

    @JvmStatic
    fun e(format: String, vararg args: Any?) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        if (logLevel == LogLevel.RELEASE) return
        val message = String.format(Locale.US, format, *args)
        nativeE(message)
    }

    @JvmStatic
    fun i(format: String, vararg args: Any?) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        if (logLevel == LogLevel.RELEASE) return
        val message = String.format(Locale.US, format, *args)
        nativeI(message)
    }

    @JvmStatic
    fun v(format: String, vararg args: Any?) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        if (logLevel == LogLevel.RELEASE) return
        val message = String.format(Locale.US, format, *args)
        nativeV(message)
    }

    @JvmStatic
    fun w(format: String, vararg args: Any?) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return
        if (logLevel == LogLevel.RELEASE) return
        val message = String.format(Locale.US, format, *args)
        nativeW(message)
    }

    /**
     * This overload has no level check, so the throwable and message are logged at RELEASE too.
     */
    @JvmStatic
    fun e(tr: Throwable, format: String, vararg args: Any?) {
        if (isPreviewMode) return
        if (!isSuccessLoadNativeLib) return

        val message = String.format(Locale.US, format, *args)
        nativeEtr(tr, message)
    }

    private external fun nativeD(msg: String)
    private external fun nativeE(msg: String)
    private external fun nativeGetLogLevel(): Int
    private external fun nativeI(msg: String)
    private external fun nativeIWithForce(msg: String)
    private external fun nativeSetLogLevel(context: Context, level: Int)
    private external fun nativeV(msg: String)
    private external fun nativeW(msg: String)
    private external fun nativeEtr(tr: Throwable, msg: String)
}
