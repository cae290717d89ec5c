/*
 * Shows a first-run screen where the user picks a country or region and accepts the service and
 * privacy policies by tapping Play. ImmediatePolicyAndCountryScreen reads and writes the view
 * model's country state. It pre-fills that state from an MCC-based code or the device language,
 * and it hands country picking to another screen through ChangeScreen. On Play it either flags a
 * missing country or calls checkPolicy and then finishJoyplePolicyUI. LocalizedClickableText
 * underlines the service and privacy phrases inside the localized agreement sentence and reports
 * which one was tapped as a PolicyType, so the screen can open that policy's URL, adjusted for the
 * chosen country, in a web view.
 */
package com.galvano.platform.common.policy.ui

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.galvano.platform.Joyple
import com.galvano.platform.account.ui.compose.theme.LocalAppColors as localAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions as localAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppDrawable as localAppDrawable
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography as localAppTypography
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.CountryDataAdapter
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtils

/**
 * Builds a centered outer column around a fixed-width inner column holding the prompt, country
 * button, agreement text and Play button. Every visible string comes from languageDataAdapter with
 * a fallback, and theme values come from the composition locals read below.
 */
@Composable
fun ImmediatePolicyAndCountryScreen(
    modifier: Modifier = Modifier,
    viewModel: PolicyAndCountryViewModel,
) {
    // The same activity is passed to the device-language lookup, the policy web view and
    // finishJoyplePolicyUI.
    val activity = getActivitySafely()
    val languageDataAdapter = LanguageDataAdapter.GetInstance()
    val countryDataAdapter = CountryDataAdapter.GetInstance()

    val appDimensions = localAppDimensions.current
    val appTypography = localAppTypography.current
    val appColors = localAppColors.current
    val appDrawable = localAppDrawable.current

    // Remembered across recompositions so the alert styling persists; only the Play button writes
    // it, and only to true.
    val isWrongCountryCode: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    // Runs during composition while the country is empty: it tries the MCC-based code, falls back
    // to the device language value when that is empty, and stores the result only if the view
    // model accepts it.
    if (viewModel.country.value.isEmpty()) {
        var countryCode = JoypleGameInfoManager.GetInstance().getCountryCodeByMcc()
        if(countryCode.isEmpty()){
            countryCode = DeviceUtilsManager.getDeviceLanguage(activity)
        }
        // A rejected code leaves the country empty, so this lookup repeats on the next
        // recomposition and the button keeps showing the placeholder.
        if (viewModel.isCountryIncluded(countryCode!!)) {
            viewModel.country.value = countryCode
        }
    }

    Column(
        modifier = modifier
            .background(appColors.policyAndCountryBackground)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {
        // Content width comes from the email dimension set, so this screen lines up with other
        // screens using that width.
        Column(
            modifier = Modifier
                .width(appDimensions.common.email.contentWidthSize)
                .wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            //상단 비율조절용
            Spacer(modifier = Modifier.weight(1f))

            Text(
                text = languageDataAdapter.getString(
                    "country_region_description",
                    "국가·지역을 선택해 주세요."
                ),
                modifier = Modifier
                    .align(alignment = Alignment.CenterHorizontally),
                style = appTypography.immediateContents
            )

            Spacer(modifier = Modifier.height(appDimensions.common.policyPaddingStartEnd))

            // Tapping the country button only switches the view model to the Country screen; the
            // choice made there comes back through viewModel.country.
            Button(
                onClick = {
                    viewModel.ChangeScreen(PolicyAndCountryViewModel.PolicyScreen.Country)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = appDimensions.common.countryBtnHeight)
                    .padding(start = appDimensions.common.policyPaddingStartEnd, end = appDimensions.common.policyPaddingStartEnd)
                    .then(
                        if (isWrongCountryCode.value) Modifier.border(
                            width = 1.dp,
                            color = appColors.component.editAlert,
                            shape = RoundedCornerShape(appDimensions.common.policyDefaultRadius)
                        )
                        else Modifier
                    ),
                shape = RoundedCornerShape(appDimensions.common.policyDefaultRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = appColors.policyContents
                ),
                contentPadding = PaddingValues(10.dp)
            ) {
                Row(
                    modifier = Modifier
                        .padding(1.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A selected code is upper-cased and looked up in the country adapter with
                    // "KR" as the fallback, so "jp" is looked up as "JP"; with no code the
                    // localized placeholder title is shown instead.
                    val countryText = if (viewModel.country.value.isNotEmpty()) {
                        val country = viewModel.country.value.uppercase()
                        countryDataAdapter.getString(country, "KR")
                    } else {
                        languageDataAdapter.getString(
                            "country_region_title",
                            "국가·지역 선택"
                        )
                    }

                    // The branches are checked in order, so the alert colour wins even when a
                    // country value is present.
                    val countryTextColor = when {
                        isWrongCountryCode.value -> appColors.component.editAlert
                        viewModel.country.value.isNotEmpty() -> appColors.policySelectCountryTitle
                        else -> appColors.policyTitle
                    }

                    // The trailing icon shows a check once any country value is set and a down
                    // arrow otherwise.
                    val countryImage = if (viewModel.country.value.isNotEmpty()) {
                        appDrawable.policy_country_check
                    } else {
                        appDrawable.policy_arrow_down
                    }

                    // The weighted spacer after this text pushes the icon to the right edge of the
                    // row.
                    Text(
                        text = countryText,
                        color = countryTextColor,
                        style = appTypography.countryContents
                    )

                    Spacer(modifier = Modifier.weight(1f, true))

                    Image(
                        painter = painterResource(countryImage),
                        contentDescription = null,
                        modifier = Modifier
                            .height(25.dp)
                            .padding(5.dp)
                    )
                }
            }

            //하단 비율조절용
            Spacer(modifier = Modifier.weight(1f))

            // Loads the two link phrases and the full sentence; LocalizedClickableText can only
            // make a phrase clickable if it appears verbatim inside the sentence.
            apply{
                val policyOfServiceText = languageDataAdapter.getString("country_region_policy_service")
                val privacyText = languageDataAdapter.getString("country_region_privacy")
                val playDescriptionText = languageDataAdapter.getString(
                    "country_region_play_description",
                    "플레이를 누름으로써 서비스 이용약관에 동의하고 개인정보 취급방침을 읽고 이해하였음을 표시합니다."
                )

                LocalizedClickableText(
                    serviceText = policyOfServiceText,
                    privacyText = privacyText,
                    descriptionText = playDescriptionText,
                    modifier = Modifier
                        .padding(start = appDimensions.common.policyPaddingStartEnd, end = appDimensions.common.policyPaddingStartEnd)
                        .fillMaxWidth(),
                    style = appTypography.immediateContents.copy(textAlign = TextAlign.Center),
                    color = appColors.policySelectCountryTitle,
                    onPolicyClick = { policyType ->
                        val policyUrl = when (policyType) {
                            // The policy state is cast to the policy model on every tap. Any
                            // PolicyType other than SERVICE or PRIVACY opens the service link, and
                            // the URL is passed through replacePolicyUrl with the current country
                            // before ShowWebview.
                            PolicyType.SERVICE -> (viewModel.policy.value as JoyplePolicy).serviceLink
                            PolicyType.PRIVACY -> (viewModel.policy.value as JoyplePolicy).privacyLink
                            else -> (viewModel.policy.value as JoyplePolicy).serviceLink
                        }
                        Joyple.Common.ShowWebview(
                            activity,
                            false,
                            JoypleUtils.replacePolicyUrl(viewModel.country.value, policyUrl),
                            null
                        )
                    }
                )
            }

            Spacer(modifier = Modifier.height(appDimensions.common.policyPaddingStartEnd))

            // The Play button takes a weight of 3 with fill enabled, so as the row's only weighted
            // child it takes all the width left after padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = appDimensions.common.policyPaddingStartEnd, end = appDimensions.common.policyPaddingStartEnd)
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Without a selected country the tap only turns on the red border and text colour;
                // the policy is neither checked nor closed.
                Button(
                    onClick = {
                        if (!viewModel.isCountrySelected()) {
                            isWrongCountryCode.value = true
                        } else {
                            // checkPolicy(true) runs before finishJoyplePolicyUI, so the check
                            // happens while the policy UI is still open.
                            viewModel.checkPolicy(true)
                            viewModel.finishJoyplePolicyUI(activity)
                        }
                    },
                    modifier = Modifier
                        .wrapContentHeight()
                        .weight(3f, true),
                    shape = RoundedCornerShape(appDimensions.common.policyDefaultRadius),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF1569E6)
                    )
                ) {
                    Text(
                        text = languageDataAdapter.getString("country_region_play_title", "플레이"),
                        color = Color(0XFFFFFFFF),
                        fontWeight = FontWeight.Bold,
                        style = appTypography.policyBtn
                    )
                }
            }

            // The small bottom spacer keeps the Play button off the edge of the inner column.
            Spacer(modifier = Modifier.height(5.dp))
        }
    }
}

