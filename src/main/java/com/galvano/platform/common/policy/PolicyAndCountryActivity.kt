/*
 * Shows the policy and country flow as a full-screen, dimmed Compose overlay. onCreate reads a
 * JoyplePolicy and a screen name from the intent and registers a "Policy_Close" callback that sets
 * the activity result and finishes. It then either renders MainScreens backed by a
 * PolicyAndCountryViewModel or, when the policy data is missing or empty, fires that callback at
 * once with an error. MainScreens sizes a centered panel by screen type and orientation, adds a
 * title with a close action for every type but Policy, and hands the body to
 * PolicyAndCountryMainScreen. The cancel and missing-data paths both send result code 15022, and
 * onDestroy unregisters the callback and clears shared UI and message state.
 */
package com.galvano.platform.common.policy

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.compose.theme.JoypleTheme
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.policy.main.PolicyMainTitle
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.policy.ui.PolicyAndCountryMainScreen
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel.PolicyScreen
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils

class PolicyAndCountryActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to the dark theme when there is no auth info or no theme in it.
        val joypleThemeType =
            JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK
        // A missing extra, or one of another type, becomes null through the safe cast and leads to
        // the error branch below.
        val arrJoyplePolicyInfo = intent.getSerializableExtra("arrJoyplePolicyInfo") as? JoyplePolicy
        // A missing or unknown type string maps to PolicyScreen.Policy.
        val policyType = toPolicyScreen(intent.getStringExtra("type"))


        // This is registered before any content is set, so the error branch below can fire it
        // straight away; data that is not ActivityData is ignored.
        CallbackManager.registerCallback("Policy_Close") { data ->
            if (data is ActivityData) {
                setResult(data.resultCode, data.intent)
                finish()
            }
        }


        if (arrJoyplePolicyInfo != null && arrJoyplePolicyInfo.policyInfo.isNotEmpty()) {
            setContent {
                // viewModel() scopes the view model to this activity, and the two setters run
                // again on each recomposition of this block, re-applying the intent values.
                val vm = viewModel<PolicyAndCountryViewModel>()
                vm.setPolicyType(policyType)
                vm.setPolicyInfo(arrJoyplePolicyInfo)

                // 뒤로가기 무시
                BackHandler {}

                val focusManager = LocalFocusManager.current
                JoypleTheme(
                    type = joypleThemeType
                ) {

                    // The full-screen box dims what lies behind it with a translucent black layer,
                    // and any press on it clears keyboard focus.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0x70000000))
                            .pointerInput(Unit) {
                                detectTapGestures(
                                    onPress = {
                                        focusManager.clearFocus()
                                    }
                                )
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        MainScreens(modifier = Modifier.align(Alignment.Center), vm)
                    }

                }
            }
            // Runs after setContent, letting the window draw edge to edge and hiding the system
            // bars.
            setupFullScreenWindow(this)
        } else {
            // Missing or empty policy data closes right away with error code -611, through the
            // callback registered above, which sets the result and finishes.
            val intent = Intent().apply {
                putExtra("error_code", -611)
                putExtra("error_msg", "Data is Null")
            }
            CallbackManager.triggerCallback("Policy_Close", ActivityData(15022, intent))
        }
    }

    private fun setupFullScreenWindow(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)

        // API 30 and above use WindowInsetsController, where the bars reappear briefly on swipe;
        // older versions use the deprecated immersive-sticky flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.insetsController?.apply {
                hide(WindowInsets.Type.systemBars())
                systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the close callback that onCreate registered, then resets the shared async UI and
        // message state.
        CallbackManager.unregisterCallback("Policy_Close")
        JoypleUtils.resetAsyncJoypleUI()
        MessageUtils.clear()
    }
}


@Composable
fun MainScreens(
    modifier: Modifier = Modifier,
    policyViewModel: PolicyAndCountryViewModel
) {
    val density = LocalDensity.current
    val dimen = LocalAppDimensions.current
    val color = LocalAppColors.current

    // The title height is subtracted because every type except Policy draws a title row above the
    // body.
    val defaultMinHeight = dimen.directional.mainMinHeight - dimen.common.title.heightSize
    val maxWidth = dimen.common.policyMainSize
    val maxHeight = dimen.common.policyMainSize
    val background = color.default.background

    val minHeight = if (policyViewModel.policyType.value == PolicyScreen.Policy)
        dimen.directional.mainMinHeight
    else
        defaultMinHeight        // Policy 만 타이틀이 없음.

    // Only ImmediatePolicy uses the dedicated policy-and-country background color.
    val backgroundColor = if (policyViewModel.policyType.value == PolicyScreen.ImmediatePolicy)
        color.policyAndCountryBackground
    else
        background

    // heightDp picks the larger of minHeight and the measured body height in dp; with minHeight
    // 300.dp and a measured value of 0 px it stays 300.dp, and a body worth 500.dp gives 500.dp.
    val measuredHeight = remember {
        mutableStateOf(0)
    }
    val heightDp = remember {
        derivedStateOf {
            val bodyHeight = with(density) { measuredHeight.value.toDp() }
            // 정책 설명 본문 길이가 적음 minHeight로 빌드
            // 본문 길이가 큰 경우 minHeight 길이보다 길게
            return@derivedStateOf if (minHeight >= bodyHeight) minHeight else bodyHeight
        }
    }
    // Landscape fixes both width and height at policyMainSize; portrait fixes the width but lets
    // the height grow beyond policyMainSize.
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
            // Closing from the title reports a user cancel with error code -501 through the same
            // callback, which finishes with result code 15022.
            PolicyMainTitle(
                policyType = policyType,
                onClose = {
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
        // ChangeScreen is called with the current type on every recomposition, before the main
        // screen is drawn.
        policyViewModel.ChangeScreen(policyViewModel.policyType.value)
        PolicyAndCountryMainScreen(
            modifier = Modifier.height(heightDp.value).align(Alignment.CenterHorizontally),
            viewModel = policyViewModel
        )
    }
}

/**
 * Names are matched case-sensitively, and null or anything unmatched falls back to Policy; for
 * example, "country" yields Policy.
 */
fun toPolicyScreen(screenName: String?): PolicyScreen {
    return when (screenName) {
        "Policy" -> PolicyScreen.Policy
        "Country" -> PolicyScreen.Country
        "CountrySelect" -> PolicyScreen.CountrySelect
        "PolicyAndCountry" -> PolicyScreen.PolicyAndCountry
        "ImmediatePolicy" -> PolicyScreen.ImmediatePolicy
        else -> PolicyScreen.Policy
    }
}
