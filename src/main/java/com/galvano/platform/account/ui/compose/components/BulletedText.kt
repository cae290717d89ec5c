/*
 * Lays out a bullet glyph and a text side by side in a Row, with the same spacing before the
 * bullet and between the bullet and the text. The bullet and the text share one style. The Row
 * aligns tops, so only the bullet is moved down, by a baseline padding sized from the font.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun BulletedText(
    text: String,
    style: TextStyle = LocalTextStyle.current,
    bullet: String = "\u2022",  // Unicode bullet
    spacing: Dp = 4.dp
) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // A leading indent with the same width as the gap after the bullet.
        Spacer(
            modifier = Modifier
                .width(spacing)
        )

        // paddingFromBaseline sets the distance from the top to the bullet's first baseline.
        // fontSize.value is reused as dp, so a 14sp style gives 14dp regardless of font scale.
        Text(text = bullet, modifier = Modifier.paddingFromBaseline(top = style.fontSize.value.dp), style = style)
        Spacer(modifier = Modifier.width(spacing))
        Text(text = text, style = style)
    }
}
