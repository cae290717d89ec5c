/*
 * Shows the completion state of password finding: a circular check icon, the account email, a
 * guide line telling the user to check the temporary password, and a confirm button. The screen
 * publishes its title through CallbackManager and reads all visible strings from
 * LanguageDataAdapter. The confirm button hands control back to the login flow by changing the
 * shared EmailViewModel's screen state.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

@Composable
fun EmailFindCompleteScreen(modifier: Modifier = Modifier, model: EmailViewModel = viewModel(), email : String) {
    val activity = getActivitySafely()
    val languageAdapter = LanguageDataAdapter.GetInstance()
    val commonDimens = LocalAppDimensions.current
    val commonTexts = LocalAppTypography.current
    val commonColors = LocalAppColors.current

    // This call sits in the composable body rather than inside an effect, so the title callback
    // fires again on every recomposition of this screen.
    CallbackManager.triggerCallback(
        "TITLE_Text",
        languageAdapter.getString("ui_finding_password", "비밀번호 찾기")
    )
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This spacer and the one below the guide text both have weight 1, so they split the
        // leftover height evenly and centre the icon and texts between the top edge and the bottom
        // block.
        Spacer(modifier = Modifier.weight(1f, true))
        // The clip comes before the background, so the coloured fill is circular; the image then
        // fills the box and Crop scales it to cover the whole circle.
        Box(
            modifier = Modifier
                .size(commonDimens.common.email.findCheckSize)
                .clip(CircleShape)
                .background(commonColors.email.findCheck)
                .align(Alignment.CenterHorizontally)
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_check),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        Spacer(modifier = Modifier.height(commonDimens.common.email.findContentPadding))
        // A long address may be shortened on screen, so a tap shows the full email in a toast.
        EllipsisClickableText(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = email,
            style = commonTexts.emailAccount,
            onClick = {
                MessageUtils.toast(activity,email,true)
            }
        )
        Text(
            languageAdapter.getString("guide_check_temp_password", "임시 비밀번호를 확인해주세요."), modifier = Modifier.align(Alignment.CenterHorizontally),
            style = commonTexts.emailContents,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.weight(1f, true))
        // Only the button is set, so bottomContentText stays null and no link line appears;
        // confirming switches the view model to ScreenState.Login1.
        EmailBottomContent(
            btnText = languageAdapter.getString("ui_common_confirm_btn_title", "확인"),
            btnOnClick = {
                model.changeScreen(ScreenState.Login1)
            }
        )
    }
}
