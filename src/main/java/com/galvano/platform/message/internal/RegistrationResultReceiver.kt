package com.galvano.platform.message.internal

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.galvano.platform.common.utils.JoypleUtil

/**
 * RegistrationResultReceiver
 * Message Push Token Issue Receiver
 */
class RegistrationResultReceiver(handler: Handler) : ResultReceiver(handler)
{
  /**
   * Static Variable
   */
  companion object {
    /**
     * TAG
     */
    val TAG = JoypleUtil.GetClassTagName(RegistrationResultReceiver::class.java)
  }

  /**
   * Interface
   */
  interface IRegistrationReceiver
  {
    // JoypleFcmService sends code -1 with the token under registration_id, or code 1 when the
    // token is empty.
    fun onReceiveResult(resultCode: Int, resultData: Bundle?)
  }

  /**
   * Variable
   */

  /**
   * JoypleFCMService에서 수신된 Result를 전달받음
   */
  private var mReceiver: IRegistrationReceiver? = null

  /**
   * ResultReceiver 등록 콜백
   *
   * @param resultCode JoypleFCMService에서 수신한 resultCode
   * @param resultData JoypleFCMService에서 수신한 resultData
   */
  override fun onReceiveResult(resultCode: Int, resultData: Bundle?)
  {
    super.onReceiveResult(resultCode, resultData)

    // Results that arrive before setReceiver are dropped, not queued.
    mReceiver?.onReceiveResult(resultCode, resultData)
  }

  /**
   * 콜백 등록
   *
   * @param receiver 수신한 Result를 전달받을 Receiver
   */
  fun setReceiver(receiver: IRegistrationReceiver)
  {
    // Only one receiver is held; a later call replaces the earlier one.
    mReceiver = receiver
  }
}
