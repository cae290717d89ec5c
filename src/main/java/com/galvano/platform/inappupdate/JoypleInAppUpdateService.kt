package com.galvano.platform.inappupdate

import android.app.Activity
import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtil

/**
 * JoypleInAppUpdateService
 */

class JoypleInAppUpdateService
{
  /**
   * Static Variable
   */
  companion object
  {
    /**
     * TAG
     */
    private val TAG = JoypleUtil.GetClassTagName(JoypleInAppUpdateService::class.java)

    // Built on first access; Kotlin's lazy is synchronized by default, so only one instance is
    // made.
    @JvmStatic
    val Instance: JoypleInAppUpdateService by lazy { JoypleInAppUpdateService() }

    /**
     * JoypleInAppUpdate Module Path
     */
    private const val JOYPLE_INAPP_UPDATE_CORE_PATH = "com.galvano.platform.inappupdate.InAppUpdateImpl"
  }

  /**
   * Variable
   */

  /**
   * {@link IJoypleInAppUpdateHelper} Instance
   */
  private var _joypleInAppUpdateHelper: IJoypleInAppUpdateHelper? = null

  /**
   * InAppUpdate Module 설치여부를 확인합니다.
   */
  private fun getJoypleInAppUpdateHelper(): IJoypleInAppUpdateHelper?
  {
    // Only a successful lookup is cached; a failed one is retried through reflection on every
    // later call.
    if (_joypleInAppUpdateHelper != null)
    {
      return _joypleInAppUpdateHelper
    }

    try
    {
      // The implementation is loaded by class name, so this service builds and runs without the
      // update module; a missing class throws and ends in null.
      val clsRegister = Class.forName(JOYPLE_INAPP_UPDATE_CORE_PATH)

      val newInstance = clsRegister.getConstructor().newInstance()
      // A class that loads but does not implement the interface gives null, the same as a missing
      // one.
      if (newInstance is IJoypleInAppUpdateHelper)
      {
        _joypleInAppUpdateHelper = newInstance
        return _joypleInAppUpdateHelper
      }
    }
    catch (e:Exception)
    {
      return null
    }

    return null
  }

  /**
   * 업데이트 확인
   *
   * @param activity           Activity
   * @param callback           콜백 (업데이트 정보 Load 결과 콜백)
   */
  fun checkUpdate(activity: Activity, callback: IJoypleResultCallback<UpdateStatus>)
  {
    val joypleInAppUpdateHelper = getJoypleInAppUpdateHelper()
    if (joypleInAppUpdateHelper != null)
    {
      joypleInAppUpdateHelper.checkUpdate(activity, callback)
    }
    else
    {
      // Without the module the callback still runs, at once on the calling thread, with fail code
      // -615.
      callback.onResult(
        JoypleResult.GetFailResult(
          -615,
          "Not Found InAppUpdate Module"
        )
      )
    }
  }

  /**
   * Flexible Update에 대해 설치 상태가 DOWNLOADED 일때 업데이트 설치를 진행합니다.
   *
   * @param activity           Activity
   * @param callback           콜백 (업데이트 설치 결과 콜백)
   */
  fun installUpdate(activity: Activity, callback: IJoypleResultCallback<Void>)
  {
    val joypleInAppUpdateHelper = getJoypleInAppUpdateHelper()
    if (joypleInAppUpdateHelper != null)
    {
      joypleInAppUpdateHelper.installUpdate(activity, callback)
    }
    else
    {
      callback.onResult(
        JoypleResult.GetFailResult(
          -615,
          "Not Found InAppUpdate Module"
        )
      )
    }
  }

  /**
   * 업데이트 정보를 확인 후 업데이트 타입별 업데이트를 시작합니다.
   *
   * @param activity           Activity
   * @param type               업데이트 타입
   * @param callback           콜백 (업데이트 결과 콜백)
   */
  fun showUpdate(activity: Activity, type: UpdateType, callback: IJoypleResultCallback<UpdateStatus>)
  {
    val joypleInAppUpdateHelper = getJoypleInAppUpdateHelper()
    if (joypleInAppUpdateHelper != null)
    {
      joypleInAppUpdateHelper.showUpdate(activity, type, callback)
    }
    else
    {
      callback.onResult(
        JoypleResult.GetFailResult(
          -615,
          "Not Found InAppUpdate Module"
        )
      )
    }
  }
}
