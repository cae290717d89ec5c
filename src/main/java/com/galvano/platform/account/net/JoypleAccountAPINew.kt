/*
 * Builds HTTP requests for the account, content and common servers and returns each reply as a
 * JoypleResult directly to the caller rather than through a callback. Every method takes the same
 * path: it joins a server base URL from JoypleServer with one of the path constants, fills a
 * JoypleHttpRequest builder with method, request type and parameters, and passes it to
 * JoypleHttpCallNew.get with a lambda that wraps the raw response. Most wrappers are SyncResponse,
 * whose joypleResult carries a JSONObject. Login and join calls use SyncResponseWithJoypleObject
 * to produce a JoypleToken instead. User keys are AES-encrypted with the CryptoInfo from
 * JoypleGameInfoManager before they are sent.
 */
package com.galvano.platform.account.net

import com.galvano.platform.account.model.JoypleToken
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.JoypleHttpCallNew
import com.galvano.platform.common.internal.net.JoypleHttpMultipartRequest
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.SyncResponse
import com.galvano.platform.common.internal.net.SyncResponseWithErrData
import com.galvano.platform.common.internal.net.SyncResponseWithJoypleObject
import com.galvano.platform.common.internal.net.http.HttpContentType
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.CryptoInfo
import com.galvano.platform.common.utils.CryptoUtil
import com.galvano.platform.common.utils.DeviceUtilsManager

import java.io.File
import java.util.HashMap
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONObject

/**
 * Stateless singleton: it holds only constants, so calls share no state here and need no
 * particular order beyond whatever login state Profile.loginUserKey reflects.
 */
internal object JoypleAccountAPINew {
    private const val AUTHENTICATION_URI = "/v2/login"
    private const val JOIN_URI = "/v2/users/join"

    /**
     * Path relative to the account server base URL, like the other private path constants below.
     */
    private const val GET_PGS_USER_KEY_URI = "/v2/thirdparty/pgs/get-users"
    //계정 공통
    private const val REISSUED_URI = "/v2/auto-login"

    private const val ACCOUNT_LINK_URI = "/v2/thirdparty/link"
    /**
     * Shared by requestCheckAccount and requestCheckExistGuest; the two differ only in request
     * type and parameters.
     */
    private const val ACCOUNT_CHECK_URI = "/v2/thirdparty/check"
    private const val VERIFY_ACCOUNT = "/v2/thirdparty/verify"
    private const val MERGE_ACCOUNT = "/v2/thirdparty/change"
    //UNLINK
    private const val ACCOUNT_UN_LINK_URI = "/v2/thirdparty/unlink"

    /**
     * Joined with contentServerUrl rather than accountServerUrl, in requestUpdateProfileImage.
     */
    private const val PROFILE_IMG_CHANGE_URI = "/users/profileImage/change"

    private const val WITHDRAW_URI = "/v2/users/deactivate"
    private const val REVOKE_WITHDRAWAL_URL = "/v2/users/reactivate"

    private const val LOGOUT_URI = "/session/logout"
    /**
     * Joined with commonServerUrl, the only path here sent to that server.
     */
    private const val EXIST_USER_URI = "/user/services"

    //중국향 실명인증
    private const val REQUEST_PCC_URL = "/indentification/pcc/get"
    /**
     * The game code and a "/get" segment are appended at call time, so this is only the path
     * prefix.
     */
    private const val REQUEST_PCC_INFO_BY_GAME_LOCAL_MODE_URL = "/indentification/pcc"

    //비밀번호 찾기/확인/변경
    private const val FIND_PW_URI = "/v2/users/pw/find"
    private const val PASSWORD_CHECK_URI = "/v2/users/pw/check"
    private const val PASSWORD_CHANGE_URI = "/v2/users/pw/change"

    //나이 제한
    private const val GET_USER_AGE_RESTRICTION = "/v2/users/user-age-restriction"

    /**
     * Public and already absolute, so unlike the relative paths it is not prefixed with any server
     * base URL.
     */
    const val JOYPLE_GAMES_URI = "http://games.example/?platform=Y"

