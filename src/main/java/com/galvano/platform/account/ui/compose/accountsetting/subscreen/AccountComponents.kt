/*
 * Renders a member's key section as stateless Compose UI: a label row that can show a withdraw
 * action, then a rounded, fixed-height box holding the key text and a copy button. Each visible
 * string comes from LanguageDataAdapter by key, with a literal fallback passed alongside it.
 * Sizes, colours and text styles are read from the theme's composition locals. Clicks are only
 * forwarded to the caller's callbacks, so any copying or withdrawal logic lives outside this
 * function.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * @Desc 회원번호와 복사 버튼, 회원 탈퇴 버튼을 표시합니다.
 * @param userKey 표시할 회원번호
 * @param showWithdraw 회원 탈퇴 버튼을 표시할 지 여부
 * @param onWithdrawClick 회원 탈퇴 버튼 클릭 시 동작
 * @param onCopyClick 복사 버튼 클릭 시 동작
 */
@Composable
fun RenderAccountInfo(
  userKey: String,
  showWithdraw: Boolean = false,
  onWithdrawClick: () -> Unit = {},
  onCopyClick: () -> Unit = {}
) {
  // The typography, dimension and colour groups are read from CompositionLocals, so they follow
  // whatever theme provider wraps this composable.
  val languageData = LanguageDataAdapter.GetInstance()
  val appTypography = LocalAppTypography.current
  val iconDimension = LocalAppDimensions.current.common.account
  val accountColor = LocalAppColors.current.account

  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    //회원번호
    Row(
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top,
      modifier = Modifier.fillMaxWidth()
    ) {
      Text(
        text = languageData.getString(
          "ui_profile_userkey_label_title",
          "\ud68c\uc6d0\ubc88\ud638"
        ),
        style = appTypography.accountContent,
      )

      // A weighted spacer takes all the remaining width in the label row, pushing the withdraw
      // group to the end edge; when showWithdraw is false it just fills empty space.
      Spacer(modifier = Modifier.weight(1f))

      //회원탈퇴
      if (showWithdraw){
        // The clickable sits on this inner Row, so the icon, the gap and the text form one touch
        // target that calls onWithdrawClick. When showWithdraw is false the group is not composed
        // and cannot be clicked.
        Row(
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.Top,
          modifier = Modifier
            .clickable { onWithdrawClick() }
        ) {
          // The description is null because the Text beside it supplies the label; the tint uses
          // the same colour as that text, so the icon and the label match.
          Image(
            painterResource(R.drawable.account_delete),
            contentDescription = null,
            modifier = Modifier
              .size(iconDimension.withdrawIconSize)
              .align(Alignment.CenterVertically),
            colorFilter = ColorFilter.tint(accountColor.withDrawIcon)
          )

          Spacer(modifier = Modifier.width(iconDimension.iconPadding))

          Text(
            text = languageData.getString(
              "ui_withdraw_withdraw_top_title", "\ud68c\uc6d0 \ud0c8\ud1f4"),
            style = appTypography.accountContent,
            color = accountColor.withDrawIcon
          )
        }
      }
    }

    Spacer(modifier = Modifier.height(iconDimension.subContentPadding))

    // The clip comes before the background so the fill is drawn with 4dp rounded corners; with the
    // order reversed, the background would paint square corners.
    Row(
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top,
      modifier = Modifier
        .fillMaxWidth()
        .height(iconDimension.userKeyContentSize)
        .clip(RoundedCornerShape(4.dp))
        .background(color = accountColor.subContentBackground)
    ) {
      // The padding comes after fillMaxSize, so it insets the content inside the fixed-height box.
      // Top and bottom share one value, as do start and end. If userKeyContentSize were 48dp and
      // the top padding 8dp, the button would get 48 - 8 - 8 = 32dp of height.
      Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.fillMaxSize().padding(top = iconDimension.userKeyContentTopPadding, bottom = iconDimension.userKeyContentTopPadding, start = iconDimension.userKeyContentStartPadding, end = iconDimension.userKeyContentStartPadding)
      ){
        // The text has weight 1f, so it takes the leftover width after the spacer and the button.
        // For example, 300dp left after the button and the spacer gives the key 300dp.
        Text(
          text = userKey,
          style = appTypography.accountUserKey,
          modifier = Modifier.align(Alignment.CenterVertically).weight(1f)
        )

        Spacer(modifier = Modifier.width(iconDimension.iconPadding))

        // The button fills the padded row height. widthIn sets only a minimum, so the button can
        // grow wider than copyBtnSize for longer localized text but never narrower, and the
        // weighted key text shrinks to fit. onCopyClick is passed straight through, so the copy
        // itself happens in the caller.
        CustomButton(
          modifier = Modifier
            .fillMaxHeight()
            .widthIn(min = iconDimension.copyBtnSize),
          text = languageData.getString("auth_copy", "\ubcf5\uc0ac"),
          containerColor = accountColor.copyBtnBackground,
          style = appTypography.accountContent,
          onClick = onCopyClick
        )
      }
    }
  }
}
