/*
 * Defines the two colour sets the UI theme reads, one AppColors for dark and one for light.
 * lightColor is built by copying darkColor, so any group or field it does not name keeps the dark
 * value. In both themes this covers the account help and withdraw icons, the edit placeholder,
 * alert and visibility icon, the dropdown header, check and arrow, and the payment badge, external
 * button and or-text colours. Changing one of these in darkColor changes the light theme too. A
 * field that lightColor's copy names must be changed there separately.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Shared accent for chosen and pressable elements. Both themes use it for the email find check and
 * bottom button, the dropdown check, the external payment button and the all-agree policy colour.
 * The light theme also uses it for the required and select-country policy titles, which the dark
 * theme draws in another colour.
 */
private val Blue = Color(0xFF1569E6)
/**
 * Used for the edit-field alert and the external benefit badge background. None of lightColor's
 * copies overrides either field, so both themes show this same value.
 */
private val Alert = Color(0xFFE5484D)

/**
 * The dark theme's colours: light text on dark greys, blue for what is chosen or can be pressed.
 */
val darkColor = AppColors(
    default = DefaultColors(background = Color(0xFF26262B), contents = Color(0xFFE8E8E8)),
    title = TitleColors(text = Color.White, background = Color(0xFF1A1A1E), setttingBackground = Color(0xFF1A1A1E), line = Color(0xFF44444A)),
    menu = MenuColors(content = Color(0xFFE8E8E8), background = Color(0xFF303036)),
    login = LoginColors(btnText = Color.White, dividerText = Color(0xFFAAAAAA), dividerLine = Color(0xFF44444A)),
    account = AccountColors(
        background = Color(0xFF26262B), subContentBackground = Color(0xFF303036), withDrawIcon = Color(0xFFFF7070),
        helpIcon = Color(0xFFAAAAAA), copyBtnBackground = Color(0xFF44444A), changePasswordBackground = Color(0xFF303036),
        changePassword = Color(0xFFE8E8E8), bootomBtnBackground = Color(0xFF44444A), currentLoginText = Color(0xFFAAAAAA),
        currentLoginBrand = Color.White,
    ),
    email = EmailColors(account = Color.White, findCheck = Blue, subContents = Color(0xFFAAAAAA), bootomBtnBackground = Blue, bootomBtnText = Color.White),
    component = ComponentColors(
        editTextBg = Color(0xFF303036), editTextPlaceholder = Color(0xFF808080), editTitle = Color(0xFFE8E8E8),
        editAlert = Alert, editContents = Color.White, editVisibilityIcon = Color(0xFFAAAAAA), dropdownItemBg = Color(0xFF303036),
        dropdownHeader = Color(0xFFAAAAAA), dropdownItem = Color(0xFFE8E8E8), dropdownItemCheck = Blue, dropdownArrow = Color(0xFFAAAAAA),
    ),
    payment = PaymentColors(
        background = Color(0xFF26262B), line = Color(0xFF44444A), title = Color.White, iconBg = Color(0xFF303036),
        productNamePrice = Color(0xFFE8E8E8), externalBenefitBadge = Color.White, externalBenefitBadgeBg = Alert,
        externalBenefitDescription = Color(0xFFAAAAAA), btnExternalBackground = Blue, btnExternalText = Color.White,
        btnInappText = Color(0xFFE8E8E8), orText = Color(0xFF808080), btnClose = Color.White,
    ),
    policyAndCountryBackground = Color(0xFF26262B),
    policyBackground = Color(0xFF26262B),
    policyContents = Color(0xFF33333A),
    policyAgree = Color(0xFF55555C),
    policyClickableAgree = Color(0xFFE8E8E8),
    policyAllAgree = Blue,
    policyTitle = Color(0xFFE8E8E8),
    policyAgreeTitle = Color(0xFF9A9AA0),
    policyClickableAgreeTitle = Color(0xFF1A1A1E),
    policyDefaultTitle = Color(0xFFE8E8E8),
    policyRequiredTitle = Color(0xFF4C9AFF),
    policySelectCountryTitle = Color(0xFF4C9AFF),
    onlyPolicyContents = Color(0xFF33333A),
    countryPlaceHolder = Color(0xFF808080),
)

/**
 * The light theme's colours: dark text on white and light greys.
 */
val lightColor = darkColor.copy(
    default = DefaultColors(background = Color.White, contents = Color(0xFF222222)),
    title = TitleColors(text = Color(0xFF222222), background = Color.White, setttingBackground = Color(0xFFF2F2F4), line = Color(0xFFDDDDE0)),
    menu = MenuColors(content = Color(0xFF222222), background = Color(0xFFF2F2F4)),
    login = LoginColors(btnText = Color(0xFF222222), dividerText = Color(0xFF707070), dividerLine = Color(0xFFDDDDE0)),
    account = darkColor.account.copy(background = Color.White, subContentBackground = Color(0xFFF2F2F4), changePassword = Color(0xFF222222),
        changePasswordBackground = Color(0xFFF2F2F4), bootomBtnBackground = Color(0xFFDDDDE0), currentLoginBrand = Color(0xFF222222)),
    email = darkColor.email.copy(account = Color(0xFF222222), subContents = Color(0xFF707070)),
    component = darkColor.component.copy(editTextBg = Color(0xFFF2F2F4), editTitle = Color(0xFF222222), editContents = Color(0xFF222222),
        dropdownItemBg = Color(0xFFF2F2F4), dropdownItem = Color(0xFF222222)),
    payment = darkColor.payment.copy(background = Color.White, line = Color(0xFFDDDDE0), title = Color(0xFF222222),
        iconBg = Color(0xFFF2F2F4), productNamePrice = Color(0xFF222222), btnInappText = Color(0xFF222222), btnClose = Color(0xFF222222)),
    policyAndCountryBackground = Color.White,
    policyBackground = Color.White,
    policyContents = Color(0xFFEAEAEE),
    policyAgree = Color(0xFFC8C8D0),
    policyClickableAgree = Color(0xFF222222),
    policyTitle = Color(0xFF222222),
    policyAgreeTitle = Color(0xFF707070),
    policyClickableAgreeTitle = Color.White,
    policyDefaultTitle = Color(0xFF222222),
    policyRequiredTitle = Blue,
    policySelectCountryTitle = Blue,
    onlyPolicyContents = Color(0xFFEAEAEE),
    countryPlaceHolder = Color(0xFF909090),
)
