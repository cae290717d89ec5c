/*
 * Keeps one callback per string key in a single shared object: register under a key, trigger it
 * later with optional data, then unregister. Registering an existing key replaces the earlier
 * callback.
 */
package com.galvano.platform.account.ui.compose.utils

object CallbackManager {
    private val callbacks = mutableMapOf<String, (Any?) -> Unit>()

    fun registerCallback(key: String, callback: (Any?) -> Unit) {
        callbacks[key] = callback
    }

    fun triggerCallback(key: String, data: Any? = null) {
        // Triggering a key with no registered callback does nothing.
        callbacks[key]?.invoke(data)
    }

    fun unregisterCallback(key: String) {
        callbacks.remove(key)
    }

    const val Hide_Back = "Hide_Back"
    const val Policy_Close = "Policy_Close"
    const val Activity_Close = "Activity_Close"
    const val TITLE_Text = "TITLE_Text"
    const val CustomTextFild_Position = "CustomTextFild_Position"
}
