/*
 * Shows a dimmed full-screen overlay where the user picks a payment path, and hands the choice
 * back to the caller as the activity result. onCreate reads the theme and the product details from
 * the intent, registers an "Activity_Close" callback that sets the result and finishes, then
 * builds the Compose content and hides the system bars. The composable drives the panel through
 * the view model: it shows the panel once, and when the panel is hidden with a result stored, it
 * waits out the exit animation before asking the view model to fire that callback. onDestroy
 * removes the callback and clears the shared loading, message and async UI state.
 */
package com.galvano.platform.billing.ui.select

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.compose.theme.JoypleTheme
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.billing.ui.select.model.PaymentProductInfo
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.delay

/**
 * 결제 수단 선택 액티비티
 * JOYPLE 결제 및 In-App 결제 중 선택
 */
class PaymentSelectActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val authInfo = JoypleGameInfoManager.GetInstance().joypleAuthInfo
        // The theme falls back to DARK both when there is no auth info and when it carries no
        // theme.
        val themeType = authInfo?.theme ?: JoypleThemeType.DARK

        intent.getStringExtra("product_name")

        // A missing extra becomes an empty string, so the product info never holds null.
        val paymentProductInfo = PaymentProductInfo(
            productName = intent.getStringExtra("product_name") ?: "",
            productPrice = intent.getStringExtra("product_price") ?: "",
            externalBenefitBadge = intent.getStringExtra("external_benefit_badge") ?: "",
            externalBenefitDescription = intent.getStringExtra("external_benefit_description") ?: ""
        )

        val activityContext = this

        // This is the only place the result is set and the activity finished; the view model
        // reaches it by firing the same key, and a payload that is not ActivityData is ignored.
        CallbackManager.registerCallback("Activity_Close") { it ->
            if (it is ActivityData) {
                // The result code and intent come straight from what the view model stored, for
                // example 15022 with the error extras on cancel.
                activityContext.setResult(it.resultCode, it.intent)
                activityContext.finish()
            }
        }

        setContent {
            PaymentSelectContent(themeType,paymentProductInfo)
        }
        setupFullScreenWindow(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The key is fixed, so it is removed here so that a later trigger under the same key
        // cannot reach this destroyed activity.
        CallbackManager.unregisterCallback("Activity_Close")
        JoypleUtils.resetAsyncJoypleUI()
        MessageUtils.clear()
        JoypleLoadingManager.GetInstance().clear()
    }
    /**
     * Content is drawn behind the bars, and in both branches the bars stay hidden until swiped in;
     * the split is at API 30 because WindowInsetsController exists from then.
     */
    private fun setupFullScreenWindow(activity: Activity) {
        val window = activity.window

        // 1. 시스템 바가 UI를 덮거나 가리지 않도록 설정 (Edge-to-Edge 기본 설정)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insetsController = window.insetsController

            // 2. 시스템 바(상태바, 네비바)를 완전히 숨김
            insetsController?.hide(WindowInsets.Type.systemBars())

            // 3. 사용자가 드래그해서 바를 불러냈을 때만 '투명하게' 잠시 보였다가 사라지게 설정
            insetsController?.systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            // Android 10 이하를 위한 처리
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 네비바 숨김
                            or View.SYSTEM_UI_FLAG_FULLSCREEN      // 상태바 숨김
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)      // 스와이프 시 투명하게
        }
    }
}

@Composable
private fun PaymentSelectContent(themeType: JoypleThemeType,paymentProductInfo:PaymentProductInfo) {
    val viewModel: PaymentSelectViewModel = viewModel()
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    // Example: a phone with smallestScreenWidthDp 360 gets BottomCenter in portrait and Center in
    // landscape, while a screen of 600 gets Center in either orientation.
    val screenAlignment =
        if (LocalConfiguration.current.smallestScreenWidthDp >= 580) {
            Alignment.Center
        } else if (isPortrait) {
            Alignment.BottomCenter
        } else {
            Alignment.Center
        }


    // The view model starts hidden, so flipping it to visible here is what plays the enter
    // animation.
    LaunchedEffect(Unit) {
        viewModel.show()
    }

    // Keyed on visibility, so it reruns on each change; the first hidden state has no result yet,
    // so nothing closes before the panel is shown.
    LaunchedEffect(viewModel.uiVisible) {
        // If visibility turns true again during the delay, this run is cancelled and no close is
        // sent.
        if (!viewModel.uiVisible && viewModel.resultData != null) {
            // 애니메이션 대기 (Exit Animation 시간)
            delay(350)
            viewModel.triggerFinalClose()
        }
    }

    // Back is a cancel too, so the caller always gets the cancel result and not an empty one.
    BackHandler { viewModel.onClose() }

    JoypleTheme(type = themeType) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x70000000))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Tapping the scrim is a cancel; after a choice it also replaces the stored
                    // result while the exit animation runs, because the scrim stays clickable.
                    viewModel.onClose()
                },
            contentAlignment = Alignment.TopStart // 내부의 AnimatedVisibility가 정렬을 담당함
        ) {
            // 콘텐츠 영역
            AnimatedVisibility(
                visible = viewModel.uiVisible,
                modifier = Modifier.align(screenAlignment).clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ){ }, // 배경 전파 방지
                enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
            ) {
                // The screen gets the same alignment the panel uses and shares this view model
                // instance.
                PaymentSelectScreen(
                    modifier = Modifier,
                    model = viewModel,
                    alignment = screenAlignment,
                    paymentProductInfo = paymentProductInfo
                )
            }
        }
    }
}
