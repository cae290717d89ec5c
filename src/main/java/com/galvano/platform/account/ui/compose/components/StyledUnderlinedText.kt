package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * 스타일드 밑줄 텍스트 컴포저블입니다.
 *
 * 첫 번째 텍스트 뒤에 밑줄 텍스트를 표시합니다.
 * 밑줄 텍스트가 한 줄에 들어가면 첫 번째 텍스트 옆에 표시하고,
 * 여러 줄이 되면 다음 줄에 표시합니다.
 *
 * @param firstText 첫 번째 텍스트 콘텐츠
 * @param style 첫 번째 텍스트의 스타일 (기본값: LocalTextStyle.current)
 * @param underLineText 밑줄을 그을 텍스트 콘텐츠
 * @param underLineStyle 밑줄 텍스트의 스타일 (기본값: LocalTextStyle.current)
 * @param onClick 텍스트 클릭 시 호출될 콜백 (기본값: {})
 */
@Composable
fun StyledUnderlinedText(
    firstText: String,
    style: TextStyle = LocalTextStyle.current,
    underLineText: String,
    underLineStyle: TextStyle = LocalTextStyle.current,
    onClick: () -> Unit = {},
) {
    // Starts at 1, so the underline text is first laid out beside firstText. Its onTextLayout then
    // reports how many lines it needs there.
    var lineCount by remember { mutableIntStateOf(1) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = firstText,
                style = style,
            )
            Spacer(Modifier.width(4.dp))
            if (lineCount == 1) {
                Text(
                    modifier =
                        Modifier
                            .drawWithContent {
                                // Layout updates lineCount before this draw in the same frame.
                                // Skipping the draw keeps the wrapped inline copy from showing
                                // before recomposition removes it.
                                if (lineCount == 1) {
                                    drawContent()
                                }
                            }
                            .clickable {
                                onClick()
                            },
                    text = underLineText,
                    onTextLayout = { lineCount = it.lineCount },
                    style = underLineStyle,
                )
            }
        }

        // After the text moves here, the inline Text is gone and lineCount is no longer updated.
        // The text stays on its own line while this state is kept.
        if (lineCount > 1) {
            Text(
                modifier =
                    Modifier.clickable {
                        onClick()
                    },
                text = underLineText,
                style = underLineStyle,
            )
        }
    }
}
