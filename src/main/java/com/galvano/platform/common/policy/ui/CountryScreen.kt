/*
 * Renders a searchable, scrollable country picker for the policy flow and writes the picked
 * country back into the shared view model. The typed query filters the view model's country list
 * by name. The currently stored country code is turned into a display name, which is used to
 * highlight the matching row and to scroll the list to it. Tapping a row stores that row's code in
 * the view model and asks it to switch to the screen held in its policy type.
 */
package com.galvano.platform.common.policy.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppDrawable
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.common.database.CountryDataAdapter
import com.galvano.platform.common.database.LanguageDataAdapter
import kotlinx.coroutines.launch

/**
 * The search field, the selected-country highlight and the auto-scroll all read the same filtered
 * list. Row indices used for scrolling and for corner shapes are therefore indices into the
 * filtered list, not into the full country list.
 */
@Composable
fun CountryScreen(modifier: Modifier = Modifier, viewModel: PolicyAndCountryViewModel) {

    val language = LanguageDataAdapter.GetInstance()
    val country = CountryDataAdapter.GetInstance()
    val dimensions = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current
    val drawable = LocalAppDrawable.current

    // The list is read again on every recomposition. The remembered filter below is keyed only on
    // the query, so the filtered result is recomputed when the text changes.
    val countries = viewModel.getCountryList()

    var query by remember { mutableStateOf("") }
    // A blank query, such as "" or "   ", shows the full list. Otherwise matching is
    // case-insensitive on the display name, so "KO" and "ko" keep the same entries.
    val filteredCountries = remember(query) {
        if (query.isBlank()) countries
        else countries.filter { it.name.contains(query, ignoreCase = true) }
    }

    val focusManager = LocalFocusManager.current

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.policyAndCountryBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.width(dimensions.common.email.contentWidthSize),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(dimensions.common.policyDefaultSpacer))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                BasicTextField(
                    readOnly = false,
                    value = query,
                    onValueChange = { query = it },
                    textStyle = typography.countryInputContents,
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensions.common.countryBtnHeight)
                        .padding(horizontal = dimensions.common.policyPaddingStartEnd)
                        .background(colors.policyContents, RoundedCornerShape(dimensions.common.policyDefaultRadius)),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = dimensions.common.policyPaddingStartEnd),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The placeholder checks isEmpty while the filter checks isBlank. A
                            // query of only spaces therefore hides the placeholder but still lists
                            // every country.
                            if (query.isEmpty()) {
                                Text(
                                    text = language.getString("country_region_input", "국가·지역을 입력해주세요."),
                                    color = Color(0xFF999999),
                                    style = typography.countryInputPlaceHolderContents
                                )
                            }
                            // The inner field is drawn after the placeholder, so typed text sits
                            // over the same start-aligned box.
                            innerTextField()
                        }
                    }
                )
                Spacer(modifier = Modifier.weight(1f))
                Image(painter = painterResource(drawable.policy_arrow_up),
                    contentDescription = null,
                    modifier = Modifier.height(25.dp)
                )
            }
            // The corner-radius dimension is reused here as the vertical gap between the search
            // row and the list.
            Spacer(Modifier.height(dimensions.common.policyDefaultRadius))

            val listState = rememberLazyListState()
            // Display name of the currently selected country, used to highlight and scroll to it
            var topItemName by remember { mutableStateOf("") }
            val scope = rememberCoroutineScope()
            // When no country is stored, topItemName keeps its previously remembered value instead
            // of being cleared.
            if(viewModel.country.value.isNotEmpty()) {
                // The stored code is uppercased and resolved to a display name through the country
                // adapter. Rows are then matched by that name, not by code.
                topItemName = country.getString(viewModel.country.value.uppercase())
            }
            // This is -1 when the selected name is not in the filtered list, for example when the
            // query excludes it. In that case no scroll happens.
            val targetIndex = filteredCountries.indexOfFirst { it.name == topItemName }

            // Keyed on the index, so the effect reruns when filtering moves the selected row. For
            // example, typing a query that shifts it from index 40 to index 2 scrolls to 2.
            LaunchedEffect(targetIndex) {
                if (targetIndex >= 0) {
                    // The scroll runs in the composition's coroutine scope rather than the
                    // effect's own, so it is not tied to this effect's key.
                    scope.launch {
                        listState.scrollToItem(index = targetIndex)
                    }
                }
            }

            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(0.dp),
                state = listState,
            ) {
                // The lambda parameter `country` shadows the outer `country` adapter. Inside this
                // block it always means the list item.
                itemsIndexed(filteredCountries) { index, country ->
                    val isFirst = index == 0
                    val isLast = index == filteredCountries.lastIndex
                    // The first row rounds its top corners, the last row its bottom corners, and
                    // middle rows are square, so the rows look like one card. With one row,
                    // isFirst wins, which is why the size check below exists.
                    val shape = when {
                        isFirst -> RoundedCornerShape(
                            topStart = dimensions.common.policyDefaultRadius,
                            topEnd = dimensions.common.policyDefaultRadius
                        )
                        isLast -> RoundedCornerShape(
                            bottomStart = dimensions.common.policyDefaultRadius,
                            bottomEnd = dimensions.common.policyDefaultRadius
                        )
                        else -> RoundedCornerShape(0.dp)
                    }

                    // A single result would otherwise get only top rounding. Here it gets all four
                    // corners rounded.
                    val shapeChange = when (filteredCountries.size) {
                        1 -> RoundedCornerShape(size = dimensions.common.policyDefaultRadius)
                        else -> shape
                    }

                    // The `as` cast throws if the view model's policy type value is not a
                    // PolicyScreen. The code is stored before the screen change is requested.
                    Button(
                        onClick = {
                            viewModel.country.value = country.code
                            val type = viewModel.policyType
                            viewModel.ChangeScreen(type.value as PolicyAndCountryViewModel.PolicyScreen)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dimensions.common.countryBtnHeight)
                            .padding(horizontal = dimensions.common.policyPaddingStartEnd),
                        shape = shapeChange,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colors.policyContents
                        ),
                        contentPadding = PaddingValues(10.dp),
                    ) {
                        Row(modifier = Modifier.padding(1.dp).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // Only the row whose name equals the resolved selected name gets the
                            // highlight color and the check icon.
                            Text(text = country.name,
                                color = if(country.name == topItemName) colors.policySelectCountryTitle else colors.policyTitle,
                                style = typography.countryContents)
                            if(country.name == topItemName) {
                                Spacer(modifier = Modifier.weight(1f))
                                Image(painter = painterResource(drawable.policy_country_check),
                                    contentDescription = null,
                                    modifier = Modifier.height(25.dp)
                                )
                            }
                        }
                    }
                    // A 1 dp gap between rows shows as a thin separator. After the last row, the
                    // larger default spacer leaves room at the bottom of the list.
                    if (index == filteredCountries.lastIndex) Spacer(modifier = Modifier.height(dimensions.common.policyDefaultSpacer))
                    else Spacer(modifier = Modifier.height(1.dp))
                }
            }
        }
    }
}
