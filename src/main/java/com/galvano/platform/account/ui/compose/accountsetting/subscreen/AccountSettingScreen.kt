/*
 * Builds the Compose UI for the account settings screen. It shows the user key with copy and
 * withdraw actions, a title row with a customer-service link, and a panel that holds the current
 * login, the link-provider icons and a bottom area. AccountSettingScreen stacks these sections
 * from top to bottom. The panel runs RenderLinkedAccountMain into RenderLinkedIconLayout, then
 * RenderRowIconButton, then AccountIconButton, and ends with RenderSubLayout. Layout comes from
 * the AccountViewModel state flows linkMainIconDataList, isLinkedExist and linkedEmailData, read
 * with collectAsState, so the panel recomposes when they change. Clicks go back to the model
 * through pushScreen or linkAuth, and strings come from LanguageDataAdapter with Korean fallbacks.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.Joyple
import com.galvano.platform.R
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.accountsetting.ScreenState
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.model.AuthData
import com.galvano.platform.account.ui.compose.model.LinkAuthData
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils

/**
 * Draws one link-provider button whose whole face is the provider icon from
 * linkAuthData.getIconRes(). It uses the border from authData when authData is non-null, and adds
 * a linked badge when the provider is already linked. The size comes entirely from the caller's
 * modifier.
 */
