/*
 * Keeps permission flags in the common shared preferences and classifies
 * RuntimePermission.Permission values. A boolean "don't show" flag is stored under the permission
 * string itself. Check keys live together as one JSON array string under
 * LOCAL_SAVE_PERMISSION_CHECK_KEY, each element an object with a "permission_check" field.
 * saveLocalPermissionCheck, isPermissionCheck and removeLocalPermissionCheck each read and parse
 * that string, scan it from the last element down, and the two writers store the whole array back.
 * Every preference method ignores an empty or null key.
 */
package com.galvano.platform.common.permission

import android.content.Context
import android.text.TextUtils
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PermissionUtils {
    companion object {
        private val TAG: String = JoypleUtil.GetClassTagName(PermissionUtils::class.java)

        private const val LOCAL_SAVE_PERMISSION_CHECK_KEY = "local_save_permission_check"
        
        // Description 문구가 존재하는 권한인지 확인
        @JvmStatic
        fun existDescription(permission: RuntimePermission.Permission): Boolean {
            // Builds on isStoragePermission, so a permission added there also counts as having a
            // description.
            return isStoragePermission(permission) ||
                    permission == RuntimePermission.Permission.READ_PHONE_STATE
        }

        /** Save the permission denied by the user.. */
        @JvmStatic
        fun saveDontShowPermission(context: Context, permission: String?) {
            if (TextUtils.isEmpty(permission)) return

            val preferences =
                JoypleSharedPreferenceManager.getCommonPreferences(context)
            val editor = preferences.edit()

            // The raw permission string is the preference key, sharing the common file with other
            // keys; this method only ever writes true.
            editor.putBoolean(permission, true)

            // apply writes to disk in the background, but the in-memory value is visible to
            // isDontShowPermission at once.
            editor.apply()
        }

        /** Permissions that do not want to be viewed again */
        @JvmStatic
        fun isDontShowPermission(context: Context, permission: String?): Boolean {
            if (TextUtils.isEmpty(permission)) return false

            val preferences =
                JoypleSharedPreferenceManager.getCommonPreferences(context)
            
            // A missing key defaults to false, so a permission never saved here reads as still
            // showable.
            return preferences.getBoolean(permission, false)
        }

        /**  save local permission check list */
        @JvmStatic
        fun saveLocalPermissionCheck(context: Context, key: String?) {
            if(TextUtils.isEmpty(key)) return
            val preferences = JoypleSharedPreferenceManager.getCommonPreferences(context)

            // An absent value yields "", which leads to a fresh empty array below.
            val preJsonString: String? = preferences.getString(LOCAL_SAVE_PERMISSION_CHECK_KEY, "")
            try {
                var preJsonArray: JSONArray
                var exists = false
                if(TextUtils.isEmpty(preJsonString)) {
                    preJsonArray = JSONArray()
                } else {
                    preJsonArray = JSONArray(preJsonString)
                    // Scans backward and stops at the first match, so a key is never added twice;
                    // for example, stored [{"permission_check":"a"}] with key "a" sets exists and
                    // rewrites the array unchanged.
                    for(i in preJsonArray.length()-1 downTo 0) {
                        val json = preJsonArray.optJSONObject(i)
                        // getString throws JSONException when an object lacks the field, which
                        // skips the write entirely and leaves the stored string as it was.
                        if(json != null && json.getString("permission_check").equals(key)) {
                            exists = true // 기 존재하는 데이터는 저장하지 않음
                            break
                        }
                    }
                }
                
                if(!exists) {
                    val jsonObj = JSONObject()
                    jsonObj.put("permission_check", key)
                    preJsonArray.put(jsonObj)
                }

                val editor = preferences.edit()
                // The array is written back even when nothing was added.
                editor.putString(LOCAL_SAVE_PERMISSION_CHECK_KEY, preJsonArray.toString())
                editor.apply()
            } catch(e: JSONException){
                JoypleLogger.d("$TAG exception: $e")
            }
        }

        /**  check local permission check list */
        @JvmStatic
        fun isPermissionCheck(context: Context, key: String?): Boolean {
            if(TextUtils.isEmpty(key)) return false

            var result = false
            val preferences = JoypleSharedPreferenceManager.getCommonPreferences(context)
            val preJsonString: String? = preferences.getString(LOCAL_SAVE_PERMISSION_CHECK_KEY, "")
            // An empty stored string means no check keys have been saved, so the answer is false.
            if(TextUtils.isEmpty(preJsonString)) return result
            
            try {
                val preJsonArray = JSONArray(preJsonString)
                for(i in preJsonArray.length()-1 downTo 0) {
                    preJsonArray.optJSONObject(i)?.let { data ->
                        if(data.getString("permission_check").equals(key)) {
                            result = true
                            // return@let only leaves the lambda, so the loop keeps scanning the
                            // remaining elements; once set, result stays true.
                            return@let
                        }
                    }
                }
            } catch(e: JSONException){
                // On malformed JSON or a missing field, the method returns whatever result held
                // before the error.
                JoypleLogger.d("$TAG exception: $e")
            }

            return result
        }

        @JvmStatic
        fun removeLocalPermissionCheck(context: Context, key: String?) {
            if (TextUtils.isEmpty(key)) return

            val preferences = JoypleSharedPreferenceManager.getCommonPreferences(context)
            val preJsonString: String? = preferences.getString(LOCAL_SAVE_PERMISSION_CHECK_KEY, "")
            if (TextUtils.isEmpty(preJsonString)) return

            try {
                val preJsonArray = JSONArray(preJsonString)

                for (i in preJsonArray.length() - 1 downTo 0) {
                    val data = preJsonArray.optJSONObject(i)
                    if (data != null && data.getString("permission_check").equals(key)) {
                        // Breaking right after removal means only the last matching entry is
                        // dropped, and the shifted indexes are never used.
                        preJsonArray.remove(i)

                        break
                    }
                }

                val editor = preferences.edit()

                editor.putString(LOCAL_SAVE_PERMISSION_CHECK_KEY, preJsonArray.toString())

                // commit writes synchronously, unlike the apply used by the save methods, so the
                // removal is stored before the method returns.
                editor.commit()
            } catch (e: JSONException) {
                JoypleLogger.d("$TAG exception: $e")
            }
        }

        @JvmStatic
        fun isStoragePermission(permission: RuntimePermission.Permission): Boolean {
            // Covers both the general external-storage permissions and the media-specific read
            // permissions.
            return  permission == RuntimePermission.Permission.WRITE_EXTERNAL_STORAGE ||
                    permission == RuntimePermission.Permission.READ_EXTERNAL_STORAGE ||
                    permission == RuntimePermission.Permission.READ_MEDIA_IMAGES ||
                    permission == RuntimePermission.Permission.READ_MEDIA_AUDIO ||
                    permission == RuntimePermission.Permission.READ_MEDIA_VIDEO
        }
    }
}
