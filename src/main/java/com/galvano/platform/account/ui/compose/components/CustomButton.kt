/*
 * Draws a Material 3 button with a solid container colour, 4dp rounded corners and an optional
 * border, with its centred label drawn by AutoSizeText in the given style. Any click clears focus
 * before the caller's handler runs.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun CustomButton(
    modifier: Modifier = Modifier,
    text: String,
    containerColor: Color,
    style: TextStyle,
    textPadding: Dp = 0.dp,
    border: BorderStroke? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // Read here during composition because a composition local cannot be read inside the
    // non-composable click lambda; that lambda uses the captured manager.
    val focusManager = LocalFocusManager.current
    // Content padding is zeroed, so textPadding (default 0.dp) is the only inset between the label
    // and the button's edge.
    Button(
        modifier = modifier,
        onClick = {
            focusManager.clearFocus(false)
            onClick()
        },
        enabled = enabled,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor
        ),
        contentPadding = PaddingValues(0.dp),
        border = border,
    ) {
        AutoSizeText(
            modifier = Modifier.padding(textPadding),
            text = text,
            align = TextAlign.Center,
            style = style
        )
    }
}