@Composable
fun AccountIconButton(
    modifier: Modifier = Modifier,
    linkAuthData: LinkAuthData,
    onClick: () -> Unit
) {
    // The container is transparent in both enabled and disabled states and the content padding is
    // zero, so the image fills the full button area inside the 4dp rounded shape.
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Unspecified,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color.Unspecified,
        ),
        contentPadding = PaddingValues(0.dp),
        shape = RoundedCornerShape(4.dp),
        border = linkAuthData.authData?.border
    ) {
        // Box draws its children in declaration order, so the linked badge below is painted on top
        // of the provider icon.
        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(linkAuthData.getIconRes()),
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )

            // The badge only appears for linked entries; unlinked ones show just the bare icon.
            if (linkAuthData.isLinked) {
                Image(
                    painter = painterResource(id = R.drawable.logo_account_linked),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

/**
 * 계정 설정 화면을 표시하는 Composable 함수입니다.
 *
 * UI 구성 요소:
 * 1. 계정 정보 영역:
 *    - 유저 키 복사
 *    - 삭제 화면 이동
 *
 * 2. 계정 연동 영역:
 *    - 계정 연동 타이틀과 고객센터 버튼
 *    - 연동 아이콘 및 서브 레이아웃
 *
 * @param modifier 화면에 적용할 Modifier
 * @param model 화면 상태와 데이터를 관리하는 ViewModel
 */
@Composable
fun AccountSettingScreen(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel()
) {
    // The same activity reference is passed to the user key copy, the customer-service call and
    // linkAuth further down.
    val context = getActivitySafely()
    val languageAdapter = LanguageDataAdapter.GetInstance()

    // Every gap between the sections below comes from the shared dimension set, so spacing is
    // changed there rather than here.
    val appDimensions = LocalAppDimensions.current

    // 계정 설정 타이틀 설정
    CallbackManager.triggerCallback("TITLE_Text",
        languageAdapter.getString("ui_account_settings_title", "계정 설정"))

    /**
     * 화면 UI 구성
     */
    Column(modifier = modifier) {
        Spacer(modifier = Modifier.height(appDimensions.common.account.mainTopPadding))

        // 계정 정보 화면 구성
        RenderAccountInfo(
            userKey = Profile.loginUserKey,
            showWithdraw = true,
            // 삭제 화면 이동
            onWithdrawClick = { model.pushScreen(ScreenState.Delete) },
            // 유저 키 복사
            onCopyClick = {
                model.userKeyCopy(context)
            }
        )

        // Below this gap, the help handler calls JoypleUtils.resetAsyncJoypleUI before it opens
        // customer service with the nickname, server name and user fields JSON from
        // JoypleGameInfoManager, and it ignores the result callback.
        Spacer(modifier = Modifier.height(appDimensions.common.account.subContentSpacing))

        // 연동된 계정 정보 화면 구성
        RenderLinkedAccountBase(onClickHelp = {
            // 고객센터 버튼
            JoypleUtils.resetAsyncJoypleUI()
            Joyple.Auth.ShowCustomerServiceByUI(
                context,
                JoypleGameInfoManager.GetInstance().customerGameNickName,
                JoypleGameInfoManager.GetInstance().customerGameServerName,
                JoypleGameInfoManager.GetInstance().customerUserFieldsJson,
                { _ -> }
            )
        })

        // Below this gap, an icon click goes to the Linker screen when the entry is the settings
        // button or is already linked; otherwise it starts linking that provider at once through
        // model.linkAuth.
        Spacer(modifier = Modifier.height(appDimensions.common.account.subContentPadding))

        // 연동된 계정 정보 화면 구성
        RenderLinkedAccountMain(model, onClickLinkAuth = { linkData ->
            if(linkData.isSettingBtn || linkData.isLinked) {
                // 계정 연동 화면 이동
                model.pushScreen(ScreenState.Linker)
            } else {
                // 계정 연동 하기
                model.linkAuth(context, linkData)
            }
        })
    }
}

/**
 * Renders one row shaped like "prefix: Brand", with the icon for the given auth type in front. It
 * is used only when the session reports a display auth type.
 */
@Composable
fun RenderCurrentLoginInfo(authType: AuthType) {
    val languageAdapter = LanguageDataAdapter.GetInstance()

    val appTypography = LocalAppTypography.current
    val appDimensions = LocalAppDimensions.current
    val appColors = LocalAppColors.current

    val prefixText = languageAdapter.getString("auth_current_login", "현재 로그인")
    // AuthData built from the auth type supplies both the ICON-style image and the brand text for
    // this row.
    val authData = AuthData(authType)

    Row(verticalAlignment = Alignment.CenterVertically) {
        Spacer(modifier = Modifier.width(12.dp))

        // 현재 로그인된 아이콘
        Image(
            painter = painterResource(authData.getIconRes(JoypleDisplayType.ICON)),
            contentDescription = null,
            modifier = Modifier
                .clip(RoundedCornerShape(2.dp))
                .size(appDimensions.common.account.currentLoginIconSize)
        )

        Spacer(modifier = Modifier.width(4.dp))

        // 현재 로그인된 항목
        Text(text = buildAnnotatedString {
            append(prefixText)
            append(": ")

            // Only the brand part of the annotated string gets the brand color and bold weight;
            // the prefix and the colon keep the base accountCurrentLogin style.
            withStyle(SpanStyle(color = appColors.account.currentLoginBrand, fontWeight = FontWeight.Bold)) {
                append(authData.brandText)
            }
        }, style = appTypography.accountCurrentLogin)
    }
}

/**
 * LinkInfo를 렌더링
 */
@Composable
fun RenderLinkedAccountBase(
    onClickHelp: () -> Unit
) {
    // Lays out the "account link" title on the left and the customer-service help entry on the
    // right in one full-width row.
    val languageAdapter = LanguageDataAdapter.GetInstance()

    val appTypography = LocalAppTypography.current
    val appDimensions = LocalAppDimensions.current
    val appColors = LocalAppColors.current

    val titleText = languageAdapter.getString("auth_account_linkage_title", "계정 연동")
    val helpText =  languageAdapter.getString("ui_customer_title", "고객센터")

    /**
     * UI 정의
     */
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 계정 연동 타이틀
        Text(
            text = titleText,
            style = appTypography.accountContent
        )

        // The weighted spacer with fill=true takes all the width left over, which pins the help
        // entry to the right edge whatever the title length.
        Spacer(Modifier.weight(1f, true))

        // The icon and text share this inner row, so a tap on either one fires onClickHelp.
        Row(
            modifier = Modifier.clickable(enabled = true ,onClick = onClickHelp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 도움말 아이콘
            Image(
                painter = painterResource(R.drawable.account_help),
                contentDescription = null,
                modifier = Modifier
                    .size(appDimensions.common.account.helpIconSize)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(appColors.account.helpIcon)
            )

            Spacer(Modifier.width(appDimensions.common.account.iconPadding))

            // 고객센터
            Text(
                text = helpText,
                color = appColors.account.helpIcon,
                style = appTypography.accountContent
            )
        }

    }
}

/**
 * LinkInfo를 렌더링
 */
@Composable
fun RenderLinkedAccountMain(
    model: AccountViewModel = viewModel(),
    onClickLinkAuth: (LinkAuthData) -> Unit = { _ -> }
) {
    // Draws the rounded panel with the link-area background and stacks the current login row, the
    // icon grid and the sub layout inside its padding.
    val appDimensions = LocalAppDimensions.current
    val appColors = LocalAppColors.current

    /**
     * UI 정의
     */
    Box(modifier = Modifier
        .fillMaxSize()
        .background(appColors.account.subContentBackground, RoundedCornerShape(4.dp))
    ) {
        // The current login row and the spacer after it are emitted only when displayAuthType is
        // non-null, so no empty gap is left when the session has none.
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(appDimensions.common.account.linkContentPadding)
        ) {
            // 현재 로그인 계정 정보
            JoypleSession.getInstance().displayAuthType?.let { authType ->
                RenderCurrentLoginInfo(authType)
                Spacer(Modifier.height(appDimensions.common.account.currentLoginRowSpacing))
            }

            // 연동 아이콘 레이아웃
            RenderLinkedIconLayout(Modifier.align(Alignment.CenterHorizontally), model, onClickLinkAuth)

            // 서브 레이아웃
            RenderSubLayout(model)
        }
    }
}

/**
 * 연동 아이콘 배치 레이아웃
 */
@Composable
fun RenderLinkedIconLayout(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel(),
    onClickLinkAuth: (LinkAuthData) -> Unit = { _ -> }
) {
    // Chooses the icon size, the spacing and a one- or two-row split from the number of link
    // entries and from the two link-state flags.
    val appDimensions = LocalAppDimensions.current

    // Reading these with collectAsState recomposes this layout whenever the model publishes a new
    // list or link state.
    val linkSettingDataList = model.linkMainIconDataList.collectAsState()
    val isLinkedEmail = model.isLinkedExist.collectAsState()
    val linkedEmailData = model.linkedEmailData.collectAsState()

    // When something is linked but there is no email data, RenderSubLayout draws nothing, so the
    // icons may fill the whole panel; otherwise they get a fixed height that leaves room for the
    // button or email row below.
    val mergeModify =
        if(isLinkedEmail.value && linkedEmailData.value == null) modifier.fillMaxSize()
        else modifier.height(appDimensions.common.account.linkIconContentHeight)

    // 아이콘 개별 설정
    val (iconSizeModify, columnSpace) =
        when {
            // Nine or more entries always use small icons. For example, 6 entries with nothing
            // linked match the next case (small, because the link button sits below), while 6
            // linked entries with no email fall through to large.
            linkSettingDataList.value.size >= 9 -> Modifier.size(appDimensions.common.account.linkIconSmaillSize) to appDimensions.common.account.linkIconSmailColumnSpace
            linkSettingDataList.value.size >= 5 && !isLinkedEmail.value -> Modifier.size(appDimensions.common.account.linkIconSmaillSize) to appDimensions.common.account.linkIconSmailColumnSpace
            // With five or more entries and an email row below, the icons also shrink to fit in
            // the fixed height.
            linkSettingDataList.value.size >= 5 && linkedEmailData.value != null -> Modifier.size(appDimensions.common.account.linkIconSmaillSize) to appDimensions.common.account.linkIconSmailColumnSpace
            else -> Modifier.size(appDimensions.common.account.linkIconLargeSize) to appDimensions.common.account.linkIconLargeColumnSpace
        }

    // 열 개별 설정
    val rowSpace =
        if(linkSettingDataList.value.size >= 9)
            // The wider row spacing applies only to the five-per-row layout used for nine or more
            // entries.
            appDimensions.common.account.linkIconRow2Space
        else
            appDimensions.common.account.linkIconRow1Space

    // 2줄 아이콘 분배
    val (firstRow, secondRow, emptyCount) =
        when {
            // Four or fewer entries fit on one row, with no second row and no placeholders.
            linkSettingDataList.value.size <= 4 -> Triple(linkSettingDataList.value, emptyList(), 0)
            // Five or six entries split three plus the rest. For example, 5 becomes 3 and 2, with
            // 3 - 2 = 1 placeholder.
            linkSettingDataList.value.size == 5 || linkSettingDataList.value.size == 6 -> {
                val firstRow = linkSettingDataList.value.take(3)
                val secondRow = linkSettingDataList.value.drop(3)
                Triple(firstRow, secondRow, 3 -secondRow.size)
            }
            // Nine or more split five plus the rest, so 9 becomes 5 and 4 with one placeholder.
            // Past ten entries the count goes negative, which repeat treats as zero.
            linkSettingDataList.value.size >= 9 -> {
                val firstRow = linkSettingDataList.value.take(5)
                val secondRow = linkSettingDataList.value.drop(5)
                Triple(firstRow, secondRow, 5 -secondRow.size)
            }
            else -> {
                // Seven or eight entries split four plus the rest, so 7 becomes 4 and 3 with one
                // placeholder.
                val firstRow = linkSettingDataList.value.take(4)
                val secondRow = linkSettingDataList.value.drop(4)
                Triple(firstRow, secondRow, 4 -secondRow.size)
            }
        }

    /**
     * UI 정의
     */
    Column(modifier = mergeModify,
        verticalArrangement = Arrangement.spacedBy(columnSpace, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        // The first row is always full for its split, so it needs no placeholders.
        RenderRowIconButton(iconSizeModify, firstRow, rowSpace, onClick = onClickLinkAuth)

        // 두 번째 줄 아이콘 렌더링
        if(secondRow.isNotEmpty()) {
            // Placeholders pad the second row to the first row's item count. With centered
            // arrangement, its icons then line up under the first row's columns instead of being
            // centered on their own.
            RenderRowIconButton(iconSizeModify, secondRow, rowSpace, emptyCount, onClickLinkAuth)
        }
    }
}

/**
 * 아이콘 버튼들 렌더링
 */
@Composable
fun RenderRowIconButton(
    modifier: Modifier,
    linkSettingDataList: List<LinkAuthData>,
    spacing: Dp,
    emptyCount: Int = 0,
    onClick: (LinkAuthData) -> Unit = {}
) {
    /**
     * UI 정의
     */
    Row(modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top
        ) {
        // 연동 아이템들 Row
        linkSettingDataList.forEach {
            // Every button gets the same size modifier, and its click reports its own entry to the
            // caller.
            AccountIconButton(modifier, it, onClick = { onClick(it) })
        }

        // 빈 아이템 수만큼 빈 버튼 추가
        repeat(emptyCount) {
            // Each placeholder takes the icon size but draws nothing, so it only holds a slot in
            // the row.
            Box(modifier = modifier)
        }
    }
}

/**
 * Renders the area under the icons. This is a full link button when nothing is linked, and an
 * email row with a password-change button when linked email data exists; both can appear together.
 */
@Composable
fun RenderSubLayout(model: AccountViewModel = viewModel()) {
    val context = getActivitySafely()
    val languageAdapter = LanguageDataAdapter.GetInstance()

    val appTypography = LocalAppTypography.current
    val appDimensions = LocalAppDimensions.current
    val appColors = LocalAppColors.current

    // These are the same model flows the icon layout reads, so the two sections always agree about
    // whether this area has content.
    val isLinkedExist = model.isLinkedExist.collectAsState().value
    val linkedEmailData = model.linkedEmailData.collectAsState().value

    // 계정 연동 레이아웃 설정
    if(!isLinkedExist) {
        // A fixed 9dp gap separates the link button from the icon grid.
        Spacer(Modifier.height(9.dp))

        // This button opens the same Linker screen that tapping a linked icon or the settings icon
        // opens.
        CustomButton(
            modifier = Modifier.fillMaxSize(),
            text = languageAdapter.getString("auth_account_linkage_title", "계정 연동"),
            style = appTypography.accountLinkBtn,
            containerColor = appColors.account.bootomBtnBackground,
        ) { model.pushScreen(ScreenState.Linker) }
    }

    // 이메일 표시 레이아웃 설정
    linkedEmailData?.let {
        // The email row gets the same 9dp gap above it as the link button.
        Spacer(Modifier.height(9.dp))

        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 이메일 텍스트 레이아웃
            Row(modifier = Modifier
                .fillMaxHeight()
                .width(appDimensions.common.account.linkEmailLayoutWidth)
                .background(appColors.account.background),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 아이콘의 왼쪽 간격
                Spacer(modifier = Modifier.width(appDimensions.common.account.linkEmailIconSpace))

                // 이메일 아이콘
                Image(
                    painter = painterResource(it.getIconRes()),
                    contentDescription = null,
                    modifier = Modifier
                        .size(appDimensions.common.account.linkEmailIconSize)
                        .align(Alignment.CenterVertically),
                )

                // 아이콘과 텍스트 사이 간격
                Spacer(modifier = Modifier.width(appDimensions.common.account.linkEmailIconSpace))

                // 클릭 시 이메일 텍스트를 토스트로 표시
                EllipsisClickableText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterVertically),
                    text = it.text,
                    style = appTypography.accountContent,
                    onClick = { MessageUtils.toast(context, it.text, true) }
                )
            }

            // The weighted spacer pushes the password-change button to the right edge, whatever
            // the email box width.
            Spacer(Modifier.weight(1f, true))

            // The button passes the linked email entry's service id to the first password-change
            // screen, falling back to an empty string when joypleService or its serviceId is null.
            CustomButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(appDimensions.common.account.linkEmailChangeLayoutWidth),
                text = languageAdapter.getString("ui_email_change_password", "비밀번호 변경"),
                style = appTypography.accountEmailChangePassword,
                containerColor = appColors.account.changePasswordBackground,
                onClick = {
                    val currentServiceId = it.joypleService?.serviceId ?: ""
                    model.pushScreen(ScreenState.EmailPwChange1(currentServiceId))
                }
            )
        }
    }
}
