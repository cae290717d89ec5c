/*
 * Draws the title bar shared by the policy and country screens as one Compose function. It reads
 * colors, typography and dimensions from composition locals and gets its title strings from the
 * language adapter. The screen type decides both the title text and whether a close button
 * appears. Only the CountrySelect screen shows the shorter title and a close button that calls the
 * caller's onClose. Every other screen type shows the combined title with no button.
 */
package com.galvano.platform.common.policy.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign

import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel.PolicyScreen

/**
 * + 목적 : 약관 > Select Country 타이틀 영역
 */
@Composable
fun PolicyMainTitle(
    policyType: PolicyScreen,
    onClose: () -> Unit = {}
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    val dimensions = LocalAppDimensions.current
    // This reads the same LocalAppColors as colors and is used only to tint the close icon with
    // the title text color.
    val iconColors = LocalAppColors.current
    val adapter = LanguageDataAdapter.GetInstance()

    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title Rect
        Box(
            modifier = Modifier
                .height(dimensions.common.title.heightSize)
                .background(colors.title.background),
            contentAlignment = Alignment.TopStart
        ) {
            // The Row fills the whole box width, so the weighted Text can take all the space left
            // over after the fixed-size spacer and close icon.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Title Text
                var title = adapter.getString(
                    "country_region_and_policy",
                    "국가·지역 설정 및 이용 약관"
                )

                // On CountrySelect a spacer as wide as the close button goes on the left,
                // balancing the button on the right so the centered title sits in the middle of
                // the bar.
                if (policyType == PolicyScreen.CountrySelect) {
                    title = adapter.getString(
                        "country_settings",
                        "국가·지역 설정"
                    )

                    // Close Button (for placement center text)
                    Spacer(modifier = Modifier.size(dimensions.common.title.btnsize))
                }

                // Weight 1 with fill makes the text take all the remaining width, and maxLines 2
                // lets a long localized title wrap onto a second line without pushing the close
                // button out of the row.
                Text(
                    text = title,
                    style = typography.title,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1.0f, true),
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )

                // Close Button
                if (policyType == PolicyScreen.CountrySelect) {
                    // contentDescription is null, so accessibility services get no label for this
                    // button.
                    Image(
                        modifier = Modifier
                            .size(dimensions.common.title.btnsize)
                            .align(Alignment.CenterVertically)
                            .clickable {
                                // The click only calls onClose, and the default is an empty
                                // lambda, so a caller that leaves it out gets a button that does
                                // nothing.
                                onClose()
                            },
                        painter = painterResource(id = R.drawable.title_close),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(iconColors.title.text)
                    )
                }
            }
        }
    }
}