/**
 * Shows descriptionText with the first occurrence of serviceText and of privacyText underlined in
 * the given colour, each tagged with a string annotation. Taps on a tagged span call onPolicyClick
 * with SERVICE or PRIVACY, and taps elsewhere do nothing. A phrase that does not occur in the
 * sentence is left as plain, unclickable text.
 */
@Composable
fun LocalizedClickableText(
    serviceText: String,
    privacyText: String,
    descriptionText: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    color: Color,
    onPolicyClick: (PolicyType) -> Unit
) {
    // indexOf returns -1 when the phrase is missing; the end is still computed but is only used
    // behind the start >= 0 checks. Example: in "Agree to Terms and Privacy", "Terms" gives 9..14
    // and "Privacy" gives 19..26, with the end exclusive.
    val serviceStart = descriptionText.indexOf(serviceText)
    val serviceEnd = serviceStart + serviceText.length
    val privacyStart = descriptionText.indexOf(privacyText)
    val privacyEnd = privacyStart + privacyText.length

    // The style and the annotation share the same start and end, so the underlined range is
    // exactly the clickable range.
    val annotatedString = buildAnnotatedString {
        append(descriptionText)

        if (serviceStart >= 0) {
            addStyle(
                style = SpanStyle(color = color, textDecoration = TextDecoration.Underline),
                start = serviceStart,
                end = serviceEnd
            )
            // Tag and annotation value are the same word; the click handler matches on the tag
            // only.
            addStringAnnotation(
                tag = "service",
                annotation = "service",
                start = serviceStart,
                end = serviceEnd
            )
        }

        // The two phrases are marked independently, so a sentence holding only one of them still
        // gets that one link.
        if (privacyStart >= 0) {
            addStyle(
                style = SpanStyle(color = color, textDecoration = TextDecoration.Underline),
                start = privacyStart,
                end = privacyEnd
            )
            addStringAnnotation(
                tag = "privacy",
                annotation = "privacy",
                start = privacyStart,
                end = privacyEnd
            )
        }
    }

    // getStringAnnotations(offset, offset) returns the annotations covering the tapped character.
    // firstOrNull picks one if spans overlap, and an unknown tag or an untagged character falls
    // through without calling onPolicyClick.
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        style = style,
        onClick = { offset ->
            annotatedString.getStringAnnotations(offset, offset).firstOrNull()?.let { annotation ->
                when (annotation.tag) {
                    "service" -> onPolicyClick(PolicyType.SERVICE)
                    "privacy" -> onPolicyClick(PolicyType.PRIVACY)
                }
            }
        }
    )
}
