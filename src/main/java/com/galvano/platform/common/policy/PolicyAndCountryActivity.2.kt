package com.galvano.platform.common.policy

import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.policy.main.PolicyMainTitle
import com.galvano.platform.common.policy.ui.PolicyAndCountryMainScreen
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel.PolicyScreen

@Composable
fun MainScreens(
    modifier: Modifier = Modifier,
    policyViewModel: PolicyAndCountryViewModel
) {
    val density = LocalDensity.current
    val dimen = LocalAppDimensions.current
    val color = LocalAppColors.current

    // Every screen except Policy shows a title, so the title's height is taken out of the minimum
    // so the whole column keeps the same minimum height.
    val defaultMinHeight = dimen.directional.mainMinHeight - dimen.common.title.heightSize
    val maxWidth = dimen.common.policyMainSize
    val maxHeight = dimen.common.policyMainSize
    val background = color.default.background

    val minHeight = if (policyViewModel.policyType.value == PolicyScreen.Policy)
        dimen.directional.mainMinHeight
    else
        defaultMinHeight        // Policy 만 타이틀이 없음.

    // Only ImmediatePolicy uses the separate policy-and-country background. Every other screen
    // uses the default one.
    val backgroundColor = if (policyViewModel.policyType.value == PolicyScreen.ImmediatePolicy)
        color.policyAndCountryBackground
    else
        background

    val measuredHeight = remember {
        mutableStateOf(0)
    }
    // The body height is never less than minHeight but may exceed it. For example, with minHeight
    // 300.dp, a 420.dp body gives 420.dp and a 200.dp body gives 300.dp.
    val heightDp = remember {
        derivedStateOf {
            val bodyHeight = density.toDp(measuredHeight.value)
            // 정책 설명 본문 길이가 적음 minHeight로 빌드
            // 본문 길이가 큰 경우 minHeight 길이보다 길게
            return@derivedStateOf if (minHeight >= bodyHeight) minHeight else bodyHeight
        }
    }
    // Landscape pins the height to policyMainSize. Portrait only sets it as a minimum, so longer
    // content can make the column taller.
    val modifierSize = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)
        modifier.background(backgroundColor).width(maxWidth).height(maxHeight)
    else
        modifier.background(backgroundColor).width(maxWidth).defaultMinSize(minHeight = maxHeight)

    Column(
        modifier = modifierSize,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (policyViewModel.policyType.value != PolicyScreen.Policy) {
            // Policy 만 타이틀을 보여주지 않음.
            val policyType = policyViewModel.policyType.value
            // Closing from the title reports a user cancel on the "Policy_Close" callback, with
            // error_code -501 in the intent.
            PolicyMainTitle(
                policyType = policyType,
                onClick = {
                    val intent = Intent()
                    intent.putExtra("error_code", -501)
                    intent.putExtra("error_msg", "User canceled")
                    CallbackManager.triggerCallback(
                        "Policy_Close",
                        ActivityData(15022, intent)
                    )
                },
            )
        }
        policyViewModel.ChangeScreen(policyViewModel.policyType.value)
        PolicyAndCountryMainScreen(
            modifier = Modifier.height(heightDp.value).align(Alignment.CenterHorizontally),
            model = policyViewModel
        )
    }
}

/**
 * Matching is case-sensitive. Null or any unknown name falls back to Policy.
 */
fun toPolicyScreen(str: String?): PolicyScreen {
    return when (str) {
        "Policy" -> PolicyScreen.Policy
        "Country" -> PolicyScreen.Country
        "CountrySelect" -> PolicyScreen.CountrySelect
        "PolicyAndCountry" -> PolicyScreen.PolicyAndCountry
        "ImmediatePolicy" -> PolicyScreen.ImmediatePolicy
        else -> PolicyScreen.Policy
    }
}
