/*
 * Runs the system image picker and a crop activity as blocking calls that return a JoypleResult.
 * Each public method builds an Intent and launches it on the UI thread through
 * JoypleProxyActivity. The calling thread then waits on a MutexLock until the result callback
 * unlocks it with a JoypleResult. Android delivers that callback on the UI thread, so a caller
 * waiting on the UI thread itself would hold the thread the callback needs. Before cropping,
 * requestCrop copies the image into the cache, shares it through the app's FileProvider, and maps
 * the returned Uri back to a cache File by display name.
 */
package com.galvano.platform.common.internal.image

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.galvano.platform.common.JoypleErrorCode
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.MutexLock
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * 프록시 액티비티를 통해 이미지 선택(Pick)과 크롭(Crop)을 동기적으로 처리한다.
 */
internal class JoypleMediaStore2 {
    companion object {
        private const val TAG = "JoypleMediaStore2"// 로그캣 태그.
        /**
         * Used with code -501 in both callbacks whenever the result code is anything other than
         * RESULT_OK, not only on an explicit cancel.
         */
        private const val ERROR_USER_CANCEL = "USER_CANCELED"
        private const val ERROR_PICK_NULL = "Picked Image is Empty"
        private const val ERROR_COPY_FAIL = "Failed to copy image"
        private const val ERROR_CROP_NULL = "Croped Image is Empty"
        private const val ERROR_CROP_FAIL = "Failed to crop image"

        /**
         * JvmName turns the Java getter into instance(); left as getInstance() it would clash with
         * the explicit getInstance() below on the JVM.
         */
        @get:JvmName("instance")
        val instance by lazy {
            JoypleMediaStore2()
        }

        // The Java form, which Kotlin callers use too.
        @JvmStatic
        fun getInstance(): JoypleMediaStore2 = instance
    }

    /** request Image Crop through JoypleProxyActivity
     *  @param activity : 프록시 액티비티를 띄울 Activity
     *  @param imageUri : 크롭할 이미지의 Uri
     *  @return : 크랍 이미지의 파일정보를 담은 File
     */
    @Throws(Exception::class)
    fun requestCrop(activity : Activity ,imageUri : Uri): JoypleResult<File> {

        // If the copy fails, a failure is returned before any lock is created or activity
        // launched, so nothing waits.
        val cropUri = copy(activity ,imageUri) ?: return JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_COPY_FAIL)

