/*
 * Composable screen that asks the user to pick a country or region and then confirm it. On each
 * composition, if the view model holds no country yet, it derives a default from the code in
 * JoypleGameInfoManager or from DeviceUtilsManager.getDeviceLanguage and stores it only when the
 * view model reports it as supported. The selector button does not pick a country itself: it asks
 * the view model to switch to the Country screen, and that screen fills viewModel.country. The OK
 * button either turns on a local error state, which redraws the selector with an alert border and
 * colour, or passes the chosen country to registerTags.
 */
package com.galvano.platform.common.policy.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppDrawable
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.CountryDataAdapter
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.DeviceUtilsManager

@Composable
fun CountrySelectScreen(modifier: Modifier = Modifier, viewModel: PolicyAndCountryViewModel) {
    val activity = getActivitySafely()
    val languageTable = LanguageDataAdapter.GetInstance()
    val countryTable = CountryDataAdapter.GetInstance()
    val dimens = LocalAppDimensions.current
    val typo = LocalAppTypography.current
    val colors = LocalAppColors.current
    val drawables = LocalAppDrawable.current
    // Held with remember so it survives recomposition; only the OK button sets it, to true, when
    // no country is selected.
    val edtErrorState = remember {
        mutableStateOf(false)
    }

    // This runs in the composition body, not in an effect, so it repeats on every recomposition
    // while the country stays empty. If the derived default is not supported, nothing is stored
    // and the selector keeps showing its placeholder title.
    if (viewModel.country.value.isEmpty()) {
        // 국가 선택이 안되어 있는경우 기본값을 JoypleGameInfoManager 로부터 받음
        val countryByMcc = JoypleGameInfoManager.GetInstance().countryCodeByMcc
        // JoypleGameInfoManager 에서도 받는 값이 없으면 언어에 해당하는 국가값을 가져옴
        val defaultCountryID = countryByMcc.ifEmpty {
            // Used only when countryByMcc is an empty string; whatever getDeviceLanguage returns
            // is then treated as a country ID.
            DeviceUtilsManager.getDeviceLanguage(activity)
        }
        // 도출된 국가ID 가 지원 국가 Id 에 포함이 되어있는지 체크
        if (viewModel.isCountryIncluded(defaultCountryID)) {
            // Writing this state during composition schedules another recomposition, so the
            // selector then shows the country name with the check icon.
            viewModel.country.value = defaultCountryID
        }
    }

    Column(
        modifier = modifier
            .background(colors.policyAndCountryBackground)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .width(dimens.common.email.contentWidthSize) // 가로폭 고정
                .wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This weighted spacer and the one before the OK row both have weight 1f. They split
            // the free height equally, so the extra space sits above the description and between
            // the selector and the OK button.
            Spacer(modifier = Modifier.weight(1f, fill = true))

            // 본문문구
            Text(
                text = languageTable.getString("country_region_description", "국가·지역을 선택해 주세요."),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = typo.immediateContents
            )

            Spacer(modifier = Modifier.height(dimens.common.policyPaddingStartEnd))

            // 국가선택 버튼
            Button(
                onClick = {
                    viewModel.ChangeScreen(PolicyAndCountryViewModel.PolicyScreen.Country)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimens.common.countryBtnHeight)
                    .padding(
                        start = dimens.common.policyPaddingStartEnd,
                        end = dimens.common.policyPaddingStartEnd
                    )
                    .then(
                        if (edtErrorState.value) {
                            // The border uses the same corner radius as the button shape, so the
                            // red outline follows the rounded edge.
                            Modifier.border(1.dp, colors.component.editAlert, RoundedCornerShape(dimens.common.policyDefaultRadius))
                        } else {
                            Modifier
                        }
                    ),
                shape = RoundedCornerShape(dimens.common.policyDefaultRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colors.policyContents
                ),
                contentPadding = PaddingValues(10.dp)
            ) {
                // Priority order: the error colour wins over everything, then the selected-country
                // colour, else the placeholder title colour.
                val textColor =
                    if (edtErrorState.value) colors.component.editAlert else if (viewModel.country.value.isNotEmpty()) colors.policySelectCountryTitle else colors.policyTitle
                val text = if (viewModel.country.value.isNotEmpty()) {
                    // The country code is uppercased before lookup, so a stored "us" is looked up
                    // as "US"; "KR" is passed as the second argument.
                    countryTable.getString(viewModel.country.value.uppercase(), "KR")
                } else {
                    languageTable.getString("country_region_title", "국가·지역 선택")
                }
                // The check icon marks a chosen country; the down arrow hints that tapping opens
                // the country list.
                val iconId = if (viewModel.country.value.isNotEmpty()) {
                    drawables.policy_country_check
                } else {
                    drawables.policy_arrow_down
                }
                
                Row(
                    modifier = Modifier
                        .padding(1.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = text,
                        color = textColor,
                        style = typo.countryContents
                    )
                    // Takes all width left over after the text, which pushes the icon to the right
                    // edge of the row.
                    Spacer(modifier = Modifier.weight(1f, fill = true))
                    Image(
                        painter = painterResource(id = iconId),
                        contentDescription = null,
                        modifier = Modifier
                            .height(25.dp)
                            .padding(5.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.weight(1f, fill = true))

            // OK 버튼
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimens.common.policyPaddingStartEnd,
                        end = dimens.common.policyPaddingStartEnd
                    )
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This is the only weighted child in the row, so it fills the whole padded width
                // whatever the weight value is.
                Button(
                    onClick = {
                        if(!viewModel.isCountrySelected()) {
                            edtErrorState.value = true
                        } else {
                            // Receives the activity found by getActivitySafely and the country
                            // currently held by the view model.
                            viewModel.registerTags(activity, viewModel.country.value)
                        }
                    },
                    modifier = Modifier
                        .wrapContentHeight()
                        .weight(3f, fill = true),
                    shape = RoundedCornerShape(dimens.common.policyDefaultRadius),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF1569E6)
                    )
                ) {
                    Text(
                        text = languageTable.getString("pay_limit_ok", "OK"),
                        color = Color(0xffffffff),
                        fontWeight = FontWeight.Bold,
                        style = typo.policyBtn
                    )
                }
            }
            // Fixed gap below the OK button, so the button does not touch the bottom edge of the
            // content column.
            Spacer(modifier = Modifier.height(5.dp))
        }
    }
}
