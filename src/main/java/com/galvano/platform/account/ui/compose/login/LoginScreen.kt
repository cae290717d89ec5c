/*
 * Builds the Compose login screen, which stacks an optional guide text, an optional "recent login"
 * button with a badge, long auth buttons and icon-only short buttons in a scrollable column.
 * LoginScreen reads the auth lists and the recent entry from LoginViewModel and gets its top and
 * guide spacings from calculatePadding. It then hands everything to RenderButtons, which picks the
 * portrait or landscape arrangement. Long buttons go through LongButtion, either stacked in one
 * column or laid out two per row. Short buttons go through RenderShortButton, which sizes them,
 * caps their count and splits them into one or two centred rows. Every button click reports only
 * the AuthType of its AuthData to the caller's onClick.
 */
package com.galvano.platform.account.ui.compose.login

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.components.AutoSizeText
import com.galvano.platform.account.ui.compose.components.BubbleBadge
import com.galvano.platform.account.ui.compose.model.AuthData
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.theme.dimensions.AppDimensions
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * 로그인 화면 진입점
 */
@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    model: LoginViewModel = viewModel(),
    onSizeChanged: (IntSize) -> Unit = {},
    onClick: (AuthType) -> Unit
) {

    /************************************************************************************
     * 기본 설정
     ************************************************************************************/

    // 언어 어댑터
    val languageData = LanguageDataAdapter.GetInstance()

    // 치수 및 타이포그래피 정보
    val dimens = LocalAppDimensions.current
    // Theme values are read from composition locals, so the screen follows whatever theme provider
    // wraps it.
    val typography = LocalAppTypography.current
    // Every orientation check in this file compares against the current configuration, so a
    // rotation recomposes into the other layout.
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    /************************************************************************************
     * 로그인 데이터 가져오기
     ************************************************************************************/
    // 사용 가능한 인증 방법 리스트
    val authLongDataList: List<AuthData> = model.authLongDataList
    // Both lists come straight from the model and are passed down unchanged; in landscape, the
    // count of long entries decides both the padding case and whether short buttons appear at all.
    val authShortDataList: List<AuthData> = model.authShortDataList

    // 최신 로그인 인증 데이터
    val recentAuthData = model.recentAuthData
    // A non-null recent entry is drawn as its own badged long button above the other buttons.
    val hasRecentAuth = recentAuthData != null

    // 가로 모드에서 'RecentAuth' 여부 확인
    val isNotPortraitWithRecent = !isPortrait && hasRecentAuth

    /************************************************************************************
     * 여백 계산
     ************************************************************************************/
    val (topPadding, subPadding) = calculatePadding(authShortDataList, authLongDataList, dimens, isPortrait)

    /************************************************************************************
     * 콜백으로 제목 설정하기
     ************************************************************************************/
    CallbackManager.triggerCallback("TITLE_Text", languageData.getString("ui_login_title", "사용자 로그인"))

    /***********************************************************************************
     * 본문 영역
     ***********************************************************************************/
    Column(
        modifier = modifier
            .padding(
                start = dimens.directional.loginPaddingStartEnd,
                end = dimens.directional.loginPaddingStartEnd
            )
            .fillMaxWidth()
            .wrapContentHeight()
            .onSizeChanged(onSizeChanged)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        /**************************************************************************************
         * 로그인 가이드 텍스트 영역
         **************************************************************************************/
        // 안내 문구 영역 Spacer
        Spacer(Modifier.height(topPadding))

        // In landscape with a recent entry, the guide text is always dropped to save height;
        // otherwise the model decides from the orientation and both lists.
        if (isNotPortraitWithRecent.not()
            && model.shouldDisplayLoginGuideText(isPortrait, authLongDataList, authShortDataList)
        ) {
            // Centred on its own line, even though the column itself aligns children to the start.
            Text(
                text = languageData.getString("login_guide_contents", "로그인 방식을 선택하세요."),
                style = typography.loginContent,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )

            // 안내 문구와 로그인 버튼 사이의 Spacer
            Spacer(Modifier.height(subPadding))

            // 최신 인증 버튼 유무에 따른 안내 문구 높이 계산 Spacer
            if (hasRecentAuth) {
                // Makes room for the badge, which is drawn above the recent button and outside
                // that button's bounds.
                Spacer(Modifier.height(dimens.common.login.recentBadgeTopSpacing))
            }
        } else if (isNotPortraitWithRecent) {
            // 가로 모드 + Recent 인 경우, 안내 문구 대신 동일 높이의 Spacer 사용하여 뱃지 높이를 벌어준다.
            Spacer(Modifier.height(dimens.common.login.recentBadgeTopSpacing))
        }


        // 버튼 영역
        RenderButtons(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            authLongDataList = authLongDataList,
            authShortDataList = authShortDataList,
            recentAuthData = recentAuthData,
            onClick = onClick
        )

        // Bottom gap below the last button, inside the scrolling content so it can be scrolled
        // into view.
        Spacer(Modifier.height(dimens.directional.loginPadding))
    }
}

