package com.galvano.platform.common.policy.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.CountryDataAdapter
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.model.JoypleCountry
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.policy.model.JoyplePolicyInfo
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.flow.MutableStateFlow

class PolicyAndCountryViewModel : ViewModel() {
    private val _currentScreen = mutableStateOf(PolicyScreen.PolicyAndCountry) // 현재 페이지를 관리하는 변수
    val currentScreen: State<PolicyScreen> = _currentScreen

    var policy = mutableStateOf(JoyplePolicy()) // 전달받은 약관 리스트
    private val isRequiredAgreeState = mutableStateOf(false)  // isRequiredAgree 상태값
    var isRequiredAgree: Boolean // 필수 약관 동의 여부
        get() = isRequiredAgreeState.value
        set(value) {
            isRequiredAgreeState.value = value
        }
    var country = mutableStateOf("") // 설정된 국가 코드

    fun ChangeScreen(screen : PolicyScreen){
        _currentScreen.value = screen
        // Back control is enabled for every screen except Policy.
        _backControl.value = true
        if(screen == PolicyScreen.Policy){ _backControl.value = false }
    }

    val localize = LanguageDataAdapter.GetInstance() // 다국어 담당
    private val _policyType = mutableStateOf(PolicyScreen.PolicyAndCountry) // 약관/국가 선택 타입 결정
    val policyType: State<PolicyScreen> = _policyType

    private val _backControl = MutableStateFlow(false)// 백버튼 컨트롤 유무

    /**
     * 선택 유무로 비활성화되있는 정책 설정값을 체크한다.
     * @param isAdd 추가여부
     */
    fun checkPolicy(isAdd: Boolean) {
        val policyList = policy.value.policyInfo
        // With isAdd false every policy is marked agreed; with isAdd true only the required ones
        // are. Any entry that is not marked is left as it was.
        val updatedPolicyList = policyList.map { policyInfo ->
            val shouldAgree = !isAdd || policyInfo.required
            // 야간 푸시 설정 처리
            if (shouldAgree && policyInfo.type == PolicyType.NIGHT_PUSH) {
                // This passes the negation of the state from before this call. The copy on the
                // agree branch below has not run yet at this point.
                JoypleGameInfoManager.GetInstance().setNightPush(!policyInfo.isAgreePolicy)
            }
            // 광고 푸시 설정 처리
            else if (shouldAgree && policyInfo.type == PolicyType.AD) {
                JoypleGameInfoManager.GetInstance().setAdPush(!policyInfo.isAgreePolicy)
            }
            // 정책 회사 설정
            JoypleGameInfoManager.GetInstance().setPolicyCompany(policyInfo.company)
            // 대상 정책은 동의 상태로 설정
            if (shouldAgree) {
                policyInfo.copy(isAgreePolicy = true)
            } else {
                // 조건에 해당하지 않는 경우 원본 유지
                policyInfo
            }
        }
        // 업데이트된 정책 정보 적용
        policy.value = policy.value.copy(policyInfo = updatedPolicyList)
    }

    /**
     * 수신한 정책 정보는 전역변수에 넣어둔다.
     * @param policyInfo 정책 정보
     */
    fun setPolicyInfo(policyInfo: JoyplePolicy) { policy.value = policyInfo }

    fun setPolicyType(type: PolicyScreen){ _policyType.value = type }

    /**
     *  약관 UI를 종료하고 사용자 약관 동의 정보를 콜백으로 전달한다.
     *  국가가 선택되어 있으면 국가 코드를 설정한다.
     */
    fun finishJoyplePolicyUI(activity: Activity?) {
        if (activity == null) return
        // The country code is stored only when one was chosen and the flow is not the Policy-only
        // screen, which needs no country.
        if (country.value.isNotEmpty() && _policyType.value != PolicyScreen.Policy) {
            JoypleGameInfoManager.GetInstance().setUserCountryCode(country.value)
        }
        val arrJoypleUserPolicyInfo = ArrayList<JoypleUserPolicyInfo>()
        for (obj in policy.value.policyInfo) {
            val joypleUserPolicyInfo = JoypleUserPolicyInfo(obj.getJsonData())
            arrJoypleUserPolicyInfo.add(joypleUserPolicyInfo)
        }
        Intent().apply {
            putExtra("arrJoypleUserPolicyInfo", arrJoypleUserPolicyInfo)
        }
        // This uses the same 15021 code and "Policy_Close" key as registerTags. Here the intent
        // carries one JoypleUserPolicyInfo per policy entry, in list order.
        val activityData = ActivityData(15021, Intent().apply {
            putExtra("arrJoypleUserPolicyInfo", arrJoypleUserPolicyInfo)
        })
        CallbackManager.triggerCallback("Policy_Close", activityData)
    }

