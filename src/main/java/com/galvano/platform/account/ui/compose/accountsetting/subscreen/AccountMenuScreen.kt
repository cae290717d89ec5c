/*
 * Renders a narrow, full-height side menu with two entries, terms and privacy, each an icon above
 * a centered label. Theme colors, drawables, typography and dimensions come from composition
 * locals. The current activity and a language adapter are resolved once per composition. Tapping
 * an icon calls the view model's showPolicyDetail with that activity and a flag: false for the
 * terms entry, true for the privacy entry.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppDrawable
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * The default model is the viewModel() instance of the nearest ViewModelStoreOwner, so screens
 * under the same owner share it; enabled defaults to false, which leaves both icons unclickable
 * unless the caller opts in.
 */
@Composable
internal fun AccountMenuScreen(
    modifier : Modifier = Modifier,
    model: AccountViewModel = viewModel(),
    enabled: Boolean = false,
) {
    // Captured by both click lambdas below and handed unchanged to showPolicyDetail.
    val activity = getActivitySafely()
    // Supplies both labels by string key, each call also passing a literal as its second argument.
    val adapter = LanguageDataAdapter.GetInstance()

    val colors = LocalAppColors.current
    val drawable = LocalAppDrawable.current
    val typography = LocalAppTypography.current
    val dimensions = LocalAppDimensions.current

    // Background is applied before padding, so the padded margin is filled with the menu color;
    // end and bottom reuse the start and top values to keep opposite margins equal.
    Column(
        modifier = modifier
            .width(dimensions.common.menu.contentSize)
            .background(colors.menu.background)
            .fillMaxHeight()
            .padding(
                start = dimensions.common.menu.startPadding,
                top = dimensions.common.menu.topPadding,
                end = dimensions.common.menu.startPadding,
                bottom = dimensions.common.menu.topPadding
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the icon carries the click handler, so the label beneath it is not a tap
            // target.
            Image(
                painter = painterResource(id = drawable.menuTerms),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensions.common.menu.iconSize)
                    .align(Alignment.CenterHorizontally)
                    .clickable(enabled = enabled) {
                        // False pairs with the terms label of this entry; the privacy entry below
                        // passes true.
                        model.showPolicyDetail(activity, false)
                    }
            )

            Spacer(modifier = Modifier.height(dimensions.common.menu.textPadding))

            Text(
                text = adapter.getString("country_region_policy_service", "이용약관"),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = typography.menuContent
            )
        }

        // Separates the terms entry from the privacy entry.
        Spacer(modifier = Modifier.height(dimensions.common.menu.spacing))

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(id = drawable.menuPrivacy),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensions.common.menu.iconSize)
                    .align(Alignment.CenterHorizontally)
                    .clickable(enabled = enabled) {
                        // True selects the privacy variant, mirroring the false flag used by the
                        // terms icon.
                        model.showPolicyDetail(activity, true)
                    }
            )

            Spacer(modifier = Modifier.height(dimensions.common.menu.textPadding))

            Text(
                text = adapter.getString("auth_privacy_policy_guide", "개인정보 처리방침"),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = typography.menuContent
            )
        }
    }
}