/**
 * Long 버튼 컴포넌트
 *
 * @param modifier Modifier
 * @param authData 인증 데이터
 * @param isLastLogin 최신 로그인 여부
 * @param onClick 로그인 버튼 클릭 콜백
 */
@Composable
fun LongButtion(
    modifier: Modifier = Modifier,
    authData: AuthData,
    isLastLogin: Boolean = false,
    onClick: () -> Unit
) {
    // Reads the theme each time it is composed, so every long button in a list uses the same
    // current dimensions.
    val dimens = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    // Only used for the badge label below.
    val languageData = LanguageDataAdapter.GetInstance()  // 언어 데이터 어댑터 가져오기

    // The Box lets the badge overlap the button's top-right corner without affecting the button's
    // measured size.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Fills the Box, so the width and height come from the modifier passed by the caller; zero
        // content padding leaves the Row to control the inner spacing.
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = authData.bgColor
            ),
            border = authData.border,
            contentPadding = PaddingValues(0.dp)
        ) {
            // The 1dp padding keeps the icon inside the button's border stroke.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(1.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is 2dp smaller than the button height, which matches the 1dp padding on
                // each side, so a square icon fits the button's full inner height.
                Image(
                    painter = painterResource(authData.iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(3.dp))
                        .size(dimens.directional.loginLognBtnHeight - 2.dp)
                )
                // Fixed 10dp gap between the icon and the label.
                Spacer(Modifier.width(10.dp))
                // AutoSizeText receives the theme style with the colour from the AuthData, so each
                // provider sets its own label colour.
                AutoSizeText(
                    text = authData.loginText,
                    style = typography.loginBtn.copy(color = authData.textColor)
                )
            }
        }

        // 최신 로그인 여부에 따른 배지 표시
        if (isLastLogin) {
            // Falls back to the given default when the language adapter has no entry for the key.
            val label = languageData.getString("auth_last_login", "최근 로그인")  // 최근 로그인 텍스트
            // The zIndex draws the badge above the Button, which is the Box's earlier child.
            BubbleBadge(
                text = label,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .zIndex(1f)
                    .layout { measurable, _ ->
                        val placeable = measurable.measure(Constraints())
                        // Measuring with Constraints() leaves the badge unconstrained, so a long
                        // label keeps its natural width.
                        val offsetY =  2.dp.roundToPx()
                        // Reporting a 0x0 size means the badge takes no space in the Box, and the
                        // TopEnd alignment places that zero-size point at the button's top-right
                        // corner.
                        layout(0, 0) {
                            // Shifting left by the full width and up by the full height plus 2dp
                            // puts the badge's right edge on the button's right edge and its
                            // bottom edge 2dp above the button's top. For example, a 60x20 px
                            // badge with 2dp = 5 px is drawn from (-60, -25) relative to that
                            // corner.
                            placeable.place(-placeable.width, -placeable.height - offsetY)
                        }
                    }
            )
        }
    }
}

/***********************************************************************************
 * 버튼 컴포넌트
 ***********************************************************************************/
