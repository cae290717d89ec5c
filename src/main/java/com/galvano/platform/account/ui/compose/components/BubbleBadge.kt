/*
 * Draws a speech-bubble badge: a rounded pill of text above a small triangle pointing down,
 * stacked in a Column. The pill and the triangle are painted with the same
 * daynamicBubbleBackground, so the tail reads as part of the bubble. The text style comes from the
 * bubbleBadge entry of LocalAppTypography.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.dp
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography

@Composable
fun BubbleBadge(
    text: String,
    modifier: Modifier = Modifier
) {
    // A fixed color rather than a theme color, shared by the pill background and the tail path.
    val daynamicBubbleBackground = Color(0xFF1569E6)
    val appTypography = LocalAppTypography.current

    // Top arrangement with no spacing puts the tail right under the pill, and center alignment
    // puts it under the pill's middle.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // background comes before padding in the chain, so the color fills the padded area around
        // the text inside the 12dp rounded shape.
        Text(
            modifier = Modifier
                .background(daynamicBubbleBackground, shape = RoundedCornerShape(12.dp))
                .padding(horizontal = 8.dp, vertical = 2.dp),
            text = text,
            style = appTypography.bubbleBadge
        )
        // 말풍선 꼬리 (아래를 향한 삼각형)
        Canvas(
            modifier = Modifier.size(8.dp)
        ) {
            // The triangle in the 8dp canvas runs from the top-left corner to the top-right corner
            // and down to the bottom middle. At density 2 that is 16px wide with its tip at (8,
            // 16).
            val path = Path().apply {
                moveTo(0f, 0f)
                lineTo(this@Canvas.size.width, 0f)
                lineTo(this@Canvas.size.width / 2, this@Canvas.size.height)
                close()
            }
            drawPath(path, daynamicBubbleBackground)
        }
    }
}
