/*
 * Holds the state behind a payment-limit screen flow: title text, a stack of screen types, a
 * back-enabled flag, and the limit labels and selected index taken from the game's payment limit
 * config. Navigation appends to the stack and screenBack pops from it, keeping enableBack true
 * only while more than the root screen remains. The country flow fetches the user's country, then
 * a policy country list, retitles through the "TITLE_Text" callback registered in init, and pushes
 * the Country screen. A limit change sends the chosen item's price with the currency code and
 * closes through the "Activity_Close" callback on success.
 */
package com.galvano.platform.billing.ui.limit

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.galvano.platform.account.JoypleAuthService
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.billing.JoypleIabAPI
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * userKey defaults to empty; the factory always passes one in.
 */
class PaymentLimitViewModel(
    private val userKey: String = ""
) : ViewModel() {
    private val _titleText = MutableStateFlow(
        LanguageDataAdapter.GetInstance().getString("pay_limit_set_flex", "결제 한도 설정")
    )
    val titleText: StateFlow<String> = _titleText
    
    var paymentTextList : List<String> = emptyList()

    val localize = LanguageDataAdapter.GetInstance()

    private val _enableBack = MutableStateFlow(false)
    val enableBack: StateFlow<Boolean> = _enableBack
    
    /**
     * The stack starts with PaymentLimit as its root.
     */
    private val _screenStack = MutableStateFlow(listOf(PaymentLimitScreenType.PaymentLimit))
    val screenStack: StateFlow<List<PaymentLimitScreenType>> = _screenStack

    /**
     * Read once at construction and may be null; then the label list stays empty, currencyCode
     * falls back to "KRW", and requestPaymentLimitChange only shows a toast.
     */
    private var paymentLimitConfig: JoyplePaymentLimitConfig? = JoypleGameInfoManager.GetInstance().paymentLimitConfig
    
    private fun updateEnableBack() {
        // For example, [PaymentLimit, Country] gives true and [PaymentLimit] gives false; a value
        // set through setEnableBack lasts until the next stack change.
        _enableBack.value = _screenStack.value.count() > 1
    }

    val currencyCode: String
        get() = paymentLimitConfig?.currencyCode ?: "KRW"

    fun pushMainScreen(screen: PaymentLimitScreenType) {
        _screenStack.value = _screenStack.value + screen
        updateEnableBack()
    }
    
    lateinit var country : MutableState<String>
    lateinit var countryList : List<String>
    var selectedIndex: Int = 0
    
    init {
        country = mutableStateOf("")
        countryList = emptyList()

        JoypleLogger.d("PaymentLimitViewModel initialized")
        
        // Initialize payment data from config
        paymentLimitConfig?.let { config ->
            paymentTextList = config.items.map { it.label }
            // indexOfFirst returns -1 when no item is marked selected or items is empty, and the
            // check below turns that into 0, even when no label exists.
            selectedIndex = config.items.indexOfFirst { it.selected }
            
            // 선택된 아이템이 없거나 -1인 경우 첫 번째 아이템을 선택
            if (selectedIndex == -1) {
                selectedIndex = 0
            }
        }
        
        // Register title callback
        CallbackManager.registerCallback("TITLE_Text") { data ->
            if (data is String) {
                // Payloads that are not Strings are ignored.
                _titleText.value = data
            }
        }
    }
    
    fun setEnableBack(enable: Boolean) {
        _enableBack.value = enable
    }
    
    /**
     * The activity is force-unwrapped, so a null activity throws before any request is made.
     */
    fun requestUserCountryCode(activity: Activity?) {
        val authService = JoypleAuthService.getInstance()

        // get country code
        authService.requestUserCountryCode(activity!!) { result ->

            val country = result.content
            
            // update country code
            if (result.isSuccess && country != null) {
                // The country changes only on a successful result with content, but the policy
                // request below runs either way.
                this.country.value = country
            }

            // get country list
            JoyplePolicyManager.GetInstance().requestPopUpPolicyInfo(activity) { policyResult ->

                if (policyResult.isSuccess) {
                    // Null policy content leaves countryList empty.
                    val policy = policyResult.content as JoyplePolicy?
                    
                    countryList = policy?.countryList ?: emptyList()        
                    
                    CallbackManager.triggerCallback(
                        "TITLE_Text",
                        LanguageDataAdapter.GetInstance().getString("country_settings", "국가·지역 설정")
                    )
                    
                    // The title is changed before the Country screen is pushed.
                    pushMainScreen(PaymentLimitScreenType.Country)
                } else {
                    // On failure the stack and title stay as they were.
                    MessageUtils.toast(
                        activity, localize.getString(
                        "joyple_alert_server_status",
                        "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요."
                    ))
                }
            }
        }
    }

    fun requestPaymentLimitChange(activity: Activity?, index: Int) {
        val config = paymentLimitConfig
        // getOrNull turns an out-of-range index, such as -1 or items.size, into null and so into
        // the toast path.
        val newLimit = config?.items?.getOrNull(index)
        if (config == null || newLimit == null) {
            activity?.let {
                MessageUtils.toast(
                    it, localize.getString(
                    "joyple_alert_server_status",
                    "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요."
                ))
            }
            return
        }
        JoypleIabAPI.updatePaymentLimit(
            this.userKey,
            config.currencyCode,
            newLimit.price
        ) { result ->
            if (!result.isSuccess) {
                // activity may be null here.
                MessageUtils.showErrorToast(activity, result.errorCode)
                return@updatePaymentLimit
            }

            // The close is triggered only after the server accepts the new limit.
            CallbackManager.triggerCallback(
                "Activity_Close",
                ActivityData(15011, null)
            )
        }
    }

    // Screen navigation functions
    fun screenBack() {
        val currentScreen = _screenStack.value.lastOrNull()

        // 나라 선택 화면에서는 한 번에 2개 스크린 삭제
        if(currentScreen?.name == PaymentLimitScreenType.Country.name &&
            _screenStack.value.count() > 2)
        {
            // With [PaymentLimit, X, Country] this leaves [PaymentLimit]; with only [PaymentLimit,
            // Country] the stack is not deeper than 2, so the single pop below runs instead.
            _screenStack.value = _screenStack.value.dropLast(2)
            updateEnableBack()
            return
        }

        // The root screen is never popped.
        if (_screenStack.value.count() > 1) {
            // 일반적인 경우에는 pop
            _screenStack.value = _screenStack.value.dropLast(1)
            updateEnableBack()
        }
    }
    
    /**
     * Set payment limit config data
     * @param config Payment limit configuration
     */
    fun setPaymentLimitConfig(config: JoyplePaymentLimitConfig) {
        // Later currencyCode reads and change requests use this config; the screen stack and title
        // are left as they are.
        this.paymentLimitConfig = config
        config.let {
            paymentTextList = it.items.map { item -> item.label }
            selectedIndex = it.items.indexOfFirst { item -> item.selected }
            
            // 선택된 아이템이 없거나 -1인 경우 첫 번째 아이템을 선택
            if (selectedIndex == -1) {
                selectedIndex = 0
            }
        }
    }
    
    /**
     * Update payment limit data for preview
     * @param list Payment limit list
     * @param selectedIndex Currently selected index
     */
    fun updatePaymentLimitForPreview(list: List<String>, selectedIndex: Int) {
        // The config is not changed, so requestPaymentLimitChange still indexes the config's items
        // and not this list.
        paymentTextList = list
        this.selectedIndex = selectedIndex
    }
}
