/*
 * Moves a composable up so a focused text field stays above the on-screen keyboard, and offers
 * helpers for the window height, the hosting Activity and delayed focus requests. customImePadding
 * takes keyboard heights from a KeyboardHeightProvider and focus and position updates sent through
 * CallbackManager. Each update writes to remembered state, which recomposes the modifier and
 * recomputes the y offset held by ImeOffsetY.
 */
package com.galvano.platform.account.ui.compose.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import com.galvano.platform.account.ui.compose.components.PostionData

@SuppressLint("ModifierFactoryUnreferencedReceiver")
fun Modifier.customImePadding(activity: Activity): Modifier = composed {
    val clearFocusManager = LocalFocusManager.current
    val density = LocalDensity.current
    val view = LocalView.current

    val keyboardHeight = remember { mutableStateOf(0.dp) }
    val isFocus = remember { mutableStateOf(false) }
    val textFieldBottomDp = remember { mutableStateOf(0.dp) }
    // Measured once, on first composition, in pixels and converted to dp.
    val windowHeightDp = remember {
        mutableStateOf(with(density) { getWindowHeight(activity).toDp() })
    }
    val offsetY = remember {
        ImeOffsetY()
    }

    DisposableEffect(view) {
        val keyboardHeightProvider = KeyboardHeightProvider(activity)
        keyboardHeightProvider.start {
            keyboardHeight.value = with(density) { it.toDp() }
        }

        // This key must match the one removed in onDispose. Example: window 800.dp and posionY
        // 500.dp give textFieldBottomDp 300.dp.
        CallbackManager.registerCallback(
            "CustomTextFild_Position"
        ) { data ->
            if (data is PostionData) {
                isFocus.value = data.isFocused
                textFieldBottomDp.value = windowHeightDp.value - data.posionY
            }
        }

        // Runs when the view changes or the modifier leaves composition, so the popup is dismissed
        // and the callback stops writing to this state.
        onDispose {
            keyboardHeightProvider.stop()
            CallbackManager.unregisterCallback("CustomTextFild_Position")
        }
    }

    // Runs on every recomposition, so while unfocused it resets the offset and clears focus each
    // time, the first composition included.
    when (isFocus.value) {
        true -> {
            offsetY.caculatHeight(
                keyboardHeight = keyboardHeight.value,
                textFieldBottomPosition = textFieldBottomDp.value
            )
        }

        else -> {
            offsetY.offsetY = 0.dp
            // Passing false leaves focus in place if a component has captured it.
            clearFocusManager.clearFocus(false)

            // Before Android 11 the system bars are hidden again once the keyboard is gone
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                activity.window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
        }
    }
    this.offset(y = offsetY.offsetY)
}

/**
 * Null when the composition's context is not itself an Activity, such as a wrapped context.
 */
@Composable
fun getActivitySafely(): Activity? {
    return LocalContext.current as? Activity
}

/**
 * Full display height in pixels, system bars included, from the maximum window bounds on API 30+
 * or the default display's real metrics before that.
 */
fun getWindowHeight(context: Context): Float {
    return (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).run {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                maximumWindowMetrics.bounds.height().toFloat()
            }

            else -> {
                val display = defaultDisplay
                with(DisplayMetrics()) {
                    display.getRealMetrics(this)
                    this.heightPixels
                }.toFloat()
            }
        }
    }
}

/**
 * Calling the returned trigger sets a flag that restarts the LaunchedEffect, which waits 20 ms,
 * requests focus and resets the flag. Calling it again before the reset leaves the state
 * unchanged, so only one request follows.
 */
@Composable
fun rememberDelayedFocusRequester(): Pair<FocusRequester, () -> Unit> {
    val focusRequester = remember { FocusRequester() }
    val requested = remember { mutableStateOf(false) }

    LaunchedEffect(requested.value) {
        if (requested.value) {
            kotlinx.coroutines.delay(20)
            focusRequester.requestFocus()
            requested.value = false
        }
    }

    val requestFocus = remember {
        { requested.value = true }
    }

    return focusRequester to requestFocus
}
