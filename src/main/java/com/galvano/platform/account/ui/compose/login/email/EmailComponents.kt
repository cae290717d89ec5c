/*
 * Draws the shared bottom block of the email screens: a full-width button, a fixed gap, then an
 * optional centred tappable text line. Colours, sizes and text styles come from the theme
 * composition locals, so callers supply only texts and click handlers.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography

@Composable
fun EmailBottomContent(
    btnText: String,
    btnOnClick: () -> Unit,
    bottomContentText: String? = null,
    bottomContentOnClick: (() -> Unit)? = { }
) {
    val commonColor = LocalAppColors.current
    val commonDimens = LocalAppDimensions.current
    val commonTexts = LocalAppTypography.current

    // The column gets a fixed theme height instead of wrapping its content, so every screen using
    // it reserves the same bottom area whether or not the text line is shown.
    Column(
        modifier = Modifier.height(commonDimens.common.email.bottomContentSize),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CustomButton(
            Modifier
                .fillMaxWidth()
                .height(commonDimens.common.email.btnHeight),
            btnText,
            commonColor.email.bootomBtnBackground,
            commonTexts.emailBtn,
            onClick = btnOnClick
        )
        Spacer(modifier = Modifier.height(commonDimens.common.email.bottomContentPadding))
        // The text line is drawn only for non-null text; bottomContentOnClick defaults to an empty
        // lambda and may be passed as null, in which case the safe call makes a tap do nothing.
        if (bottomContentText != null) {
            Text(
                text = bottomContentText,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable {
                        bottomContentOnClick?.invoke()
                    },
                style = commonTexts.emailBottomContents
            )
        }
    }
}
