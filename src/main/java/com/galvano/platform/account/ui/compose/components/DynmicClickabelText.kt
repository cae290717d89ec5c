/*
 * Lays out a single centred row of clickable labels, one per item, with a plain "|" text between
 * neighbours. The caller's displayText turns each item into its label. onItemClick receives both
 * the item's position and the item itself. Spacing and text style come from the theme's
 * composition locals.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions as localAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography as localAppTypography

@Composable
fun <T> DynmicClickabelText(
    modifier: Modifier = Modifier,
    items: List<T>,
    displayText: (T) -> String,
    onItemClick: (Int, T) -> Unit
) {
    val typo = localAppTypography.current
    val dimen = localAppDimensions.current

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Labels keep the order of items, and an empty list draws an empty row.
        items.forEachIndexed { index, item ->
            Text(
                text = displayText(item),
                modifier = Modifier
                    .clickable {
                        // Passing the index keeps equal items apart. Padding is applied after
                        // clickable, so the touch area includes the horizontal padding.
                        onItemClick(index, item)
                    }
                    .padding(horizontal = dimen.common.component.botomContentsPadding),
                style = typo.emailBottomContents,
            )
            // With 3 items, indices 0 and 1 add a separator and index 2 does not, giving 2.
            // Separators are not clickable.
            if (index < items.size - 1) {
                Text(
                    text = "|",
                    style = typo.emailBottomContents,
                )
            }
        }
    }
}