/**
 * 전체 버튼 렌더링
 *
 * 화면 방향 및 사용 가능한 인증 방식에 따라 Long, Short 버튼 각각의 구성을 다르게 표시
 * @param modifier Modifier
 * @param authLongDataList Long 버튼 리스트
 * @param authShortDataList Short 버튼 리스트
 * @param recentAuthData 최신 인증 데이터
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun RenderButtons(
    modifier: Modifier = Modifier,
    authLongDataList: List<AuthData> = emptyList(),
    authShortDataList: List<AuthData> = emptyList(),
    recentAuthData: AuthData? = null,
    onClick: (AuthType) -> Unit,
) {
    // 레이아웃 설정
    val dimens = LocalAppDimensions.current
    // The same orientation check as in LoginScreen, repeated here so RenderButtons also works when
    // called on its own.
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    // 가로 모드 + Long 버튼 개수에 따른 버튼 너비
    val buttonWidth: Dp =
        if (!isPortrait && authLongDataList.size > 4)
            // With more than four long buttons in landscape, RenderLandscapeLongButton lays them
            // out two per row. This width is two grid cells plus one gap, so the recent button and
            // the divider line up with the edges of that grid.
            dimens.common.login.longEtcBtnWidth * 2 + dimens.directional.loginLongBtnPadding
        else dimens.directional.loginLongBtnWidth

    /********************************************************************************
     * Recent Auth
     *******************************************************************************/

    // 최근 인증 버튼 렌더링
    recentAuthData?.let {
        // 최근 인증 버튼 Modifier
        val recentAuthModifier = modifier
            .width(buttonWidth)
            .height(dimens.directional.loginLognBtnHeight)

        // The recent entry always gets the badge and reports its own AuthType when clicked.
        LongButtion(
            modifier = recentAuthModifier,
            authData = it,
            isLastLogin = true,
            onClick = { onClick(recentAuthData.authType) }
        )

        // Long 버튼이나 Short 버튼이 있을 때만 구분선 노출
        if (authLongDataList.isNotEmpty() || authShortDataList.isNotEmpty()) {
            // The same gap is placed above and below the divider, so the divider sits midway
            // between the recent button and the next group.
            Spacer(Modifier.height(dimens.directional.loginLongShortBtnPadding))
            // Uses the same width as the recent button so that both line up.
            RenderLoginDivider(modifier = modifier.width(buttonWidth))
            // If only short buttons follow, RenderShortButton adds its own top gap after this one,
            // because hasLongButtonAbove is true whenever a recent entry exists.
            Spacer(Modifier.height(dimens.directional.loginLongShortBtnPadding))
        }
    }

    /********************************************************************************
     * Long 버튼 & Short 버튼 렌더링
     *******************************************************************************/
    // 세로 모드
    if (isPortrait) {
        // In portrait, long buttons are always stacked one per line, however many there are.
        if (authLongDataList.isNotEmpty()) {
            // No type is passed, so none of these buttons shows the badge; only the separate
            // recent button above carries it.
            RenderPortraitLongButton(
                modifier = modifier,
                list = authLongDataList,
                onClick = onClick
            )
        }

        // In portrait, short buttons are shown whenever the list is non-empty, regardless of how
        // many long buttons there are.
        if (authShortDataList.isNotEmpty()) {
            // A recent entry also counts as a long button above, which enlarges the short buttons
            // and limits them to five.
            RenderShortButton(
                authShortDataList = authShortDataList,
                hasLongButtonAbove = authLongDataList.isNotEmpty() || recentAuthData != null,
                onClick = onClick
            )
        }
    }
    // 가로 모드
    else {
        // Long 버튼 렌더링
        if (authLongDataList.isNotEmpty()) {
            // This call itself decides between a single column and the two-column grid, based on
            // the list size.
            RenderLandscapeLongButton(
                modifier = modifier,
                list = authLongDataList,
                onClick = onClick
            )
        }

        // Short 버튼은 Long 버튼이 3개 이하일 때만 표시
        if (authLongDataList.size <= 3 && authShortDataList.isNotEmpty()) {
            // With four or more long buttons in landscape, the short buttons are left out entirely
            // to save vertical space.
            RenderShortButton(
                authShortDataList = authShortDataList,
                hasLongButtonAbove = authLongDataList.isNotEmpty() || recentAuthData != null,
                onClick = onClick
            )
        }
    }
}

