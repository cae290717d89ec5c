/*
 * Shows one policy or country screen at a time, chosen by the view model's current screen value
 * and laid out from the top-start of a Column; every branch gets the same view model, so the
 * screens share its state.
 */
package com.galvano.platform.common.policy.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun PolicyAndCountryMainScreen(modifier: Modifier = Modifier, viewModel: PolicyAndCountryViewModel) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when(viewModel.currentScreen.value) {
            PolicyAndCountryViewModel.PolicyScreen.PolicyAndCountry ->
                PolicyAndCountryScreen(viewModel = viewModel)
            PolicyAndCountryViewModel.PolicyScreen.Country ->
                CountryScreen(viewModel = viewModel)
            PolicyAndCountryViewModel.PolicyScreen.CountrySelect ->
                CountrySelectScreen(viewModel = viewModel)
            PolicyAndCountryViewModel.PolicyScreen.ImmediatePolicy -> 
                ImmediatePolicyAndCountryScreen(viewModel = viewModel)
            // Reuses the combined screen with isOnlyPolicy set, so here Policy and
            // PolicyAndCountry differ only by that flag.
            PolicyAndCountryViewModel.PolicyScreen.Policy ->
                PolicyAndCountryScreen(viewModel = viewModel, isOnlyPolicy = true)
        }
    }
}
