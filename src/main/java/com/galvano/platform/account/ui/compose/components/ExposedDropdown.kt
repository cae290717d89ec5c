/*
 * Renders a single-choice dropdown: ExposedDropdown keeps only the expanded flag and shows
 * DropdownHeader with the chosen option. When expanded, it adds ScrollableSelectableList, whose
 * SelectableItem rows are capped at maxHeight. Picking a row collapses the list and passes the
 * row's index to the caller, who owns the selection through selectedIndex. When the rows are
 * taller than maxHeight, CustomVerticalScrollbar draws a thumb whose size and position come from
 * the shared LazyListState. Every height calculation assumes each row is exactly dropdownItemSize
 * tall.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography

@Composable
fun ExposedDropdown(
    options:        List<String>,
    selectedIndex:  Int,
    onItemSelected: (Int) -> Unit,
    modifier:       Modifier = Modifier,
    maxHeight:      Dp
) {
    // Remembered before the empty check, so this state slot is created on every composition
    // whether or not anything is drawn. With an empty options list the composable emits nothing.
    var expanded by remember { mutableStateOf(false) }
    if (options.isEmpty()) return

    // The empty check must come first, because coerceIn on an empty range throws. Out-of-range
    // indexes are clamped: with three options, 5 becomes 2 and -1 becomes 0.
    val safeIdx      = selectedIndex.coerceIn(options.indices)
    val selectedText = options[safeIdx]

    // animateContentSize animates the column's height as the list is added and removed.
    Column(
        modifier           = modifier.animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 헤더(선택값 표시)
        DropdownHeader(
            selectedText = selectedText,
            expanded     = expanded,
            onClick      = { expanded = !expanded }
        )

        // 스크롤 가능한 항목 목록
        if (expanded) {
            Spacer(modifier = Modifier.height(4.dp))
            // The list collapses before the index is forwarded. The shown value changes only if
            // the caller then passes a new selectedIndex.
            ScrollableSelectableList(
                options        = options,
                selectedText   = selectedText,
                maxHeight      = maxHeight,
                onItemSelected = { idx ->
                    expanded = false
                    onItemSelected(idx)
                },
            )
        }
    }
}

/**
 * A full-width clickable bar that shows the current value and an arrow for the open or closed
 * state. Clicks are handed to the parent, which toggles expanded.
 */
@Composable
fun DropdownHeader(
    selectedText: String,
    expanded:     Boolean,
    onClick:      () -> Unit
) {
    val typography = LocalAppTypography.current
    val colors     = LocalAppColors.current
    val component = colors.component
    val dim = LocalAppDimensions.current.common.component

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        color = component.dropdownItemBg,
        shape = RoundedCornerShape(4.dp)
    ) {
        Row(
            modifier = Modifier
                .padding(start = dim.dropdownItemHeaderPadding, end = dim.dropdownItemHeaderPadding)
                .height(dim.dropdownItemSize),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When collapsed, the header shows the value in bold in the check colour. When
            // expanded, it falls back to the plain item style.
            val optionTextStyle = if (expanded) {
                typography.dropdownItem
            } else {
                typography.dropdownItem.copy(
                    color      = component.dropdownItemCheck,
                    fontWeight = FontWeight.Bold
                )
            }
            Text(
                text     = selectedText,
                modifier = Modifier.weight(1f, fill = true),
                style    = optionTextStyle
            )
            val arrowIcon = if (expanded) {
                Icons.Filled.KeyboardArrowUp
            } else {
                Icons.Filled.KeyboardArrowDown
            }
            Icon(
                imageVector        = arrowIcon,
                contentDescription = "Dropdown Arrow",
                tint               = component.dropdownArrow
            )
        }
    }
}

/**
 * Rows are marked selected by comparing text, not index, so duplicate option strings all show as
 * selected at once.
 */
@Composable
fun ScrollableSelectableList(
    options:        List<String>,
    selectedText:   String,
    onItemSelected: (Int) -> Unit,
    modifier:       Modifier = Modifier,
    maxHeight:      Dp
) {
    val dim = LocalAppDimensions.current.common.component
    val colors = LocalAppColors.current
    val listState = rememberLazyListState()
    // This estimates the list height from the fixed row height and ignores the 4dp vertical
    // content padding. For example, 6 rows of 48dp give 288dp, which exceeds a 200dp maxHeight and
    // so shows the scrollbar.
    val contentH = dim.dropdownItemSize * options.size
    val useScrollbar = contentH > maxHeight

    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(max = maxHeight)
            .clip(RoundedCornerShape(4.dp))
            .background(colors.account.background),
        contentAlignment = Alignment.TopStart
    ) {
        // 메인 LazyColumn
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 4.dp),
        ) {
            // The index handed back is the row's position in options, which is the same index
            // space as selectedIndex.
            itemsIndexed(
                items = options
            ) { index, optionText ->
                SelectableItem(
                    title          = optionText,
                    selected       = optionText == selectedText,
                    onItemSelected = { onItemSelected(index) }
                )
            }
        }

        // The scrollbar is aligned to the end of the same Box and drawn over the list rather than
        // beside it.
        if (useScrollbar) {
            CustomVerticalScrollbar(
                state = listState,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(start = 0.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
                itemHeight = dim.dropdownItemSize
            )
        }
    }
}

/**
 * Draws one fixed-height clickable row: a label, a check icon when selected, and a 1dp divider at
 * the bottom.
 */
