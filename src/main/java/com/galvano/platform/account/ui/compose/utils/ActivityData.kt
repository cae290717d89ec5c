/*
 * Pairs an integer result code with an Intent that may be null.
 */
package com.galvano.platform.account.ui.compose.utils

import android.content.Intent

data class ActivityData(
    val resultCode: Int,
    val intent: Intent?
)