/***********************************************************************************
 * 가로모드 Long 버튼
 ***********************************************************************************/
@Composable
fun RenderLandscapeLongButton(
    modifier: Modifier = Modifier,
    list: List<AuthData> = emptyList(),
    type: AuthType? = null,
    onClick: (AuthType) -> Unit
) {
    // Up to four long buttons stay in a single column, the same layout as portrait.
    if (list.size <= 4) {
        // Forwards the type, so a matching entry shows the badge in either layout.
        RenderPortraitLongButton(modifier, list, type, onClick)
    } else {
        // Five or more long buttons switch to the two-per-row grid; for example, seven buttons
        // give rows of 2, 2, 2 and 1.
        RenderRowLongButton(modifier, list, type, onClick)
    }
}

/***********************************************************************************
 * 로그인 구분선
 ***********************************************************************************/
/**
 * 두 인증 리스트 사이의 구분선 컴포넌트
 * @param modifier Modifier
 */
@Composable
private fun RenderLoginDivider(modifier: Modifier = Modifier) {
    // 언어, 타이포그래피 및 색상 정보
    val languageData = LanguageDataAdapter.GetInstance()
    // Used only for the label between the two lines.
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current
    // The Row width comes from the caller's modifier; the label takes its natural width and the
    // two lines share what is left.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With weight 1f on both lines, they split the remaining width equally, which keeps the
        // label centred.
        HorizontalDivider(
            modifier = Modifier.weight(1f),
            color = colors.login.dividerLine
        )

        // 8dp on each side keeps the label clear of both lines.
        Text(
            text = languageData.getString("auth_switch_account", "다른 방식으로 로그인"),
            modifier = Modifier.padding(horizontal = 8.dp),
            style = typography.loginDivider
        )

        // Mirrors the first line so the divider looks symmetric.
        HorizontalDivider(
            modifier = Modifier.weight(1f),
            color = colors.login.dividerLine
        )
    }
}

/***********************************************************************************
 * Long 버튼 컴포넌트
 ***********************************************************************************/
/**
 * 세로모드 전용 Long 버튼 컴포넌트
 * @param modifier Modifier
 * @param list 버튼 리스트
 * @param type 선택된 인증 타입
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun RenderPortraitLongButton(
    modifier: Modifier = Modifier,
    list: List<AuthData> = emptyList(),
    type: AuthType? = null,
    onClick: (AuthType) -> Unit
) {
    // 레이아웃 설정
    val dimens = LocalAppDimensions.current

    // 버튼 데이터 리스트 순회하며 버튼 생성
    list.forEachIndexed { index, authData ->
        LongButtion(
            modifier = modifier
                .width(dimens.directional.loginLongBtnWidth)
                .height(dimens.directional.loginLognBtnHeight),
            authData = authData,
            isLastLogin = authData.authType == type,
            onClick = { onClick(authData.authType) }
        )

        // 버튼 간 간격 추가 (마지막 항목 제외)
        if (index < list.size - 1) {
            // A gap is added only between buttons, so a list of n buttons gets n-1 gaps and none
            // after the last button.
            Spacer(Modifier.height(dimens.directional.loginLongBtnPadding))
        }
    }
}

/***********************************************************************************
 * 가로모드 나머지 Long 버튼 컴포넌트
 ***********************************************************************************/
