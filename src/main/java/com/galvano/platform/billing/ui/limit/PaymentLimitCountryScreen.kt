/*
 * Renders the payment-limit country/region reset screen: localized guidance on which currency the
 * payment limit shows per region, followed by a full-width button that calls the view model's
 * requestUserCountryCode. All text comes from LanguageDataAdapter lookups, each given a key and a
 * Korean default string. The screen title is pushed out through CallbackManager under the
 * "TITLE_Text" key. Theme dimensions, colors and typography are read from composition locals, and
 * the layout keeps the button below a weighted, scrollable text area.
 */
package com.galvano.platform.billing.ui.limit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * The default model comes from viewModel(), so it is scoped to the nearest ViewModelStoreOwner and
 * kept across recompositions; callers may pass their own instance instead.
 */
@Composable
fun PaymentLimitCountryScreen(
    modifier: Modifier = Modifier,
    model:PaymentLimitViewModel = viewModel()
){
    // The activity is captured during composition and later handed to the view model by the
    // button's click handler.
    val activity = getActivitySafely()
    // All strings on this screen are looked up through this adapter.
    val dataAdpter = LanguageDataAdapter.GetInstance()
    // Theme values are read on each composition from the app's composition locals; the Box padding
    // and the button height depend on the paymentLimit and account entries.
    val safeDimension = LocalAppDimensions.current
    val safeColors = LocalAppColors.current
    val safeTypography = LocalAppTypography.current

    // Not wrapped in an effect, so this title callback fires on every composition and
    // recomposition of the screen, not only when it first appears.
    CallbackManager.triggerCallback("TITLE_Text",
        dataAdpter.getString("pay_limit_country_region_reset"
        ,"국가/지역 재설정"))

    // Modifier.size with a single Dp sets both width and height, so this column is sized to
    // mainMinHeight in both directions, within any constraints the caller's modifier applies
    // first.
    Column(
        modifier = modifier
            .background(safeColors.account.background)
            .size(safeDimension.directional.mainMinHeight),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Likewise sized to mainWidthSize in both directions; padding is applied after the
        // background, so the padded margin still shows the account background.
        Box(
            modifier = Modifier
                .size(safeDimension.directional.mainWidthSize)
                .background(safeColors.account.background)
                .padding(safeDimension.common.paymentLimit.contentPadding),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f, true) gives this column all the height left after the button, so long
                // text scrolls here while the button stays in place. The 10dp bottom padding comes
                // before verticalScroll, so it stays a fixed gap outside the scrolling content.
                Column(
                    modifier = Modifier
                        .weight(1f, true)
                        .fillMaxWidth()
                        .padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = 10.dp
                        )
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Two guide strings are joined with a newline so they render as separate lines
                    // in one centered Text.
                    val descriptionMsg =
                        dataAdpter.getString("pay_limit_currency_basis_guide",
                            "결제 한도에 표시되는 통화는 가입 시 설정한 국가/지역을 기준으로 합니다.") +
                                "\n" +
                                dataAdpter.getString("pay_limit_currency_mismatch_guide",
                                    "현재 통화가 본인의 국가와 다를 경우, ‘재설정’ 버튼을 통해 국가/지역을 다시 설정해 주세요.")

                    Text(
                        text = descriptionMsg,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 0.dp,
                                top = 8.dp,
                                end = 0.dp,
                                bottom = 4.dp
                            ),
                        style = safeTypography.countryReset,
                        textAlign = TextAlign.Center
                    )

                    Spacer(
                        modifier = Modifier
                            .height(10.dp)
                    )

                    // The notice box wraps its content and uses policyBackground, which sets it
                    // apart from the surrounding account background.
                    Box(
                        modifier = Modifier
                            .wrapContentSize(align = Alignment.Center)
                            .background(safeColors.policyBackground)
                            .padding(safeDimension.common.paymentLimit.contentPadding),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Builds the region-to-currency notice as five lines: a heading plus one
                        // line each for the four listed region entries, each looked up by its own
                        // key.
                        val currencyDescription =
                            dataAdpter.getString("pay_limit_currency_by_region_notice",
                                "※ 국가/지역별로 노출되는 결제 한도 통화") +
                                    "\n" +
                                    dataAdpter.getString("pay_limit_currency_kr",
                                        "• 대한민국: KRW") +
                                    "\n" +
                                    dataAdpter.getString("pay_limit_currency_jp",
                                        "• 일본: JPY") +
                                    "\n" +
                                    dataAdpter.getString("pay_limit_currency_eu",
                                        "• 유럽: EUR") +
                                    "\n" +
                                    dataAdpter.getString("pay_limit_currency_others",
                                        "• 그 외 공통: USD")

                        // Unlike the description above, this Text sets no textAlign, so the list
                        // stays start-aligned inside the box.
                        Text(
                            text = currencyDescription,
                            modifier = Modifier
                                .fillMaxWidth(),
                            style = safeTypography.countryReset
                        )
                    }
                    // Ends the scrollable content with 15dp of space below the notice, before the
                    // column's own 10dp bottom padding.
                    Spacer(
                        modifier = Modifier
                            .height(15.dp)
                    )
                }

                val nextMessage =
                    dataAdpter.getString("pay_limit_reset_action","재설정")


                // Sits outside the weighted column, so it keeps its bottomBtnHeight and is not
                // scrolled with the text; the click only forwards the captured activity to
                // requestUserCountryCode.
                CustomButton (
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(safeDimension.common.account.bottomBtnHeight),
                    text = nextMessage,
                    containerColor = safeColors.account.bootomBtnBackground,
                    style = safeTypography.accountSubBottomBtn,
                    onClick =  {
                        model.requestUserCountryCode(activity)
                    }
                )
            }
        }
    }
}