    /**
     * 현재 게임에 등록된 국가 리스트를 반환한다.
     * 정책 정보에서 전달받은 국가 코드 리스트 기반 간소화된 국가 리스트를 반환한다.
     * @return 국가리스트
     */
    fun getCountryList(): List<JoypleCountry> {
        val countryData = CountryDataAdapter.GetInstance()
        // An empty countryList from the policy means no restriction, so every known country is
        // offered.
        return if ( policy.value.countryList.isEmpty() ) countryData.getAllCountryList() else countryData.getCountryList(policy.value.countryList)
    }

    /**
     * 상위/하위 레벨에 따라 들여쓰기 설정
     * @param joyplePolicyInfo 정책 정보
     * @return 들여쓰기 Dp
     */
    fun getIndentedPolicy(joyplePolicyInfo:JoyplePolicyInfo): Dp{
        // AD 상위 정책 정보 체크
        val isAdPolicy = policy.value.policyInfo.any { it.type == PolicyType.PERSONAL_INFO_COLLECTION_AD }
        // 하위 레벨 체크
        val isChild: Boolean = !joyplePolicyInfo.required && joyplePolicyInfo.type != PolicyType.PERSONAL_INFO_COLLECTION_AD && isAdPolicy
        // isChild 조건에 따라 들여쓰기 값 설정
        return if(isChild) 25.dp else 0.dp
    }

    /**
     * 텍스트 스타일링 처리
     * @param policyInfo 정책 정보
     * @param normalColor 일반 텍스트 색상
     * @param requiredColor 필수 텍스트 색상
     * @return 스타일링된 텍스트
     */
    fun getStyledComment(
        activity: Activity?,
        policyInfo: JoyplePolicyInfo,
        normalColor: Color,
        requiredColor: Color
    ): AnnotatedString {
        val comment = policyInfo.comment
        val required = policyInfo.required
        // activity가 null일 때 전체 텍스트를 일반 스타일로 반환
        if (activity == null) {
            return AnnotatedString(comment)
        }
        // Only a parenthesised prefix at the very start gets colour. For example, "(Required)
        // Terms" becomes "(Required)" in the chosen colour followed by " Terms" in plain text.
        val startIndex = comment.indexOf("(", 0, false)
        val endIndex = comment.indexOf(")", 0, false) // 첫 번째 ) 인덱스
        // 텍스트가 괄호로 시작하지 않거나 닫는 괄호가 없는 경우 처리
        if (startIndex != 0 || endIndex < 1) {
            return AnnotatedString(comment)
        }
        val subString = comment.substring(startIndex, endIndex + 1)
        val originString = comment.substring(endIndex + 1)
        val changeText = originString.replace("\n", "\n")
        val finalColor = if (required) requiredColor else normalColor
        return buildAnnotatedString {
            // 괄호 부분은 지정된 색상으로 설정
            withStyle(style = SpanStyle(color = finalColor)) {
                append(subString)
            }
            append(changeText)
        }
    }

    // 국가 리스트 확인
    fun isCountryIncluded(code: String): Boolean {
        val countryList = getCountryList()
        // getCountryList already falls back to the full list, so this is empty only when the
        // adapter itself returns nothing.
        return if (countryList.isEmpty()) { false }
        else {
            for (country in countryList) {
                if (country.code == code) { return true }
            }
            false
        }
    }

    fun isCountrySelected(): Boolean {
        return when {
            (policyType.value == PolicyScreen.Policy) -> true // 약관 선택뷰라면 "보기" 버튼을 통한진입으로 국가 선택이 필요없음
            country.value.isNotEmpty() -> true
            else -> false
        }
    }

    fun registerTags(activity: Activity?, countryCode: String) {
        if (activity == null) return
        // The country is stored and the UI closed only after registerTag's result has passed
        // throwException. On the failure path only a toast is shown, no country is stored and no
        // close callback fires.
        JoypleUtils.runApi(activity, {
            JoypleUtils.throwException(JoypleAccountAPINew.registerTag("country", countryCode))
            // 등록 성공 후 국가 코드 저장 및 콜백 호출
            JoypleGameInfoManager.GetInstance().setUserCountryCode(countryCode)
            val activityData = ActivityData(15021, null)
            CallbackManager.triggerCallback("Policy_Close", activityData)
        },{ t, s ->
            MessageUtils.toast(activity, localize.getString("joyple_alert_server_status", "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요."))
        })
    }

    /* 이용약관 토글 선택시 필수 약관 체크 */
    private fun isAllAgreePolicy() {
        // This is true when every required policy is agreed. An empty list or a list with no
        // required entries also gives true.
        isRequiredAgree = policy.value.policyInfo.all { !it.required || it.isAgreePolicy }
    }