/**
 * 가로모드
 * @param modifier Modifier
 * @param list 버튼 리스트
 * @param type 선택된 인증 타입
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun RenderRowLongButton(
    modifier: Modifier = Modifier,
    list: List<AuthData> = emptyList(),
    type: AuthType? = null,
    onClick: (AuthType) -> Unit
) {
    // 사용할 레이아웃 설정
    val dimens = LocalAppDimensions.current
    // spacedBy puts the gap only between rows, never after the last row.
    Column(
        verticalArrangement = Arrangement.spacedBy(
            dimens.directional.loginLongBtnPadding
        ),
        horizontalAlignment = Alignment.Start
    ) {
        // 2개씩 묶어서 한 줄에 배치
        list.chunked(2).forEach { chunk ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    dimens.directional.loginLongBtnPadding,
                    Alignment.CenterHorizontally
                ),
                verticalAlignment = Alignment.Top
            ) {
                // Each cell uses the narrower etc width instead of the single-column width, so two
                // buttons plus one gap fit in one row.
                chunk.forEach { authData ->
                    LongButtion(
                        modifier = modifier
                            .width(dimens.common.login.longEtcBtnWidth)
                            .height(dimens.directional.loginLognBtnHeight),
                        authData = authData,
                        isLastLogin = authData.authType == type,
                        onClick = { onClick(authData.authType) },
                    )
                }

                // An odd final row holds a single button.
                if (chunk.size < 2) {
                    // The empty Spacer fills the missing second cell, so the lone button stays in
                    // the left column instead of being centred in the row.
                    Spacer(
                        modifier = modifier
                            .width(dimens.common.login.longEtcBtnWidth)
                            .height(dimens.directional.loginLognBtnHeight)
                    )
                }
            }
        }
    }
}

/***********************************************************************************
 * Short 버튼 컴포넌트
 ***********************************************************************************/
/**
 * Short 버튼 한 줄 렌더링
 * @param modifier 각 Short 버튼 Modifier
 * @param authShortDataList Short 버튼 리스트
 * @param rowSpace 버튼 간 간격
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun RenderRowShortButton(modifier: Modifier, authShortDataList: List<AuthData>, rowSpace: Dp, onClick: (AuthType) -> Unit) {
    // Fills the width and centres its buttons, so a short row such as the last two of six still
    // sits in the middle.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(rowSpace, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top
    ) {
        // Every button in the row gets the same shared size modifier chosen by RenderShortButton.
        authShortDataList.forEach { authData ->
            ShortButton(
                modifier = modifier,
                authData = authData,
                onClick = { onClick(authData.authType) }
            )
        }
    }
}

/**
 * SNS 버튼 렌더링
 *
 * Short 버튼들을 최대 두 줄로 나누어 렌더링합니다.
 * @param authShortDataList Short 버튼 리스트
 * @param hasLongButtonAbove Long 버튼 상단 존재 여부
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun RenderShortButton(
    authShortDataList: List<AuthData>,
    hasLongButtonAbove: Boolean,
    onClick: (AuthType) -> Unit
) {
    // Short-button size and spacing depend on the orientation, on whether anything sits above, and
    // on the count.
    val dimens = LocalAppDimensions.current
    // Checks for landscape directly, while the other functions in this file check for portrait.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // The directional size is used in landscape, when any long or recent button is above, or when
    // there are exactly five shorts. For example, six shorts alone in portrait fall to the else
    // branch below.
    val shortModifier = if (isLandscape || hasLongButtonAbove || authShortDataList.size == 5) {
        Modifier.size(dimens.directional.loginShortBtnSize)
    } else {
        // Used only when short buttons are the only buttons on a portrait screen, and their count
        // is not five.
        Modifier.size(dimens.common.login.shortEtcBtnSize)
    }

    // This value is used both between buttons in a row and between the two rows.
    val rowSpace = when {
        // Having a button above takes priority over the count: five shorts under a long button use
        // the first spacing, not the second.
        hasLongButtonAbove -> dimens.directional.loginShortBtn1Padding
        // Exactly five shorts with nothing above.
        authShortDataList.size == 5 -> dimens.directional.loginShortBtn2Padding
        else -> dimens.directional.loginShortBtn3Padding
    }

    // 상단에 Long 버튼이 있으면 Short 버튼은 최대 5개까지 표시
    val shortDataList = if (authShortDataList.size > 5 && hasLongButtonAbove) {
        // For example, seven shorts under a long button become the first five, in list order.
        authShortDataList.take(5)
    } else {
        authShortDataList
    }

    // Row 그룹 계산
    val (actionRow, waterRow) = when {
        // Up to four buttons always fit on one row.
        shortDataList.size <= 4 -> shortDataList to emptyList()
        // Five buttons in landscape stay on one row; in portrait they fall to the else branch as 4
        // + 1.
        shortDataList.size == 5 && isLandscape -> shortDataList to emptyList()
        // Six buttons are split evenly into 3 + 3.
        shortDataList.size == 6 -> shortDataList.take(3) to shortDataList.drop(3)
        else -> shortDataList.take(4) to shortDataList.drop(4)
    }

    // Long 버튼 바로 아래 Spacer
    if (shortDataList.isNotEmpty() && hasLongButtonAbove) {
        // The check on shortDataList.isNotEmpty() keeps the gap from appearing when the list is
        // empty.
        Spacer(Modifier.height(dimens.directional.loginLongShortBtnPadding))
    }

    // The column's spacedBy adds a gap only when a second row exists.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(rowSpace),
        horizontalAlignment = Alignment.Start
    ) {

        // 첫 번째 줄 렌더링
        RenderRowShortButton(shortModifier, actionRow, rowSpace, onClick)

        // 두 번째 줄은 버튼이 있을 때만 렌더링
        if (waterRow.isNotEmpty()) {
            // Both rows share the same size and spacing, so the buttons in the second row line up
            // in size with the first.
            RenderRowShortButton(shortModifier, waterRow, rowSpace, onClick)
        }
    }

}

/**
 * 단일 Short 버튼 컴포넌트
 *
 * 인증 데이터에 따라 버튼 아이콘이 달라집니다.
 * @param modifier Modifier
 * @param authData 인증 데이터
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun ShortButton(
    modifier: Modifier = Modifier,
    authData: AuthData,
    onClick: () -> Unit
) {
    // The transparent container and unspecified content colour leave the icon image as the whole
    // visible button, plus any border from the AuthData.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Unspecified
        ),
        border = authData.border,
        contentPadding = PaddingValues(0.dp),
    ) {
        // The image fills the square size given by the modifier, so the icon scales with the size
        // chosen in RenderShortButton.
        Image(
            painter = painterResource(authData.iconRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
}


/**
 * Returns the spacer above the guide text and the spacer below it, as a pair. The cases are
 * checked in order and the first match wins: exact long counts of one or two come first, then
 * shorts with no longs, then landscape with many longs.
 */
