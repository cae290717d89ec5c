/*
 * Holds the panel's visibility and the result to hand back. Choosing in-app or external payment
 * stores code 15011 with the event name, and closing stores 15022 with an error code and message;
 * all of these hide the panel. After the exit animation, triggerFinalClose sends the stored result
 * through the "Activity_Close" callback and stores a cancel first if there is none.
 */
package com.galvano.platform.billing.ui.select

import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.billing.ui.select.event.PaymentUIEvent

class PaymentSelectViewModel : ViewModel() {

    /**
     * Compose state, so the panel and the close effect react to it; it starts hidden.
     */
    var uiVisible by mutableStateOf(false)
        private set

    var resultData: ActivityData? by mutableStateOf(null)
        private set

    fun show() {
        uiVisible = true
    }

    /**
     * The result is set before the panel is hidden, so whenever the panel reads hidden after a
     * choice, a result is already there.
     */
    private fun prepareFinish(event: PaymentUIEvent) {
        val intent = Intent().apply {
            // 결제 수단 타입을 intent에 담아줍니다.
            putExtra("payment_ui_event", event.name)
        }
        // 결과 코드(15011)와 함께 Intent를 담아 데이터 확정
        resultData = ActivityData(15011, intent)
        uiVisible = false
    }

    fun onInAppPaymentSelected() {
        prepareFinish(PaymentUIEvent.MARKET)
    }

    fun onGalvanoPaymentSelected() {
        prepareFinish(PaymentUIEvent.EXTERNAL)
    }

    /**
     * A later call overwrites an earlier result: choose a payment, then tap the scrim during the
     * exit animation, and 15022 is what gets sent.
     */
    fun onClose() {
        val errorIntent = Intent().apply {
            // 명시적인 파라미터를 전달한다.
            putExtra("error_code", -501)
            putExtra("error_msg", "User canceled") // 기본메시지 셋팅
        }
        resultData = ActivityData(15022, errorIntent)
        uiVisible = false
    }

    fun triggerFinalClose() {
        resultData?.let {
            CallbackManager.triggerCallback("Activity_Close", it)
        } ?: run {
            onClose()
            resultData?.let { CallbackManager.triggerCallback("Activity_Close", it) }
        }
    }
}
