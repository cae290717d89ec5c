/*
 * Builds the account-linking settings screen: a centered prompt above a scrollable list with one
 * button per entry of the view model's link list. AccountLinkerScreen collects two observable
 * values from AccountViewModel, wraps linkAuth and unLinkAuth for each entry in remembered
 * lambdas, and passes them to LinkButtion. LinkButtion draws the entry's icon and text and
 * disables its main button once the entry is linked. Linked entries also get an unlink button
 * whose colors depend on whether it is the only linked account and whether its service reports it
 * can be unlinked.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.model.LinkAuthData
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

/**
 * Top-level screen; the view model defaults to the one scoped to the current owner, so callers
 * normally pass only a modifier.
 */
@Composable
fun AccountLinkerScreen(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel()
) {

    val activity = getActivitySafely()
    val languageAdapter = LanguageDataAdapter.GetInstance()
    val typo = LocalAppTypography.current
    val linkerDimens = LocalAppDimensions.current.common.account

    // This call sits directly in the composable body, so the title callback fires again on every
    // recomposition of this screen, not only when it first appears.
    CallbackManager.triggerCallback(
        "TITLE_Text",
        languageAdapter.getString("auth_account_linkage_title", "계정 연동")
    )

    val scrollState = rememberScrollState()
    // Both values are read once here and passed down. isOnlyOne applies to every button in the
    // list, not to a single entry.
    val isOnlyOne = model.isOnlyLinkedAuth.collectAsState()
    val linkSettingList = model.linkSettingDataList.collectAsState()

    Column (
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(modifier = Modifier.height(linkerDimens.linkSubContentPadding))

        Text(
            text = languageAdapter.getString("auth_select_account_link_prompt", "연결할 계정을 선택하세요."),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            style = typo.emailContents
        )

        Spacer(modifier = Modifier.height(linkerDimens.linkSubContentPadding))

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Iterates the current list value, so a new emission from linkSettingDataList rebuilds
            // the buttons. An empty list leaves only the prompt and spacers on screen.
            for (linkAuthData in linkSettingList.value) {
                // Keyed on model, activity and entry, so each lambda is recreated only when one of
                // them changes. The activity from getActivitySafely is handed to linkAuth and
                // unLinkAuth when the button is tapped.
                val onClick = remember(model, activity, linkAuthData) {
                    { model.linkAuth(activity, linkAuthData) }
                }
                val onDisClick = remember(model, activity, linkAuthData) {
                    { model.unLinkAuth(activity, linkAuthData) }
                }
                LinkButtion(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = linkerDimens.linkBtnSpacing),
                    linkAuthData = linkAuthData,
                    isOnlyLinked = isOnlyOne.value,
                    onClick = onClick,
                    onDisClick = onDisClick
                )
            }
        }
    }
}

/**
 * Renders one entry as a full-size button. onClick fires only while the entry is unlinked, and
 * onDisClick fires from the inner unlink button, which exists only for linked entries.
 */
@Composable
fun LinkButtion(
    modifier: Modifier = Modifier,
    linkAuthData: LinkAuthData,
    isOnlyLinked: Boolean,
    onClick: () -> Unit = {},
    onDisClick: () -> Unit = {}
) {

    val activity = getActivitySafely()
    val languageAdapter = LanguageDataAdapter.GetInstance()
    val linkerDimens = LocalAppDimensions.current.common.account
    val textTypo = LocalAppTypography.current

    // isOnlyLinked is checked first, so the sole linked account is always gray. Otherwise white
    // with dark text appears only when isUnlinkable() returns true; a null joypleService or false
    // falls to gray. Example: two linked accounts with an unlinkable service gives white, one
    // linked account gives gray. These colors change appearance only, and onDisClick is still
    // passed unchanged.
    val (disconnectBgColor, disconnectTextColor) = when {
        isOnlyLinked -> Color(0xFFCCCCCC) to Color(0xFF666666)
        linkAuthData.joypleService?.isUnlinkable() == true -> Color.White to Color(0xFF222222)
        else -> Color(0xFFCCCCCC) to Color(0xFF666666)
    }

    // enabled is !isLinked, and the disabled colors repeat the enabled ones (authData.bgColor, or
    // blue when authData is null). A linked entry therefore keeps its brand look but cannot be
    // clicked.
    Button(
        onClick = onClick,
        modifier = modifier.size(linkerDimens.linkBtnSize),
        enabled = !linkAuthData.isLinked,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(containerColor = linkAuthData.authData?.bgColor ?: Color.Blue,
            contentColor = Color.Unspecified,
            disabledContainerColor = linkAuthData.authData?.bgColor ?: Color.Blue,
            disabledContentColor = Color.Unspecified ),
        border = linkAuthData.authData?.border,
        contentPadding = PaddingValues(0.dp)

    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 1.dp, end = 0.dp, top = 1.dp, bottom = 1.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // The icon is sized to the button height minus 2dp, which matches the Row's 1dp top
            // and bottom padding. For example, a 48dp-tall button gets a 46dp icon.
            Image(
                painter = painterResource(id = linkAuthData.getIconRes(JoypleDisplayType.BAR)),
                contentDescription = null,
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .size(linkerDimens.linkBtnSize.height - 2.dp)
            )

            Spacer(modifier = Modifier.width(10.dp))

            // Linked entries cap the text at two lines and show the full text as a toast when
            // tapped. Unlinked entries use a plain Text with the same style and no click handler.
            if (linkAuthData.isLinked)
                EllipsisClickableText(
                    modifier = Modifier.weight(1f, fill = true),
                    text = linkAuthData.text,
                    style = textTypo.loginBtn.copy(color = linkAuthData.authData?.textColor ?: Color.Black),
                    maxLines = 2,
                    onClick =  remember(activity, linkAuthData) {
                        { MessageUtils.toast(activity, linkAuthData.text, true) }
                    }
                )
            else
                Text(
                    modifier = Modifier.weight(1f, fill = true),
                    text = linkAuthData.text,
                    style = textTypo.loginBtn.copy(color = linkAuthData.authData?.textColor ?: Color.Black)
                )

            // The unlink button has a 5dp gap on each side. Its width is a minimum taken from the
            // dimensions, so a longer localized label can widen it.
            if (linkAuthData.isLinked) {
                Spacer(modifier = Modifier.width(5.dp))
                CustomButton(
                    modifier = Modifier
                        .widthIn(min = linkerDimens.disconnectBtnSize.width)
                        .height(linkerDimens.disconnectBtnSize.height),
                    text = languageAdapter.getString("auth_unlink", "해제"),
                    containerColor = disconnectBgColor,
                    border = BorderStroke(width = 1.dp, color = Color(0xFFD1D1D1)),
                    style = textTypo.accountContent.copy(color = disconnectTextColor),
                ) { onDisClick() }
                Spacer(modifier = Modifier.width(5.dp))
            }
        }
    }
}
