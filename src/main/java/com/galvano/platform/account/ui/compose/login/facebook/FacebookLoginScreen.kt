/*
 * Shows a notice screen with a message, an icon row with a hint, and a sign-in button. Every
 * visible string comes from LanguageDataAdapter by key, each paired with a literal text. Sizes,
 * text styles and colors come from the theme's composition locals. The screen holds no state of
 * its own. Its title is not drawn here but handed to CallbackManager, and the button's only action
 * is the caller's onClick.
 */
package com.galvano.platform.account.ui.compose.login.facebook

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * The modifier is applied only to the outer Column. onClick is passed unchanged to the Button.
 */
@Composable
fun FacebookLoginScreen(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // This lookup runs on every recomposition, as do all the getString calls below.
    val languageDataAdapter = LanguageDataAdapter.GetInstance()
    // The theme values are read from composition locals, so a change to the provided theme
    // recomposes this screen.
    val dims = LocalAppDimensions.current
    val typo = LocalAppTypography.current
    val colors = LocalAppColors.current

    // This call sits directly in the composable body rather than in an effect, so it fires again
    // on every recomposition. The title text is sent out under the key "TITLE_Text" and is never
    // drawn inside this Column.
    CallbackManager.triggerCallback(
        "TITLE_Text",
        languageDataAdapter.getString(
            "facebook_sign_in_termination_title",
            "페이스북 로그인 지원 종료"
        )
    )
    // The width and padding come from the email dimension set, while the gaps below use the
    // facebook set.
    Column(
        modifier = modifier
            .width(dims.common.email.contentWidthSize)
            .padding(dims.common.email.contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = languageDataAdapter.getString(
                "facebook_sign_in_termination_message",
                "페이스북 로그인을 더 이상 지원하지 않습니다. 게임을 계속 이용하시려면 다른 계정으로 연동을 진행해주세요."
            ), style = typo.facebookContents
        )

        Spacer(modifier = Modifier.height(dims.common.facebook.subContentPadding))

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The icon has a null contentDescription, so accessibility services skip it. It is
            // tinted with the theme's title text color.
            Image(
                painter = painterResource(id = R.drawable.joyple_facebook_restriction_notice),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(colors.title.text)
            )
            // The Row aligns its children to the top, but this text overrides that to sit
            // vertically centred against the 20.dp icon.
            Text(
                text = languageDataAdapter.getString(
                    "facebook_sign_in_termination_link_after_login",
                    "페이스북 로그인 후 계정 연동하기."
                ),
                modifier = Modifier
                    .padding(start = 4.dp) // 이미지와 텍스트 사이 여백
                    .align(Alignment.CenterVertically), // 중앙 정렬
                style = typo.facebookSubContents
            )
        }

        Spacer(modifier = Modifier.height(dims.common.facebook.btnPadding))

        // With zero content padding, the inner Row's 1.dp padding and the logo size set the
        // button's height through wrapContentHeight.
        Button(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF2756CD), // 페이스북 버튼 색상
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                // The logo is clipped before it is sized. Its square side, btnHeight, effectively
                // sets the button's height.
                Image(
                    painter = painterResource(R.drawable.logo_facebook),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(3.dp))
                        .size(dims.common.facebook.btnHeight)
                )

                Spacer(modifier = Modifier.width(10.dp))

                Text(
                    text = languageDataAdapter.getString(
                        "ui_profile_sign_in_facebook",
                        "Sign in with Facebook."
                    ),
                    style = typo.loginBtn
                )
            }
        }
        // This trailing gap keeps space below the button inside the Column's own padding.
        Spacer(modifier = Modifier.height(10.dp))
    }
}