    /* 개별 약관동의 선택/상위 약관 업데이트 */
    fun updateRelatedPolicies(activity: Activity?, target: JoyplePolicyInfo){
        val policyList = policy.value.policyInfo
        when {
            // 상위 정책 토글 클릭 시 하위 정책 상태도 함께 업데이트
            target.type == PolicyType.PERSONAL_INFO_COLLECTION_AD -> {
                // The new state is taken from the target as passed in, and the parent and both
                // push children are set to it together.
                val newState = !target.isAgreePolicy
                val newPolicyList = policyList.map { policyInfo ->
                    when (policyInfo.type) {
                        PolicyType.PERSONAL_INFO_COLLECTION_AD -> {
                            policyInfo.copy(isAgreePolicy = newState) // 상위 정책 상태 업데이트
                        }
                        PolicyType.NIGHT_PUSH -> {
                            // A toast is shown for each push child found in the list, always using
                            // the target's company.
                            MessageUtils.toast(activity, JoypleUtils.getPushToastMessage(true, target.company, newState))
                            policyInfo.copy(isAgreePolicy = newState) // 하위 정책도 동일한 상태로 업데이트
                        }
                        PolicyType.AD -> {
                            MessageUtils.toast(activity, JoypleUtils.getPushToastMessage(false, target.company, newState))
                            policyInfo.copy(isAgreePolicy = newState) // 하위 정책도 동일한 상태로 업데이트
                        }
                        else -> policyInfo
                    }
                }
                policy.value = policy.value.copy(policyInfo = newPolicyList) // 업데이트된 상태로 policy 변경
                isAllAgreePolicy()
            }

            // 하위 정책들(야간/광고 푸시)을 처리
            else -> when (target.type) {
                PolicyType.NIGHT_PUSH, PolicyType.AD -> {
                    val newState = !target.isAgreePolicy
                    val updatedPolicyList = policyList.map { policyInfo ->
                        if (policyInfo == target) {
                            // 선택된 정책의 상태를 업데이트 (해당 정책만 변경)
                            when (policyInfo.type) {
                                PolicyType.NIGHT_PUSH -> {
                                    MessageUtils.toast(activity, JoypleUtils.getPushToastMessage(true, target.company, newState))
                                    policyInfo.copy(isAgreePolicy = newState) // 해당 정책만 상태 업데이트
                                }
                                PolicyType.AD -> {
                                    MessageUtils.toast(activity, JoypleUtils.getPushToastMessage(false, target.company, newState))
                                    policyInfo.copy(isAgreePolicy = newState) // 해당 정책만 상태 업데이트
                                }
                                else -> policyInfo // 그 외의 정책은 기존 상태 유지
                            }
                        } else {
                            policyInfo // 선택되지 않은 정책은 기존 상태 유지
                        }
                    }
                    // 현재 상태에서 야간 푸시와 광고 푸시 중 하나라도 동의했는지 확인 (updatedPolicyList 사용)
                    val isAnyOtherAgreed = updatedPolicyList.any { it.type == PolicyType.NIGHT_PUSH && it.isAgreePolicy } ||
                            updatedPolicyList.any { it.type == PolicyType.AD && it.isAgreePolicy }
                    // 업데이트된 정책 리스트에서 상위 정책(PERSONAL_INFO_COLLECTION_AD)만 처리
                    val finalUpdatedPolicyList = updatedPolicyList.map { policyInfo ->
                        if (policyInfo.type == PolicyType.PERSONAL_INFO_COLLECTION_AD) {
                            policyInfo.copy(isAgreePolicy = isAnyOtherAgreed) // 야간, 광고 푸시 중 하나라도 동의하면 동의, 모두 비동의하면 비동의
                        } else {
                            policyInfo // 그 외 정책은 기존 상태 유지
                        }
                    }
                    // 상태 업데이트 (policy.value에서 기존 상태를 유지하면서 상위 정책만 업데이트)
                    policy.value = policy.value.copy(policyInfo = finalUpdatedPolicyList)
                    isAllAgreePolicy()
                }

                else -> {
                    // 특정 하위 정책 이외의 처리
                    val newPolicyList = policyList.map { policyInfo ->
                        if (policyInfo == target) {
                            // Other policy types toggle on their own, and no parent state is
                            // recomputed for them.
                            policyInfo.copy(isAgreePolicy = !policyInfo.isAgreePolicy)
                        } else {
                            policyInfo
                        }
                    }
                    policy.value = policy.value.copy(policyInfo = newPolicyList)
                    isAllAgreePolicy()
                }
            }
        }
    }

    // 화면 구분을 위한 타입
    enum class PolicyScreen { PolicyAndCountry, Country, ImmediatePolicy, Policy, CountrySelect }
}
