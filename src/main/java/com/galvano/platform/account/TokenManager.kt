/*
 * Holds a single lazily created, process-wide pair of access and refresh tokens; expiring them
 * overwrites both with empty strings.
 */
package com.galvano.platform.account

class TokenManager private constructor() {
    companion object {
        @JvmStatic
        val instance by lazy { TokenManager() }
    }

    var accessToken: String = ""
    var refreshToken: String = ""

    fun expiresTokens() {
        setTokens("", "")
    }

    fun setTokens(accessToken: String, refreshToken: String) {
        this.accessToken = accessToken
        this.refreshToken = refreshToken
    }
}