        // Only the package named com.android.camera gets this explicit grant; any other crop
        // handler relies on the flags added to the intent below.
        activity.grantUriPermission("com.android.camera", cropUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        val intentCrop = Intent("com.android.camera.action.CROP", MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intentCrop.setDataAndType(cropUri, "image/*")
        intentCrop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intentCrop.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The same FileProvider Uri is both the input data and the output target, so a handler
        // that honours output writes the crop over the copied cache file.
        intentCrop.putExtra("output", cropUri)
        intentCrop.putExtra("outputX", 150) // outputX 넓이
        intentCrop.putExtra("outputY", 150) // outputY 높이
        // With a 1:1 aspect and 150 by 150 output, the requested result is a 150 pixel square.
        intentCrop.putExtra("aspectX", 1) // 비율 x축
        intentCrop.putExtra("aspectY", 1) // 비율 y축
        intentCrop.putExtra("scale", true)
        // The lock is shared with the callback and carries the single result that the waiting
        // thread reads after lock() returns.
        val lock = MutexLock.CreateLock<JoypleResult<File>>()

        activity.runOnUiThread {

            JoypleProxyActivity.RunJoypleActivity(activity,intentCrop, object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

                    if (resultCode != Activity.RESULT_OK) {
                        lock.unlockWithContent(JoypleResult.GetFailResult(-501, ERROR_USER_CANCEL))
                        return
                    }

                    val croppedUri = intent?.data

                    if (intent == null || croppedUri == null) {
                        lock.unlockWithContent(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_CROP_NULL))
                        return
                    }

                    // The returned Uri is resolved only by its display name: a non-content scheme
                    // or a failed query yields an empty name and is reported as an empty crop.
                    val cropName = getDisplayName(activity ,croppedUri)
                    if (cropName.isEmpty()) {
                        lock.unlockWithContent(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_CROP_NULL))
                        return
                    }
                    // The File is built from cacheDir and the name without checking that it
                    // exists; it matches the copied cache file only when the returned Uri reports
                    // that file's name.
                    val cropFile = File(activity.cacheDir, cropName)
                    lock.unlockWithContent(JoypleResult.GetSuccessResult(cropFile))
                    return
                }
            })
        }
        // Waits until a callback branch calls unlockWithContent, and each branch above does so
        // once before returning.
        lock.lock()
        return lock.getContent()
    }

    /** request Image Pick through JoypleProxyActivity
     *  @param activity : 프록시 액티비티를 띄울 Activity
     *  @return : 피커에서 선택된 이미지의 Uri, 선택된 이미지가 없으면 실패처리
     */
    @Throws(Exception::class)
    fun pickImage(activity: Activity) : JoypleResult<Uri>{
        // The picked Uri is returned as delivered, without copying, so the caller works with the
        // picker's own Uri.
        val intentPick = Intent(Intent.ACTION_PICK)
        intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
        intentPick.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intentPick.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        val lock = MutexLock.CreateLock<JoypleResult<Uri>>()

        activity.runOnUiThread {

            JoypleProxyActivity.RunJoypleActivity(activity,intentPick, object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

                    if (resultCode != Activity.RESULT_OK) {
                        lock.unlockWithContent(JoypleResult.GetFailResult(-501, ERROR_USER_CANCEL))
                        return
                    }

                    val pickUri = intent?.data

                    //Pick한 Image 이상현상 시 처리
                    if (intent == null || pickUri == null) {
                        lock.unlockWithContent(JoypleResult.GetFailResult(JoypleErrorCode.JOYPLE_MEDIA_ERROR, ERROR_PICK_NULL))
                        return
                    }

                    lock.unlockWithContent(JoypleResult.GetSuccessResult(pickUri))
                }
            })
        }
        // The callback above unlocks on every path, either with a failure or with the picked Uri.
        lock.lock()
        return lock.getContent()
    }

    /**
     * Streams the source into a new cache file named crop_ plus the current milliseconds plus
     * .jpg, in 4 KB chunks. It returns that file's FileProvider Uri, or null when the source can't
     * be opened or one of the caught exceptions is thrown.
     */
    private fun copy(activity :Activity, uri :Uri) : Uri? {

        try {
            //copy image from uri to cache file
            val cropFileName = "crop_" + System.currentTimeMillis() + ".jpg"
            val file = File(activity.cacheDir, cropFileName)
            FileOutputStream(file).use { photo ->
                val inStream = activity.contentResolver.openInputStream(uri) ?: return null
                inStream.use {
                    val buf = ByteArray(1024 * 4)

                    while (true) {
                        val len = inStream.read(buf)
                        // read returns -1 at end of stream, which ends the loop; every other
                        // length is written as read.
                        if (len < 0)
                            break
                        photo.write(buf, 0, len)
                    }

                    activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                }
            }
            // The authority is the package name plus .joyplefileprovider and must match a declared
            // FileProvider whose paths cover cacheDir; a failure here is caught below and becomes
            // null.
            return FileProvider.getUriForFile(activity, activity.packageName + ".joyplefileprovider", file)

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return null
    }

    @SuppressLint("Range")
    private fun getDisplayName(activity :Activity, uri: Uri): String {
        var name = ""
        if (!uri.scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            return name
        }
        val cursor = activity.contentResolver.query(uri, null, null, null, null) ?: return name
        try {
            // The result of moveToNext is ignored; an empty cursor is left for the catch block,
            // which keeps the name empty.
            cursor.moveToNext()
            name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return name
    }
}
