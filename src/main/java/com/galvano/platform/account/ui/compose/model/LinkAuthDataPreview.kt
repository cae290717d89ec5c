/*
 * A preview variant in which linking comes only from isPreviewLinked, so isForceUnLinked and the
 * absent service are ignored, and text returns fixed strings.
 */
package com.galvano.platform.account.ui.compose.model

class LinkAuthDataPreview(
    data: AuthData?,
    val isPreviewLinked: Boolean = false
) : LinkAuthData(data) {
    override val text: String
        get() {
            if (!isLinked) {
                val text = authData?.linkText
                return text ?: "Preview Test 연결"
            }
            return "PreView Test id"
        }

    override val isLinked: Boolean
        get() = isPreviewLinked
}
