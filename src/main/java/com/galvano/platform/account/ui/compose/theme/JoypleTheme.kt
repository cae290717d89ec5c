/*
 * Wraps Compose content in the account UI theme. It picks dark or light colors and drawables from
 * the theme type, and it derives typography and dimensions from the current screen configuration.
 * All of these reach descendants through composition locals, which they read with LocalAppColors,
 * LocalAppDrawable, LocalAppDimensions and LocalAppTypography .current. Each local has a dark,
 * mobile-portrait default that applies only when no JoypleTheme sits above the reader.
 */
package com.galvano.platform.account.ui.compose.theme

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.weltatec.basics.ui.theme.darkColor
import com.weltatec.basics.ui.theme.lightColor
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.compose.theme.dimensions.AppDimensions
import com.galvano.platform.account.ui.compose.theme.dimensions.AppDimenstionsKt.getAppropriateDimensions
import com.galvano.platform.account.ui.compose.theme.dimensions.mobileCommonDimensions
import com.galvano.platform.account.ui.compose.theme.dimensions.mobilePortraitDirectionalDimensions
import com.weltatec.basics.ui.theme.AppColors
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Both drawable sets are built once when the file loads and are shared by every theme call.
 */
private val darkDrawableColor = DrawableKt.getDarkDrawableColor()
private val lightDrawableColor = DrawableKt.getLightDrawableColor()

val LocalAppColors = staticCompositionLocalOf<AppColors> { darkColor }
val LocalAppDrawable = staticCompositionLocalOf<Drawable> { darkDrawableColor }
val LocalAppDimensions = staticCompositionLocalOf {
    AppDimensions(
        common = mobileCommonDimensions,
        directional = mobilePortraitDirectionalDimensions,
    )
}
/**
 * The fallback typography assumes neither a large nor a small screen, and it uses dark colors.
 */
val LocalAppTypography = staticCompositionLocalOf<AppTypography> { provideAppTypography(false, darkColor, false) }

@Composable
fun JoypleTheme(type: JoypleThemeType = JoypleThemeType.DARK, content: @Composable () -> Unit) {
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
    // A smallestScreenWidthDp of 580 or more counts as large and 350 or less as small, so a 400dp
    // device is neither and no width can be both.
    val isLargeScreen = LocalConfiguration.current.smallestScreenWidthDp >= 580
    val isSmallScreen = LocalConfiguration.current.smallestScreenWidthDp <= 350

    val colors = when (type) {
        JoypleThemeType.DARK -> darkColor
        JoypleThemeType.LIGHT -> lightColor
    }
    val drawableColors = when (type) {
        JoypleThemeType.DARK -> darkDrawableColor
        JoypleThemeType.LIGHT -> lightDrawableColor
    }

    // Typography is built from the chosen colors as well as the size flags, so the theme type
    // affects it too.
    val typography = provideAppTypography(isLargeScreen, colors, isSmallScreen)
    val dimensions = getAppropriateDimensions(isLargeScreen, isPortrait, isSmallScreen)

    // Font scale is pinned to 1 so system font size settings do not affect the layout
    CompositionLocalProvider(
        LocalDensity provides Density(LocalDensity.current.density, fontScale = 1f),
        LocalAppDimensions provides dimensions,
        LocalAppTypography provides typography,
        LocalAppColors provides colors,
        LocalAppDrawable provides drawableColors,
    ) {
        // Inside this block, each local's .current returns the value provided above instead of its
        // default.
        content()
    }
}
