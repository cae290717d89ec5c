/*
 * Composable screen where the user picks a monthly payment limit from the model's option list and
 * submits it with an OK button, with a link to the country screen. The two areas measure
 * themselves after layout and write their heights into remembered state. The bottom column's
 * height becomes the main area's bottom padding. The prompt column's height reduces the dropdown's
 * maximum height. The chosen index lives only in local state until OK passes it to
 * `requestPaymentLimitChange`.
 */
package com.galvano.platform.billing.ui.limit

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.components.ExposedDropdown
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * The model defaults to `viewModel()`, so callers may inject their own instance, and the screen
 * reads its options, currency code and initial index from it.
 */
@Composable
fun PaymentLimitScreen(
    modifier: Modifier = Modifier,
    model: PaymentLimitViewModel = viewModel()
) {
    // The activity captured here is only used when OK is pressed, passed to
    // `requestPaymentLimitChange`.
    val activity = getActivitySafely()
    val languageDataAdapter = LanguageDataAdapter.GetInstance()
    val appDimensions = LocalAppDimensions.current
    val appColors = LocalAppColors.current
    val appTypography = LocalAppTypography.current
    // Seeded once from `model.selectedIndex`, so later changes to that property do not reach this
    // state, and dropdown picks stay local until OK.
    val curSelectIndex = remember { mutableIntStateOf(model.selectedIndex) }
    // Estimate of button height plus 10dp, used only until the bottom column reports its real
    // size.
    var bottomPadding = remember { mutableStateOf(appDimensions.common.account.bottomBtnHeight + 10.dp) }
    // Starts at 0dp, so the first layout gives the dropdown the full remaining height minus one
    // item.
    var contextHeight = remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    // Called directly in the composable body rather than in an effect, so the localized title is
    // published under the "TITLE_Text" key on every recomposition.
    CallbackManager.triggerCallback(
        "TITLE_Text",
        languageDataAdapter.getString("pay_limit_set_flex", "결제 한도 설정")
    )
    // The main area and the bottom column share this box; the bottom column is pinned with
    // `BottomCenter` alignment.
    Box(
        modifier = modifier
            .size(appDimensions.directional.mainWidthSize)
            .background(appColors.account.background)
            .padding(appDimensions.common.paymentLimit.contentPadding),
        contentAlignment = Alignment.TopStart
    ) {
        //main contents
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomPadding.value),
            contentAlignment = Alignment.Center
        ) {
            // context
            Column(
                modifier = Modifier.onSizeChanged { intSize ->
                    contextHeight.value = with(density) {
                        // Pixels convert to dp through the current density, and the write
                        // recomposes the dropdown's cap: with constraints of 400dp, a 60dp context
                        // and a 48dp item size, `maxHeight` becomes 292dp.
                        intSize.height.toDp()
                    }
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only a literal "()" is filled in: with currency code "USD", "...()" becomes
                // "...(USD)"; a translation without "()" is shown unchanged.
                Text(
                    languageDataAdapter.getString(
                        "pay_limit_set_flex_month",
                        "이번 달 결제 한도를 설정해 주세요.()"
                    )
                        .replace("()", "(${model.currencyCode})"),
                    textAlign = TextAlign.Center,
                    style = appTypography.paymentLimitContext
                )
                // This spacer is inside the measured column, so its 10dp counts toward
                // `contextHeight`.
                Spacer(Modifier.height(10.dp))
            }

            // Exposed dropdown
            ExposedDropdown(
                options = model.paymentTextList,
                selectedIndex = curSelectIndex.intValue,
                onItemSelected = { curSelectIndex.intValue = it },
                maxHeight = maxHeight - contextHeight.value - appDimensions.common.component.dropdownItemSize,
            )
        }

        //bottom connect
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .onSizeChanged { intSize ->
                    bottomPadding.value = with(density) {
                        // An 80dp tall bottom column yields 90dp of bottom padding for the main
                        // area, keeping the dropdown above the button and link.
                        intSize.height.toDp()
                    } + 10.dp
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // OK
            CustomButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(appDimensions.common.account.bottomBtnHeight),
                text = languageDataAdapter.getString("pay_limit_ok", "OK"),
                containerColor = appColors.account.bootomBtnBackground,
                style = appTypography.accountSubBottomBtn,
            ) {
                // Sends the locally held index, not `model.selectedIndex`, so an unconfirmed
                // choice reaches the model only here.
                model.requestPaymentLimitChange(activity, curSelectIndex.intValue)
            }

            // Context
            Text(
                languageDataAdapter.getString(
                    "pay_limit_currency_diff",
                    "결제 한도 통화가 다르신가요?"
                ),
                modifier = Modifier
                    .padding(
                        top = 8.dp,
                        bottom = 4.dp
                    )
                    .clickable { model.pushMainScreen(PaymentLimitScreenType.PaymentLimitCountry) },
                textAlign = TextAlign.Center,
                style = appTypography.paymentLimitCountryContext
            )
        }
    }
}