@Composable
fun SelectableItem(
    title: String,
    selected: Boolean,
    onItemSelected: () -> Unit,
    modifier: Modifier = Modifier
) {

    val typography = LocalAppTypography.current
    val colors     = LocalAppColors.current
    val dim        = LocalAppDimensions.current.common.component

    // The caller's modifier is applied to the inner Row, not to this Column, so its height and
    // click area always come from the theme dimensions.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(dim.dropdownItemSize)
            .background(colors.component.dropdownItemBg)
            .clickable(onClick = onItemSelected),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A weight of 1 lets the Row fill the row height left after the divider, which keeps the
        // label centred above it.
        Row(
            modifier = modifier
                .weight(1f, fill = true)
                .fillMaxWidth()
                .padding(horizontal = dim.dropdownItemPadding, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val optionTextStyle = if (selected) {
                typography.dropdownItem.copy(
                    color = colors.component.dropdownItemCheck,
                    fontWeight = FontWeight.Bold
                )
            } else {
                // Unselected rows are also bold; only the check colour and the icon mark the
                // selection.
                typography.dropdownItem.copy(
                    fontWeight = FontWeight.Bold
                )
            }
            Text(
                modifier = Modifier.weight(1f, fill = true),
                text = title,
                style = optionTextStyle
            )
            if (selected) {
                Icon(
                    imageVector        = Icons.Filled.Check,
                    contentDescription = "$title selected",
                    tint               = colors.component.dropdownItemCheck
                )
            }
        } // end Row

        // The divider uses the list background colour, so it reads as a gap between rows.
        Divider(
            color = colors.account.background,
            thickness = 1.dp
        )
    } // end Column

}

/**
 * Draws a thin thumb track whose thumb length and position follow the scroll state of a LazyList.
 * Every item is assumed to be itemHeight tall.
 */
@Composable
fun CustomVerticalScrollbar(
    state: LazyListState,
    modifier: Modifier = Modifier,
    itemHeight: Dp,
    width: Dp = 4.dp,
    color: Color = Color.Gray,
) {
    val density = LocalDensity.current
    val itemHeightPx = with(density) { itemHeight.toPx() }
    // This is the measured track height. It is 0 until onSizeChanged first runs, so the thumb
    // starts at offset 0.
    var listHeightPx by remember { mutableFloatStateOf(0f) }

    // derivedStateOf recomputes only when the layout or scroll values read inside it change. A
    // null result hides the scrollbar.
    val scrollbarThumb by remember {
        derivedStateOf {
            val layoutInfo = state.layoutInfo
            if (layoutInfo.totalItemsCount == 0) return@derivedStateOf null

            val viewportHeight = layoutInfo.viewportSize.height.toFloat()
            // The total height is item count times the fixed item height. Actual measured item
            // sizes are not used.
            val totalItemsHeight = layoutInfo.totalItemsCount * itemHeightPx
            val scrollRange = totalItemsHeight - viewportHeight
            // A null result means the content fits in the viewport, so nothing is drawn.
            if (scrollRange <= 0f) return@derivedStateOf null

            // scrollbar thumb height fraction (viewport / total)
            val thumbHeightFraction = viewportHeight / totalItemsHeight

            // 최소 thumb 높이
            val minThumbHeight = with(density) { 16.dp.toPx() }

            // 최소 thumb 높이를 반영한 비율 (max = 1.0f)
            val adjustedThumbHeightFraction =
                (maxOf(thumbHeightFraction * viewportHeight, minThumbHeight) / viewportHeight).coerceAtMost(
                    1f
                )

            // 가장 위쪽 프레임 인덱스 + 스크롤 오프셋 = 스크롤영역-위의 길이 (픽셀)
            val scrollTopPx = state.firstVisibleItemIndex * itemHeightPx + state.firstVisibleItemScrollOffset
            // scrollTop의 그 이스크롤범위 중의 비율 gamma(0~1)
            val scrollYHeightFraction = (scrollTopPx / scrollRange).coerceIn(0f, 1f)

            // gamma에 대해 스크롤바는 전체 h(ListHeight)중 패딩을 제외한 범위(1- thumbHeightFraction)*gamma 의 위치에 있음. (1-fraction)의 패딩범위 중 그 위치
            val finalOffsetFraction = scrollYHeightFraction * (1f - adjustedThumbHeightFraction)

            // Worked example: a 200px viewport with 10 items of 50px gives a 500px total and a
            // 300px scroll range. The thumb fraction is 0.4, an 80px thumb, which is above the
            // 16dp minimum. Scrolled to item 3 with an offset of 30, the top is 180px, so gamma is
            // 0.6. The pair returned is then (0.4, 0.6 × 0.6 = 0.36).
            Pair(adjustedThumbHeightFraction, finalOffsetFraction)
        }
    }

    // Copying the delegated value into a local lets the null check smart-cast it before
    // destructuring.
    val thumb = scrollbarThumb
    if (thumb != null) {
        val (thumbHeightFraction, offsetFraction) = thumb
        // The track fills the height of the parent, which maxHeight bounds, minus the padding the
        // caller sets. onSizeChanged stores the track height for the offset calculation.
        Box(
            modifier = modifier
                .fillMaxHeight()
                .width(width)
                .onSizeChanged { intSize ->
                    listHeightPx = intSize.height.toFloat()
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Thumb UI
            // The offset is scaled by the measured track height, not by the list viewport, because
            // the track is shorter by its top and bottom padding.
            val thumbOffsetY = with(density) {
                (listHeightPx * offsetFraction).toDp()
            }
            // fillMaxHeight takes the thumb fraction of the track height. Because the offset
            // fraction never exceeds 1 minus that fraction, the bottom of the thumb stays within
            // the track.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(thumbHeightFraction)
                    .offset(y = thumbOffsetY)
                    .background(
                        color = color,
                        shape = CircleShape
                    ),
            )

        }
    }

}
