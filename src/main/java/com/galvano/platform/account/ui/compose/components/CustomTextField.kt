/*
 * Renders a single-line text field with a floating label that animates between a vertically
 * centred placeholder position and a small title at the top whenever the field is focused or holds
 * text. The caller owns the text through value and onValueChange, and this composable keeps only
 * focus, password-visibility and window-position state. Animated font size, offset and colours
 * drive both the border drawn in drawBehind and the decoration box, where LabelOffsetMeasurePolicy
 * reads the animated offset when it places the label. Each focus change is reported through
 * CallbackManager, and an error message switches the border and label to the alert colour and
 * appears under the field.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager

/**
 * The default focusRequester is a new FocusRequester on each call, so a caller that wants to move
 * focus programmatically must pass its own. onDone runs for both the Done and the Next IME
 * actions.
 */
@Composable
fun CustomTextField(
    title: String,
    isPassword: Boolean = false,
    value: String,
    errorMessage: String? = null,
    onValueChange: (String) -> Unit,
    focusRequester: FocusRequester = FocusRequester(),
    onUnfocused: () -> Unit = {},
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
    onDone: () -> Unit = {},
) {
    val density = LocalDensity.current
    val dimensions = LocalAppDimensions.current
    val appTypography = LocalAppTypography.current
    val appColors = LocalAppColors.current
    // Focus and password visibility live only in this composable and reset if it leaves
    // composition. labelOffsetY is written by the layout callback and read only when a focus
    // change is reported.
    var isFocused by remember { mutableStateOf(false) }
    var passwordVisible by remember { mutableStateOf(false) }
    val labelOffsetY = remember { mutableStateOf(0.dp) }

    // The label also rises for a prefilled value, even when the field has no focus.
    val isLabelUp = isFocused || value.isNotEmpty()

    // An empty message counts as no error for the colours and border. The Text under the field
    // checks only for null.
    val hasError = !errorMessage.isNullOrEmpty()

    // The font size is animated as a plain Float in sp units over 200 ms, and the resting offset
    // below is recomputed from it on each frame.
    val fontSize = animateFloatAsState(
        targetValue = if (isLabelUp) appTypography.editTitle.fontSize.value else appTypography.editPlaceHolder.fontSize.value,
        animationSpec = tween(200)
    )

    val editTextFieldHeight = dimensions.common.component.textFieldHeight

    // A raised label sits 3 dp from the top. A resting label is centred: for example, a 56 dp
    // field with a 20 dp label height gives (56 - 20) / 2 = 18 dp.
    val offsetY = animateDpAsState(
        targetValue = if (isLabelUp) 3.dp else {
            // The title is measured at the current animated size, so the resting target follows
            // the size while it changes.
            val labelTextHeight = with(density) {
                getTextHeightUsingTextMeasurer(text = title, fontSize = fontSize.value).toDp()
            }
            (editTextFieldHeight - labelTextHeight) / 2
        },
        animationSpec = tween(200)
    )

    // The error colour takes priority, so the label stays in the alert colour whatever the focus
    // state while an error is present.
    val color = animateColorAsState(
        targetValue = when {
            hasError -> appColors.component.editAlert
            isLabelUp -> appTypography.editTitle.color
            else -> appTypography.editPlaceHolder.color
        },
        animationSpec = tween(200)
    )

    // The border uses the alert colour on error and a fixed colour otherwise. Which shape is drawn
    // depends on isLabelUp and hasError below.
    val borderColor = animateColorAsState(
        targetValue = when {
            hasError -> appColors.component.editAlert
            else -> Color(0xFF1569E6)
        },
        animationSpec = tween(200)
    )


    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(editTextFieldHeight)
                .clip(RoundedCornerShape(4.dp))
                .background(appColors.component.editTextBg)
                .drawBehind {
                    // Insetting by half the stroke width keeps the 2 dp outline inside the clipped
                    // rounded box. Without the inset, the clip would cut off the outer half of the
                    // stroke.
                    val corner = 4.dp.toPx()
                    val strokeWidth = 2.dp.toPx()
                    val halfStroke = strokeWidth / 2
                    // A raised or errored field gets a full rounded outline. A resting field gets
                    // only an underline along the bottom edge.
                    if (isLabelUp || hasError) {
                        drawRoundRect(
                            color = borderColor.value,
                            topLeft = Offset(halfStroke, halfStroke),
                            size = Size(size.width - strokeWidth, size.height - strokeWidth),
                            cornerRadius = CornerRadius(corner),
                            style = Stroke(width = strokeWidth)
                        )
                    } else {
                        // The line is drawn at height - halfStroke so that its full thickness
                        // stays inside the box.
                        drawLine(
                            color = borderColor.value,
                            start = Offset(0f, size.height - halfStroke),
                            end = Offset(size.width, size.height - halfStroke),
                            strokeWidth = strokeWidth
                        )
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned {
                            // The inner box has only horizontal padding, so its window y matches
                            // the field top. Adding the field height and the error area gives a
                            // point below both. For example, a top at 200 dp with a 56 dp field
                            // and a 20 dp error size yields 276 dp.
                            val labelOffsetPx = with(density) { it.positionInWindow().y.toDp() }
                            labelOffsetY.value = labelOffsetPx + dimensions.common.component.textFieldHeight + dimensions.common.component.textFieldErrorSize
                        }
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState ->
                            isFocused = focusState.isFocused
                            // onUnfocused runs on every callback that reports no focus, and this
                            // can include the initial state that onFocusChanged delivers.
                            if (!isFocused) {
                                onUnfocused()
                            }
                            // This fires on both gaining and losing focus, after onUnfocused has
                            // run. It sends the position saved by the latest layout pass.
                            CallbackManager.triggerCallback("CustomTextFild_Position", PostionData(isFocused, labelOffsetY.value))
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // Edits are forwarded unchanged, so the shown text changes only once the
                    // caller updates value. In the decoration box, the label Text must come before
                    // innerTextField because LabelOffsetMeasurePolicy takes its children by index
                    // 0 and 1. remember(offsetY) keeps one policy per State object.
                    BasicTextField(
                        value = value,
                        onValueChange = { newValue -> onValueChange(newValue) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = appTypography.editContents,
                        keyboardOptions = keyboardOptions,
                        keyboardActions = KeyboardActions(
                            onDone = { onDone() },
                            onNext = { onDone() },
                        ),
                        singleLine = true,
                        visualTransformation = if (isPassword && !passwordVisible) {
                            // Masking applies only while isPassword is set and the eye toggle is
                            // off. The string passed to onValueChange is never masked.
                            PasswordVisualTransformation()
                        } else {
                            VisualTransformation.None
                        },
                        decorationBox = { innerTextField ->
                            Layout(
                                content = {
                                    Text(
                                        text = title,
                                        color = color.value,
                                        fontSize = fontSize.value.sp,
                                        style = if (!errorMessage.isNullOrEmpty())
                                            appTypography.editPlaceHolder.copy(color = appColors.component.editAlert)
                                        else
                                            appTypography.editPlaceHolder
                                    )
                                    innerTextField()
                                },
                                modifier = Modifier.fillMaxWidth(),
                                measurePolicy = remember(offsetY) { LabelOffsetMeasurePolicy(offsetY) }
                            )
                        }
                    )
                }
            }
            // The toggle box is 20 dp larger than the icon to enlarge the touch area.
            // passwordVisible keeps its value when the text is cleared and the toggle disappears.
            if (isPassword && value.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .size(dimensions.common.component.textFieldEyeSize + 20.dp)
                        .align(Alignment.CenterEnd)
                        .clickable { passwordVisible = !passwordVisible },
                    contentAlignment = Alignment.TopStart
                ) {
                    // This shows eye_off while the text is visible and eye_on while it is masked.
                    Image(
                        painter = if (passwordVisible) painterResource(id = R.drawable.eye_off) else painterResource(
                            id = R.drawable.eye_on
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .size(dimensions.common.component.textFieldEyeSize)
                            .align(Alignment.CenterEnd),
                        colorFilter = ColorFilter.tint(appColors.component.editVisibilityIcon)
                    )
                }
            }
        }

        // A null message removes the line, so the column height changes when an error appears or
        // clears.
        if (errorMessage != null) {
            Text(text = errorMessage, style = appTypography.editAlert)
        }
    }
}


/**
 * Returns the laid-out height in pixels of text at fontSize sp with an otherwise default
 * TextStyle, and the caller converts that value to dp. Being composable, it can run only during
 * composition.
 */
@Composable
fun getTextHeightUsingTextMeasurer(text: String, fontSize: Float): Float {
    val textMeasurer = rememberTextMeasurer()
    val textLayoutResult = textMeasurer.measure(
        text = text,
        style = TextStyle(
            fontSize = fontSize.sp,
        )
    )
    // The size is in whole pixels and is widened to Float for the density conversion.
    return textLayoutResult.size.height.toFloat()
}