fun <T> calculatePadding(authShortDataList: List<T>, authLongDataList: List<T>, dimensions: AppDimensions, isPortrait: Boolean): Pair<Dp, Dp> {
    return when {
        // For example, two long and three short buttons match here whatever the orientation,
        // before the landscape case is reached.
        authShortDataList.isNotEmpty() && authLongDataList.size == 2 -> {
            dimensions.directional.loginTopEtc1Padding to dimensions.directional.loginSubEtc1Padding
        }
        authShortDataList.isNotEmpty() && authLongDataList.size == 1 -> {
            dimensions.directional.loginTopEtc2Padding to dimensions.directional.loginSubEtc2Padding
        }
        // Two long buttons with no shorts.
        authShortDataList.isEmpty() && authLongDataList.size == 2 -> {
            dimensions.directional.loginTopEtc3Padding to dimensions.directional.loginSubEtc3Padding
        }
        // One long button alone.
        authShortDataList.isEmpty() && authLongDataList.size == 1 -> {
            dimensions.directional.loginTopEtc4Padding to dimensions.directional.loginSubEtc4Padding
        }
        // Also matches when both lists are empty, because size 0 is at most 5.
        authShortDataList.size <= 5 && authLongDataList.isEmpty() -> {
            dimensions.directional.loginTopEtc5Padding to dimensions.directional.loginSubEtc5Padding
        }
        // Six or more short buttons alone.
        authShortDataList.size > 5 && authLongDataList.isEmpty() -> {
            dimensions.directional.loginTopEtc6Padding to dimensions.directional.loginSubEtc6Padding
        }
        // For example, four long and two short buttons in landscape reach this case: none of the
        // earlier cases matches a long count of four.
        !isPortrait && authLongDataList.size >= 4 -> {
            dimensions.common.login.landscapeTopPadding to dimensions.directional.loginTopPadding
        }
        else -> {
            // Covers the remaining cases, such as three long buttons in any orientation, or four
            // or more in portrait; both spacers then use the same value.
            dimensions.directional.loginTopPadding to dimensions.directional.loginTopPadding
        }
    }
}