    //게스트 계정 리셋
    private const val GUEST_RESET_URI = "/v2/session/reset-guest-userkey"

    //실명 인증
    private const val EXIST_REAL_NAME_URL = "/users/realname/check"

    //중국 실명인증
    private const val ADD_CHINESE_REALNAME = "/users/realname/add"
    /**
     * Used both to check whether the current user has a real name on record and to check one
     * encrypted ID number.
     */
    private const val CHECK_EXIST_CHINESE_REALNAME = "/users/realname/exists"

    //태그
    private const val REGISTER_TAG_URL = "/v1/tags"
    private const val REGISTER_TAGS_BULK_URL = "/v1/tags/bulk"
    /**
     * Same path as REGISTER_TAG_URL; requestTag appends the tag name as a further path segment.
     */
    private const val GET_TAG_URL = "/v1/tags"

    /**
     * Internal rather than private, so code elsewhere in the module can read it.
     */
    internal const val ANIPLEX_ONLINE_URI = "/v2/aniplex-online/link/status"

    /**
     * Both the name and the ID number are encrypted with the same CryptoInfo before being sent as
     * form parameters with the AUTHORIZATION request type.
     */
    fun addChineseRealName(realName: String, idNumber: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + ADD_CHINESE_REALNAME
        val cryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo

        val params = HashMap<String, Any>()
        params["name"] = CryptoUtil.AesEncryptWithCryptoInfo(realName, cryptoInfo)
        params["idnumber"] = CryptoUtil.AesEncryptWithCryptoInfo(idNumber, cryptoInfo)

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.AUTHORIZATION)
            parameters(params)
        }.build()

        // The wrapper lambda is typed by get's signature, so the cast to SyncResponse is needed to
        // reach joypleResult.
        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * Sends only the encrypted ID number; the reply's JSON content is passed back to the caller
     * without inspection.
     */
    fun checkDuplicateExistChineseIDNumber(idNumber: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + CHECK_EXIST_CHINESE_REALNAME
        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.AUTHORIZATION)
            addParameter("idnumber", CryptoUtil.AesEncryptWithCryptoInfo(idNumber, cryptoInfo))
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest)
        { response -> SyncResponse(response) } as SyncResponse).joypleResult
    }

    /**
     * Same endpoint as checkDuplicateExistChineseIDNumber but with no parameter, so the server
     * decides from the authorization context alone.
     */
    fun checkExistChineseRealName(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + CHECK_EXIST_CHINESE_REALNAME

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.AUTHORIZATION)
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest)
        { response -> SyncResponse(response) } as SyncResponse).joypleResult
    }

    /**
     * Uses the current login user key; if Profile.loginUserKey is empty the overload below fails
     * locally with -500 and sends nothing.
     */
    fun registerTag(tag: String, tagValue: String): JoypleResult<JSONObject> {
        return registerTag(Profile.loginUserKey, tag, tagValue)
    }

    /**
     * Validates before any network work: an empty user key is checked first, so if both arguments
     * are empty the result is "User key is empty", and an empty map gives "Tags are empty", both
     * with code -500.
     */
    fun registerTagsBulk(userKey: String, tags: Map<String, String>): JoypleResult<JSONObject> {
        if (userKey.isEmpty()) {
            return JoypleResult.GetFailResult(-500, "User key is empty")
        }

        if (tags.isEmpty()) {
            return JoypleResult.GetFailResult(-500, "Tags are empty")
        }

        val url = JoypleServer.getInstance().accountServerUrl + REGISTER_TAGS_BULK_URL
        val cryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
        val encryptedUserKey = CryptoUtil.AesEncryptWithCryptoInfo(userKey, cryptoInfo)

        // Each map entry becomes its own object, e.g. {"vip": "1", "lang": "ko"} becomes [{tag:
        // vip, tag_value: 1}, {tag: lang, tag_value: ko}], in the map's iteration order.
        val tagsList = tags.map { (tag, value) ->
            mapOf(
                    Pair("tag", tag),
                    Pair("tag_value", value)
            )
        }

        // Unlike the AUTHORIZATION calls, the tag calls carry the client secret and the encrypted
        // user key in a JSON body themselves.
        val params = HashMap<String, Any>().apply {
            put("client_secret", JoypleGameInfoManager.GetInstance().clientSecret)
            put("encrypted_userkey", encryptedUserKey)
            put("tags", tagsList)
        }

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.API)
            contentType(HttpContentType.JSON)
            parameters(params)
        }.build()

        val response = (JoypleHttpCallNew.get(joypleHttpRequest) { response -> SyncResponse(response) }
                as SyncResponse)
        return response.joypleResult
    }

    /**
     * The caller builds the whole parameter map, so which fields are sent is decided entirely
     * outside this method.
     */
    fun reqeustLink(accountInfo: Map<String, Any>): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + ACCOUNT_LINK_URI
        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.API)
            parameters(accountInfo)
        }.build()
        val jhcn = JoypleHttpCallNew.get(joypleHttpRequest) { response -> SyncResponse(response) }
                as SyncResponse
        return jhcn.joypleResult
    }

    /**
     * Takes no parameters; the guest to reset is identified only through the AUTHORIZATION request
     * type.
     */
    fun requesResetGuest(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + GUEST_RESET_URI
        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.AUTHORIZATION)
        }.build()
        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * An empty user key is not rejected: an empty string is sent as encrypted_userkey instead of
     * encrypting nothing.
     */
    fun requestAgeRestriction(userKey: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + GET_USER_AGE_RESTRICTION

        val encryptedUserKey = if (userKey.isNotEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(
                userKey, JoypleGameInfoManager.GetInstance().cryptoInfo
            )
        } else {
            ""
        }

        val params = HashMap<String, Any>().apply {
            put("client_secret", JoypleGameInfoManager.GetInstance().clientSecret)
            put("encrypted_userkey", encryptedUserKey)
        }
        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.API)
            contentType(HttpContentType.JSON)
            parameters(params)
        }.build()

        val response = JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse
        return response.joypleResult
    }

    /**
     * Mutates the caller's map: mcc and market are written into it, replacing any values already
     * stored under those keys, and remain there after the call.
     */
    fun requestAutoJoypleAuth(accountInfo: MutableMap<String, Any>): JoypleResult<JoypleToken> {
        val url = JoypleServer.getInstance().accountServerUrl + REISSUED_URI

        accountInfo["mcc"] = DeviceUtilsManager.GetInstance().mcc
        // getMarketCode(false) is the same call used by requestJoypleAuth and requestJoypleJoin,
        // so all three send the market field in the same form.
        accountInfo["market"] = JoypleGameInfoManager.GetInstance().market.getMarketCode(false)

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.AUTHORIZATION)
            parameters(accountInfo)
        }.build()

        // No cast is needed here because the wrapper type fixes the result type to JoypleToken.
        return JoypleHttpCallNew.get(joypleHttpRequest) {
            response ->
            SyncResponseWithJoypleObject(JoypleToken::class.java, response)
        }.joypleResult
    }

    /**
     * The caller chooses the request type, which lets the same check endpoint run under different
     * request types.
     */
    fun requestCheckAccount(
        requestType: HttpRequestType,
        accountInfo: Map<String, *>
    ): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + ACCOUNT_CHECK_URI

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            // The receiver is qualified with this because the parameter named requestType would
            // otherwise shadow the builder's method of the same name.
            this.requestType(requestType)
            // Generic types are erased at run time, so this cast only changes the static type; the
            // map itself is passed on unchanged.
            parameters(accountInfo as Map<String, Any>)
        }.build()
        val jhcn = JoypleHttpCallNew.get(joypleHttpRequest) { response -> SyncResponse(response) }
                as SyncResponse
        return jhcn.joypleResult
    }

    /**
     * Asks the check endpoint about the guest login type only, using the COMMON request type.
     */
    fun requestCheckExistGuest(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + ACCOUNT_CHECK_URI

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.COMMON)
            addParameter("login_type", AuthType.GUEST.loginType)
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * The password is passed as given; a null value is handed to addParameter as it is.
     */
    fun requestCheckPassword(password: String?): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + PASSWORD_CHECK_URI

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.API)
            addParameter("pw", password)
        }.build()
        val jhcn = JoypleHttpCallNew.get(joypleHttpRequest) { response -> SyncResponse(response) }
                as SyncResponse
        return jhcn.joypleResult
    }

    /**
     * Same parameter shape as requestCheckPassword, but sent by POST to the change path.
     */
    fun requestEditPassword(password: String?): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + PASSWORD_CHANGE_URI

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.API)
            addParameter("pw", password)
        }.build()
        val jhcn = JoypleHttpCallNew.get(joypleHttpRequest) { response -> SyncResponse(response) }
                as SyncResponse
        return jhcn.joypleResult
    }

    /**
     * Reads the user key from Profile at call time; when it is empty, uid is sent as an empty
     * string together with the country code.
     */
    fun requestExistRealName(countryCode: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + EXIST_REAL_NAME_URL

        val userKey = Profile.loginUserKey
        val encryptedUserKey = if (userKey.isNotEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(
                userKey, JoypleGameInfoManager.GetInstance().cryptoInfo
            )
        } else {
            ""
        }

        val params = HashMap<String, Any>()
        params["uid"] = encryptedUserKey
        params["country"] = countryCode

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.AUTHORIZATION)
            parameters(params)
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * A null email is sent as an empty string, and the device mcc and the game language are always
     * added.
     */
    fun requestFindPassword(email: String?): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + FIND_PW_URI

        val params = HashMap<String, Any>().apply {
            put("email", email ?: "")
            put("mcc", DeviceUtilsManager.GetInstance().mcc)
            put("lan", JoypleGameInfoManager.GetInstance().joypleLanguage)
        }

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.AUTHORIZATION)
            parameters(params)
        }.build()
        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * Like requestAutoJoypleAuth it writes mcc and market into the caller's map, but it uses the
     * COMMON request type and the login path.
     */
    fun requestJoypleAuth(accountInfo: MutableMap<String, Any>): JoypleResult<JoypleToken> {
        val url = JoypleServer.getInstance().accountServerUrl + AUTHENTICATION_URI

        accountInfo["mcc"] = DeviceUtilsManager.GetInstance().mcc
        accountInfo["market"] = JoypleGameInfoManager.GetInstance().market.getMarketCode(false)

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.COMMON)
            parameters(accountInfo)
        }.build()

        return JoypleHttpCallNew.get(joypleHttpRequest) {
            response ->
            SyncResponseWithJoypleObject(JoypleToken::class.java, response)
        }.joypleResult
    }

    /**
     * Adds lan as well as mcc and market to the caller's map, and posts to the join path; the
     * reply is parsed into a JoypleToken.
     */
    fun requestJoypleJoin(accountInfo: MutableMap<String, Any>): JoypleResult<JoypleToken> {
        val url = JoypleServer.getInstance().accountServerUrl + JOIN_URI

        accountInfo["mcc"] = DeviceUtilsManager.GetInstance().mcc
        accountInfo["market"] = JoypleGameInfoManager.GetInstance().market.getMarketCode(false)
        accountInfo["lan"] = JoypleGameInfoManager.GetInstance().joypleLanguage

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.AUTHORIZATION)
            parameters(accountInfo)
        }.build()

        return JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponseWithJoypleObject(JoypleToken::class.java, response)
        }.joypleResult
    }

    /**
     * Sends a plain GET with no parameters; the session to end comes only from the API request
     * type.
     */
    fun requestLogout(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + LOGOUT_URI

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.API)
        }.build()

        val jhcn = JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse

        return jhcn.joypleResult
    }

    /**
     * Both user keys are encrypted with the same CryptoInfo; the login type tells the server which
     * linked account the merge concerns.
     */
    fun requestMergeAccount(
        authType: AuthType,
        selectedUserKey: String,
        verifiedUserkey: String
    ): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + MERGE_ACCOUNT

        val cryptoInfo: CryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo

        val params = HashMap<String, Any>()
        params["login_type"] = authType.loginType
        params["selected_userkey"] = CryptoUtil.AesEncryptWithCryptoInfo(selectedUserKey, cryptoInfo)
        params["verified_userkey"] = CryptoUtil.AesEncryptWithCryptoInfo(
            verifiedUserkey, cryptoInfo
        )

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.API)
            parameters(params)
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * For game code "g1" the path becomes REQUEST_PCC_INFO_BY_GAME_LOCAL_MODE_URL followed by
     * "/g1/get"; the empty string in the chain adds nothing.
     */
    fun requestPccInfoByGameLocalMode(): JoypleResult<JSONObject> {
        val gameCode = JoypleGameInfoManager.GetInstance().gameCode
        val url = (
            JoypleServer.getInstance().accountServerUrl + REQUEST_PCC_INFO_BY_GAME_LOCAL_MODE_URL
                +
                "/" +
                gameCode +
                "" +
                "/get"
            )

        val userKey = Profile.loginUserKey
        // Same empty-key rule as requestPccUrl: uid is an empty string when no user is logged in.
        val encryptedUserKey = if (userKey.isNotEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(
                userKey, JoypleGameInfoManager.GetInstance().cryptoInfo
            )
        } else {
            ""
        }

        val params = HashMap<String, Any>().apply {
            put("uid", encryptedUserKey)
        }

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.AUTHORIZATION)
            parameters(params)
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * For game code "g1" the path is REQUEST_PCC_URL followed by "/g1/url", so the game code is
     * sent both in the path and as game_code.
     */
    fun requestPccUrl(
        needUpdatedMode: Boolean,
        bypassAdultCheck: Boolean,
        redirectUrl: String
    ): JoypleResult<JSONObject> {
        val gameCode = JoypleGameInfoManager.GetInstance().gameCode
        val url = JoypleServer.getInstance().accountServerUrl + REQUEST_PCC_URL + "/" + gameCode + "/url"

        val userKey = Profile.loginUserKey
        val encryptedUserKey = if (userKey.isNotEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(
                userKey, JoypleGameInfoManager.GetInstance().cryptoInfo
            )
        } else {
            ""
        }

        val params = HashMap<String, Any>().apply {
            put("uid", encryptedUserKey)
            put("game_code", gameCode)
            put("bypass_adult_check", bypassAdultCheck)
            // When an updated mode is wanted, the mode value is the game code itself; otherwise no
            // mode key is sent.
            if (needUpdatedMode) {
                put("mode", gameCode)
            }
            // An empty redirect URL is left out entirely rather than sent as an empty
            // redirect_uri.
            if (redirectUrl.isNotEmpty()) {
                put("redirect_uri", redirectUrl)
            }
        }

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.AUTHORIZATION)
            parameters(params)
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * The uid is sent exactly as the caller gives it, without the encryption other methods apply
     * to user keys.
     */
    fun requestRevokeWithdrawal(uid: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + REVOKE_WITHDRAWAL_URL
        val jhcn = JoypleHttpCallNew.get(JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.AUTHORIZATION)
            addParameter("uid", uid)
        }
            .build()) { response -> SyncResponse(response) } as SyncResponse
        return jhcn.joypleResult
    }

    /**
     * Delegates with Profile.loginUserKey; note the argument order of the overload is tag first,
     * then user key.
     */
    fun requestTag(tag: String): JoypleResult<JSONObject> {
        return requestTag(tag, Profile.loginUserKey)
    }

    /**
     * The only call here wrapped in SyncResponseWithErrData, so the cast below must match that
     * type.
     */
    fun requestUnLink(authType: AuthType): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + ACCOUNT_UN_LINK_URI

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.AUTHORIZATION)
            addParameter("login_type", authType.loginType)
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponseWithErrData(response)
        } as SyncResponseWithErrData).joypleResult
    }

    fun requestUpdateProfileImage(file: File): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().contentServerUrl + PROFILE_IMG_CHANGE_URI

        val filename = file.name
        // Any filename containing "png" in any case counts as PNG, e.g. "Avatar.PNG" gives
        // image/png; every other name, such as "photo.webp", is labelled image/jpeg.
        val mimetype =
            if (filename.lowercase(Locale.ROOT).contains("png")) "image/png" else "image/jpeg"

        // Built as a multipart request with no method set here; the file body is read from disk
        // when the request is sent.
        val joypleHttpRequest = JoypleHttpMultipartRequest.Builder(url).apply {
            requestType(HttpRequestType.API)
            // The form part's filename is the file's absolute path, not just its name.
            addFormDataPart("file", file.absolutePath, file.asRequestBody(mimetype.toMediaType()))
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * Like reqeustLink, all fields come from the caller; only the path differs.
     */
    fun requestVerityAccount(accountInfo: Map<String, Any>): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + VERIFY_ACCOUNT

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.API)
            parameters(accountInfo)
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * A GET with no parameters; the account to deactivate is identified only through the API
     * request type.
     */
    fun requestWithdraw(): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + WITHDRAW_URI

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            requestType(HttpRequestType.API)
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * Sent to the common server with no request type set, so the builder's default type applies;
     * the device id is sent as jdid.
     */
    fun requestcheckExistUserWithJdid(): JoypleResult<JSONObject> {
        val url = (
            JoypleServer.getInstance().commonServerUrl +
                EXIST_USER_URI
            )

        val params = HashMap<String, Any>().apply {
            put("gcode", JoypleGameInfoManager.GetInstance().gameCode)
            put("jdid", DeviceUtilsManager.GetInstance().deviceId)
        }

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.GET)
            parameters(params)
        }.build()

        return (JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse).joypleResult
    }

    /**
     * The empty-key check returns -500 locally before the CryptoInfo is read or any request is
     * built.
     */
    fun registerTag(userKey: String, tag: String, tagValue: String): JoypleResult<JSONObject> {
        if (userKey.isEmpty()) {
            return JoypleResult.GetFailResult(-500, "User key is empty")
        }

        val url = JoypleServer.getInstance().accountServerUrl + REGISTER_TAG_URL
        val cryptoInfo = JoypleGameInfoManager.GetInstance().cryptoInfo
        val encryptedUserKey = CryptoUtil.AesEncryptWithCryptoInfo(userKey, cryptoInfo)

        // Single-tag variant of registerTagsBulk: the same client secret and encrypted key, but
        // with flat tag and tag_value fields.
        val params = HashMap<String, Any>().apply {
            put("client_secret", JoypleGameInfoManager.GetInstance().clientSecret)
            put("encrypted_userkey", encryptedUserKey)
            put("tag", tag)
            put("tag_value", tagValue)
        }

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.API)
            contentType(HttpContentType.JSON)
            parameters(params)
        }.build()

        val response = JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse

        return response.joypleResult
    }

    /**
     * The tag becomes the final path segment, e.g. tag "level" gives GET_TAG_URL followed by
     * "/level"; it is still sent by POST with a JSON body.
     */
    fun requestTag(tag: String, userKey: String): JoypleResult<JSONObject> {
        val url = JoypleServer.getInstance().accountServerUrl + "$GET_TAG_URL/$tag"

        // Unlike registerTag, an empty user key is not rejected here; an empty encrypted_userkey
        // is sent instead.
        val encryptedUserKey = if (userKey.isNotEmpty()) {
            CryptoUtil.AesEncryptWithCryptoInfo(
                userKey, JoypleGameInfoManager.GetInstance().cryptoInfo
            )
        } else {
            ""
        }

        val params = HashMap<String, Any>().apply {
            put("client_secret", JoypleGameInfoManager.GetInstance().clientSecret)
            put("encrypted_userkey", encryptedUserKey)
        }

        val joypleHttpRequest = JoypleHttpRequest.Builder(url).apply {
            method(HttpMethod.POST)
            requestType(HttpRequestType.API)
            contentType(HttpContentType.JSON)
            parameters(params)
        }.build()

        val response = JoypleHttpCallNew.get(joypleHttpRequest) { response ->
            SyncResponse(response)
        } as SyncResponse
        return response.joypleResult
    }
}
