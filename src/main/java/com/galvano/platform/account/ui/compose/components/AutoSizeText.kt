/*
 * Shows text whose font shrinks one sp at a time until its last line is no longer ellipsized, and
 * keeps it invisible while it shrinks. Each layout reports through onTextLayout. An ellipsized
 * last line lowers fontSize, which triggers another layout. A fitting layout sets readyToDraw, and
 * drawWithContent then starts drawing.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

/**
 * Both states are keyed on text and style, so a new text or style starts again from style.fontSize
 * and hidden.
 */
@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    align: TextAlign? = null,
    style: TextStyle = LocalTextStyle.current,
    overflow: TextOverflow = TextOverflow.Ellipsis
) {
    // 텍스트가 한 줄에 다 들어가지 못할 경우, fontSize를 줄인다.
    var fontSize by remember(text, style) { mutableStateOf(style.fontSize) }

    // 크기가 맞을 때까지 그리지 않는다.
    var readyToDraw by remember(text, style) { mutableStateOf(false) }

    // With softWrap false, only explicit line breaks start a new line, and maxLines caps it at
    // two. For example, 16sp with its last line ellipsized becomes 15sp, then 14sp, and so on
    // until the last line fits.
    Text(
        text = text,
        modifier = modifier.drawWithContent {
            // Only drawing is skipped, so the shrinking layouts still measure while nothing shows.
            if (readyToDraw) {
                drawContent()
            }
        },
        fontSize = fontSize,
        textAlign = align,
        overflow = overflow,
        softWrap = false,
        maxLines = 2,
        onTextLayout = { result ->
            // 마지막 줄이 잘렸으면
            if (result.isLineEllipsized(result.lineCount - 1)) {
                // 글자 크기를 줄인다.
                fontSize = fontSize.value.minus(1).sp
            } else {
                // (딱 맞거나 비어있거나) 이면 그린다.
                readyToDraw = true
            }
        }, style = style
    )
}
