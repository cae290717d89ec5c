/*
 * Builds the account withdrawal screen as one column: a user key row with a copy action, three
 * bulleted guide lines, and a bottom button that starts withdrawal. Copying and withdrawing both
 * go through the same AccountViewModel and the Activity looked up at the start of composition. The
 * header title is pushed out through CallbackManager under the "TITLE_Text" key each time this
 * function composes. The grace period is read once and put into the guide texts that contain "{}".
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.components.BulletedText
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
fun AccountDeleteScreen(
    modifier: Modifier = Modifier,
    model : AccountViewModel = viewModel()
){
    // The !! throws a NullPointerException during composition if no Activity can be found, so this
    // screen must be hosted inside an Activity.
    val activity : Activity = getActivitySafely()!!
    val localizer : LanguageDataAdapter = LanguageDataAdapter.GetInstance()
    val typo = LocalAppTypography.current
    val dimen = LocalAppDimensions.current.common.account
    val color = LocalAppColors.current.account

    //헤더 수정
    CallbackManager.triggerCallback("TITLE_Text", localizer.getString("ui_withdraw_withdraw_top_title", "회원 탈퇴"))

    // Read once per composition and shared by both guide lines below, so those two lines always
    // show the same number of days.
    val withdrawalGracePeriod = JoypleGameInfoManager.GetInstance().withdrawalGracePeriod
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Spacer(Modifier.height(dimen.deleteContentPadding))
        //사용자 정보.
        RenderAccountInfo(
            userKey = Profile.loginUserKey,
            onCopyClick = {
                model.userKeyCopy(activity)
            }
        )
        Spacer(Modifier.height(dimen.deleteContentPadding))
        //이용안내.
        val txtpaddingY = dimen.bulletedSpacing
        BulletedText(
            localizer.getString("auth_withdrawal_immediate_deactivation_guide", "회원탈퇴 신청 즉시 계정은 비활성화됩니다."),
            typo.accountContent,
            spacing = txtpaddingY
        )

        // replace swaps every "{}" in the text, so with a grace period of 7 the fallback text
        // reads "7일 이내에…".
        BulletedText(
            localizer.getString("auth_withdrawal_cancel_guide", "탈퇴 신청 후 {}일 이내에 로그인 시 탈퇴를 취소할 수 있습니다.")
                .replace("{}", withdrawalGracePeriod.toString()),
            typo.accountContent,
            spacing = txtpaddingY
        )

        BulletedText(
            localizer.getString("auth_withdrawal_permanent_deletion_guide", "{}일이 지나면 계정은 영구적으로 삭제되며, 삭제된 게임 데이터 및 정보는 복구할 수 없습니다.")
                .replace("{}", withdrawalGracePeriod.toString()),
            typo.accountContent,
            spacing = txtpaddingY
        )

        // The weighted spacer takes up the leftover height of the column, which pushes the button
        // to the bottom.
        Spacer(Modifier.weight(1f))
        //하단 버튼.
        CustomButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimen.bottomBtnHeight),
            text = localizer.getString("auth_withdrawal", "탈퇴하기"),
            containerColor = color.bootomBtnBackground,
            style = typo.accountSubBottomBtn
        ){
            model.withdraw(activity)
        }
    }
}
