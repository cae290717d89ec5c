package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

//账户页面使用的颜色
data class AccountColors(

    val background: Color,
    val subContentBackground: Color,
    val withDrawIcon: Color,
    val helpIcon: Color,
    val copyBtnBackground: Color,
    val changePasswordBackground: Color,
    val changePassword: Color,
    val bootomBtnBackground: Color,
    val currentLoginText: Color,
    val currentLoginBrand: Color
)
