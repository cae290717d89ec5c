/*
 * Builds a LoginViewModel for ViewModelProvider with the given EmailViewModel; whatever class is
 * requested, that instance is returned through an unchecked cast to T.
 */
package com.galvano.platform.account.ui.compose.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvano.platform.account.ui.compose.login.email.EmailViewModel

internal class LoginViewModelFactory(private val emailViewModel: EmailViewModel) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LoginViewModel(emailViewModel) as T
    }
}
