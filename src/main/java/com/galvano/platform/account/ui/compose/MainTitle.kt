/*
 * Draws a fixed-height title bar with a leading slot (back icon, menu icon or blank space), a
 * centered title and a trailing close icon, with an optional line along its bottom edge. Colors,
 * text style and sizes come from the app theme composition locals. The caller supplies only the
 * background color and the click handlers, and each handler does nothing by default.
 */
package com.galvano.platform.account.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography

@Composable
fun MainTitle(
    title: String,
    titleType: TitleType,
    backgroundColor: Color,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    showDivider: Boolean = true,
    onBackClick: () -> Unit = {},
    onMenuClick: () -> Unit = {},
    onCloseClick: () -> Unit = {}
) {
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    val dimensions = LocalAppDimensions.current

    // The Box fixes the bar's height, so a two-line title must fit within
    // dimensions.common.title.heightSize. The Row and the divider are laid over each other inside
    // it.
    Box(
        modifier = Modifier
            .height(dimensions.common.title.heightSize)
            .background(backgroundColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterStart)
                .background(backgroundColor)
        ) {
            when (titleType) {
                // The spacer is the same size as an icon. This keeps the left and right slots
                // equal in width, so the title's centered text stays at the bar's true center even
                // when no leading icon is shown.
                TitleType.None -> {
                    Spacer(
                        modifier = Modifier
                            .size(dimensions.common.title.btnsize)
                    )
                }

                TitleType.Back -> {
                    // The tint replaces the drawable's own colors with the title text color, so
                    // the icons match the title text in every theme.
                    Image(
                        painter = painterResource(R.drawable.title_back),
                        contentDescription = null,
                        modifier = Modifier
                            .size(dimensions.common.title.btnsize)
                            .align(Alignment.CenterVertically)
                            .clickable(onClick = { onBackClick() }),
                        colorFilter = ColorFilter.tint(colors.title.text)
                    )
                }

                TitleType.Menu -> {
                    Image(
                        painter = painterResource(R.drawable.title_menu),
                        contentDescription = null,
                        modifier = Modifier
                            .size(dimensions.common.title.btnsize)
                            .align(Alignment.CenterVertically)
                            .clickable(onClick = { onMenuClick() }),
                        colorFilter = ColorFilter.tint(colors.title.text)
                    )
                }
            }

            // The weight gives the text all the width left after the two icon slots.
            // verticalAlignment moves only the text; the icons stay vertically centered. Titles
            // longer than two lines are cut off.
            Text(
                text = title,
                modifier = Modifier
                    .align(verticalAlignment)
                    .weight(1.0f),
                style = typography.title,
                textAlign = TextAlign.Center,
                maxLines = 2
            )

            // The close icon is drawn for every titleType.
            Image(
                painter = painterResource(R.drawable.title_close),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensions.common.title.btnsize)
                    .align(Alignment.CenterVertically)
                    .clickable(onClick = { onCloseClick() }),
                colorFilter = ColorFilter.tint(colors.title.text)
            )
        }

        // Because the divider is placed later in the Box, it is drawn on top of the Row's bottom
        // 2dp instead of adding height to the bar.
        if (showDivider) {
            Divider(
                modifier = Modifier.align(Alignment.BottomStart),
                thickness = 2.dp,
                color = colors.title.line
            )
        }
    }
}
