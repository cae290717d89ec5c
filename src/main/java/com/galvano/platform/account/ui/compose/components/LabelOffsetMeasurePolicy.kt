/*
 * Lays out a floating label with the text field beneath it. The label goes at an externally
 * animated vertical offset, while the text stays fixed below the label's height plus a small gap.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.runtime.State
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class LabelOffsetMeasurePolicy(
    private val labelOffsetY: State<Dp>
) : MeasurePolicy {

    /**
     * This expects exactly two children, the label and then the text. The width is
     * constraints.maxWidth, so the width must be bounded. The offset State is read only during
     * placement, so its animation re-places the label without remeasuring.
     */
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // text와 label 사이 간격
        val padding = 3.dp

        val labelPlaceable = measurables[0].measure(constraints)
        val textFieldPlaceable = measurables[1].measure(constraints)

        // The label offset is not included in the height.
        val height = labelPlaceable.height + padding.roundToPx() + textFieldPlaceable.height
        val width = constraints.maxWidth

        return layout(width, height) {
            val labelHeightWithPadding = labelPlaceable.height + padding.roundToPx()

            labelPlaceable.placeRelative(0, labelOffsetY.value.roundToPx())
            textFieldPlaceable.placeRelative(0, labelHeightWithPadding)
        }
    }
}
