/*
 * Renders the policy consent screen, optionally with a country selector above the policy list and
 * always with two finishing buttons below it. All shared state lives in the view model: the
 * selected country string, the policy list under policy.value.policyInfo and the isRequiredAgree
 * flag are read on each recomposition, and every tap is routed back to it through ChangeScreen,
 * updateRelatedPolicies, checkPolicy and finishJoyplePolicyUI. Two pieces of local state sit
 * alongside it: a flag that marks the selector red when a finishing button is pressed with no
 * country chosen, and a font size that shrinks the all-agree label until it fits. isOnlyPolicy
 * switches between a title-only layout and the combined layout, changing colors, heights and
 * whether the country button appears.
 */
package com.galvano.platform.common.policy.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvano.platform.Joyple
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppDrawable
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.CountryDataAdapter
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtils

@Composable
fun PolicyAndCountryScreen(
    modifier: Modifier = Modifier,
    viewModel: PolicyAndCountryViewModel,
    isOnlyPolicy:Boolean = false
) {

    // The activity resolved here is the one handed to every view model call that takes a context
    // and to the web view opened for a policy link.
    val context = getActivitySafely()
    val languageAdapter = LanguageDataAdapter.GetInstance()
    val countryAdapter = CountryDataAdapter.GetInstance()
    val dimensions = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current
    val drawable = LocalAppDrawable.current
    // This composable only ever sets this flag to true, from the two finishing buttons. It drives
    // the selector's red border and red title color.
    val isExpendCountryLayer = remember { mutableStateOf(false) }
    // Starts at the theme's button font size and is remembered, so each reduction made in
    // onTextLayout survives recomposition instead of resetting.
    val btnFontSize = remember { mutableStateOf(typography.policyBtn.fontSize) }
    val backgroundColor = if(isOnlyPolicy == false ) colors.policyAndCountryBackground else colors.policyBackground

    // Preselect the country from the MCC, falling back to the device language
    if (viewModel.country.value.isEmpty()) {
        var country = JoypleGameInfoManager.GetInstance().countryCodeByMcc
        if (country.isEmpty()) {
            country = DeviceUtilsManager.getDeviceLanguage(context)
        }
        // A code the view model rejects is not stored, so country stays empty and the selector
        // keeps its prompt title. Because this block runs in the composition body, it repeats on
        // each recomposition while country is empty and stops once a value is stored.
        if (viewModel.isCountryIncluded(country)) {
            viewModel.country.value = country
        }
    }

    // The outer column spans the full width to paint the background. The inner column below
    // narrows the content to a fixed width.
    Column(
        modifier = modifier
            .background(backgroundColor)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {


        Column(
            modifier = Modifier.width(dimensions.common.email.contentWidthSize),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(dimensions.common.policyDefaultSpacer))
            if (isOnlyPolicy) {
                // In policy-only mode the title is wrapped in extra spacers top and bottom, and
                // the country button is left out.
                Spacer(Modifier.height(dimensions.common.onlyPolicySpacer))
                Text(
                    text = languageAdapter.getString("ui_policy_title", "Terms and Conditions"),
                    modifier = Modifier.padding(
                        start = dimensions.common.policyPaddingStartEnd,
                        end = dimensions.common.policyPaddingStartEnd
                    ),
                    style = typography.policyTitleContents
                )
                Spacer(Modifier.height(dimensions.common.onlyPolicySpacer))
            }

            if(isOnlyPolicy == false) {
                // Tapping the selector asks the view model to switch to the Country screen. The
                // chosen code comes back through viewModel.country, which recomposes this button.
                Button(
                    onClick = { viewModel.ChangeScreen(PolicyAndCountryViewModel.PolicyScreen.Country) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensions.common.countryBtnHeight)
                        .padding(
                            start = dimensions.common.policyPaddingStartEnd,
                            end = dimensions.common.policyPaddingStartEnd
                        )
                        .then(
                            if (isExpendCountryLayer.value == true)
                                Modifier.border(
                                    1.dp,
                                    colors.component.editAlert,
                                    RoundedCornerShape(dimensions.common.policyDefaultRadius)
                                )
                            else
                                Modifier
                        ),
                    shape = RoundedCornerShape(dimensions.common.policyDefaultRadius),
                    colors = ButtonDefaults.buttonColors(containerColor = colors.policyContents),
                    contentPadding = PaddingValues(dimensions.common.policyDefaultSpacer)
                ) {

                    // The row shows the country name or a prompt on the left and an icon pushed to
                    // the right edge.
                    Row(
                        modifier = Modifier
                            .padding(1.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val title =
                            if (viewModel.country.value.isNotEmpty()) {
                                // The stored code is uppercased before lookup, so a value such as
                                // "jp" is looked up as "JP". "KR" is passed as the second
                                // argument.
                                countryAdapter.getString(viewModel.country.value.uppercase(), "KR")
                            } else {
                                languageAdapter.getString(
                                    "country_region_title",
                                    "국가·지역 선택"
                                )
                            }

                        // Precedence is alert first, then selected, then default, so a
                        // missing-country warning overrides the other two colors while it is set.
                        val titleStyleColor =
                            if (isExpendCountryLayer.value == true) colors.component.editAlert
                            else if (viewModel.country.value.isNotEmpty()) {
                                colors.policySelectCountryTitle
                            } else {
                                colors.policyTitle
                            }

                        // A check icon shows once any country code is stored; otherwise a down
                        // arrow hints that the row opens a chooser.
                        val icon =
                            if (viewModel.country.value.isNotEmpty()) drawable.policy_country_check else drawable.policy_arrow_down

                        Text(
                            text = title,
                            color = titleStyleColor,
                            style = typography.countryContents
                        )

                        // The filling spacer takes all leftover width, which pushes the icon to
                        // the end of the row.
                        Spacer(Modifier.weight(1f, true))


                        Image(
                            painter = painterResource(icon),
                            contentDescription = null,
                            modifier = Modifier
                                .height(25.dp)
                                .padding(5.dp)
                        )
                    }
                }
            }

            Spacer(Modifier.height(dimensions.common.policyDefaultSpacer))


            // The list is read from view model state during composition, so replacing policy.value
            // recomposes the whole list.
            val items = viewModel.policy.value.policyInfo
            val contentsBg = if (isOnlyPolicy == false) colors.policyContents else colors.onlyPolicyContents
            val contentsHeight = if (isOnlyPolicy == true) dimensions.common.onlyPolicyContentHeight else dimensions.common.policyContentHeight
            // The box has a fixed height and no scroll modifier, and its content is not lazy. Clip
            // comes before background so the fill follows the rounded corners.
            Box(
                modifier = Modifier
                    .padding(
                        start = dimensions.common.policyPaddingStartEnd,
                        end = dimensions.common.policyPaddingStartEnd
                    )
                    .clip(RoundedCornerShape(dimensions.common.policyDefaultRadius))
                    .background(contentsBg)
                    .height(contentsHeight),
                contentAlignment = Alignment.TopStart
            )
            {


                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .padding(10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                )
                {
                    // Each policy gets one row and a trailing spacer. The spacer also follows the
                    // last item.
                    for (policy in items) {

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The inner row takes all width not used by the trailing arrow. Its
                            // start padding comes from getIndentedPolicy for each policy.
                            Row(
                                modifier = Modifier
                                    .weight(1f, true)
                                    .padding(start = viewModel.getIndentedPolicy(policy)),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The checkbox image only reflects isAgreePolicy. Both it and the
                                // label call updateRelatedPolicies with the same policy, so either
                                // one is a tap target for the same update.
                                Image(
                                    painter = painterResource(
                                        if (policy.isAgreePolicy) {
                                            drawable.policy_checkbox_on
                                        } else {
                                            drawable.policy_checkbox_off
                                        }
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .clickable {
                                            viewModel.updateRelatedPolicies(context, policy)
                                        }
                                )

                                // The interaction source is remembered at this position in the
                                // loop. It is needed only to pass indication = null, which removes
                                // the ripple from label taps.
                                val interactionSource = remember { MutableInteractionSource() }
                                // The view model builds the label text. It is given separate
                                // normal and required colors so required policies can be styled
                                // differently from optional ones.
                                val comment = viewModel.getStyledComment(
                                    activity = context,
                                    policyInfo = policy,
                                    normalColor = colors.policyDefaultTitle,
                                    requiredColor = colors.policyRequiredTitle
                                )


                                // The non-filling weight lets a long label wrap within the
                                // remaining width, while a short one stays next to the checkbox
                                // instead of stretching.
                                Text(
                                    text = comment,
                                    modifier = Modifier
                                        .padding(start = 5.dp)
                                        .weight(1f, false)
                                        .clickable(interactionSource = interactionSource, indication = null) {
                                            viewModel.updateRelatedPolicies(context, policy)
                                        },
                                    color = colors.policyTitle,
                                    style = typography.policyContents,
                                )
                            }


                            // A policy with no URL gets no arrow. The 25dp spacer in its place
                            // keeps those rows from collapsing shorter than rows that have one.
                            if (policy.url.isNotEmpty()) {
                                Image(
                                    painter = painterResource(drawable.policy_arrow_right),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(5.dp)
                                        .clickable {
                                            // The URL is rewritten with the currently selected
                                            // country before the web view opens, so changing the
                                            // country changes the page that opens.
                                            Joyple.Common.ShowWebview(
                                                context,
                                                false,
                                                JoypleUtils.replacePolicyUrl(
                                                    viewModel.country.value,
                                                    policy.url
                                                ),
                                                null
                                            )
                                        }
                                )
                            } else {
                                Spacer(Modifier.height(25.dp))
                            }
                        }

                        Spacer(Modifier.height(dimensions.common.policySpacing))
                    }
                }
            }

            if(isOnlyPolicy) {
                // Policy-only mode uses a fixed 16dp gap here instead of the themed default
                // spacer.
                Spacer(Modifier.height(16.dp))
            }else{
                Spacer(Modifier.height(dimensions.common.policyDefaultSpacer))
            }

            // Both text and container colors switch on isRequiredAgree, so the agree button looks
            // enabled only once the required policies are agreed. It is never disabled through the
            // enabled parameter.
            val titleColor =
                if (viewModel.isRequiredAgree) colors.policyClickableAgreeTitle else colors.policyAgreeTitle
            val btnColor =
                if (viewModel.isRequiredAgree)  ButtonDefaults.buttonColors(containerColor =colors.policyClickableAgree)
                else ButtonDefaults.buttonColors(containerColor =colors.policyAgree)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensions.common.policyPaddingStartEnd,
                        end = dimensions.common.policyPaddingStartEnd
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // The checks run in this order: with required policies unagreed, the tap does
                // nothing, and the country check and red warning are not reached. Only when both
                // pass does the view model finish the UI.
                Button(
                    onClick = {
                        if (viewModel.isRequiredAgree == false)
                            return@Button

                        if (viewModel.isCountrySelected() == false) {
                            // Setting this flag recolors and borders the selector as a prompt to
                            // choose a country, and the screen stays open.
                            isExpendCountryLayer.value = true
                            return@Button
                        }

                        viewModel.finishJoyplePolicyUI(context)
                    },
                    modifier = Modifier
                        .align(Alignment.Bottom)
                        .height(dimensions.common.policyBtnHeight)
                        .weight(1.5f, true),
                    shape = RoundedCornerShape(dimensions.common.policyDefaultRadius),
                    colors = btnColor,
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text(
                        text = languageAdapter.getString("ui_agree_button", "동의"),
                        color = titleColor,
                        fontWeight = FontWeight.Bold,
                        textAlign =TextAlign.Center,
                        style = typography.policyBtn,
                    )
                }

                Spacer(Modifier.width(dimensions.common.policyDefaultSpacer))

                // The all-agree button skips the isRequiredAgree gate but still requires a
                // country. It calls checkPolicy(false) and then finishJoyplePolicyUI, in that
                // order.
                Button(
                    onClick = {
                        if (viewModel.isCountrySelected() == false) {
                            isExpendCountryLayer.value = true
                            return@Button
                        }

                        viewModel.checkPolicy(false)
                        viewModel.finishJoyplePolicyUI(context)
                    },
                    modifier = Modifier
                        .height(dimensions.common.policyBtnHeight)
                        .weight(3f, true),
                    shape = RoundedCornerShape(dimensions.common.policyDefaultRadius),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1569E6)),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text(
                        text = languageAdapter.getString(
                            "ui_all_agree_button",
                            "전체 동의하고 시작하기"
                        ),
                        color = Color.White,
                        textAlign =TextAlign.Center,
                        overflow = TextOverflow.Clip,
                        // Shrink the label by 10% per layout pass while it overflows, down to 10sp
                        onTextLayout = { textLayoutResult ->
                            if (textLayoutResult.hasVisualOverflow == true) {
                                // Each overflowing layout sets new state, which lays the text out
                                // again and calls this callback once more, until the label fits.
                                // From 16sp the steps are 14.4, 12.96, 11.66, 10.5, then 9.45,
                                // where shrinking stops, so the final size can land below 10sp.
                                // The size never grows back while this composable stays in
                                // composition.
                                if (btnFontSize.value > 10.sp) {
                                    btnFontSize.value = btnFontSize.value * 0.9f
                                }
                            }
                        },
                        style = typography.policyBtn.copy(fontSize=btnFontSize.value, fontWeight = FontWeight.Bold)
                    )
                }
            }

            // The fixed bottom gap follows both buttons in either mode.
            Spacer(Modifier.height(16.dp))
        }
    }
}
