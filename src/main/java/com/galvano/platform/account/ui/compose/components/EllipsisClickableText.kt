/*
 * Shows text cut to maxLines with an ellipsis, and makes it clickable only after layout reports
 * that the last visible line was ellipsized. The flag lives in remembered state set from
 * onTextLayout, so the first composition is not clickable and the click is enabled on the
 * recomposition that follows.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun EllipsisClickableText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle,
    maxLines: Int = 1,
    onClick: () -> Unit = {},
) {
    // Clickable only once the text has actually been cut off with an ellipsis
    var isEllipsized by remember { mutableStateOf(false) }
    Text(
        modifier =
            modifier.clickable(enabled = isEllipsized) {
                onClick()
            },
        text = text,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        onTextLayout = {
            if (it.isLineEllipsized(it.lineCount - 1))
                isEllipsized = true
        },
        style = style,
    )
}
