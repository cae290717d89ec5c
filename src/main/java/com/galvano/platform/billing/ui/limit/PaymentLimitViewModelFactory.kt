/*
 * Builds PaymentLimitViewModel instances that carry the given userKey for ViewModelProvider; a
 * requested class that PaymentLimitViewModel cannot be assigned to raises
 * IllegalArgumentException.
 */
package com.galvano.platform.billing.ui.limit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModel factory for PaymentLimitViewModel
 */
class PaymentLimitViewModelFactory(
    private val userKey: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PaymentLimitViewModel::class.java)) {
            return PaymentLimitViewModel(
                userKey = userKey
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
