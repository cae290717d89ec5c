/*
 * Draws the payment-limit dialog: a title bar above a content area that shows whichever screen is
 * on top of the view model's screen stack. Title text, back-button visibility and the stack are
 * collected from the view model's state, so any change to them recomposes the dialog. Back clicks
 * go to the view model's screenBack, while close clicks send a cancel result through
 * CallbackManager. The country screen reuses the shared policy country selector and copies the
 * current country and country list into it before drawing it.
 */
package com.galvano.platform.billing.ui.limit

import android.content.Intent
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.coerceAtLeast
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.galvano.platform.account.ui.compose.MainTitle
import com.galvano.platform.account.ui.compose.TitleType
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.policy.ui.PolicyAndCountryMainScreen
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel

@Composable
fun PaymentMainScreen(
    modifier: Modifier = Modifier,
    paymentViewModel: PaymentLimitViewModel,
) {
    BackHandler(false) {
        paymentViewModel.screenBack()
    }

    val density = LocalDensity.current
    val dimens = LocalAppDimensions.current
    val colors = LocalAppColors.current
    LanguageDataAdapter.GetInstance()

    // Each collectAsState subscribes this composable to one view model state, so a new title, back
    // flag or stack push or pop triggers recomposition.
    val titleText = paymentViewModel.titleText.collectAsState().value
    val enableBack = paymentViewModel.enableBack.collectAsState().value
    val screenStack = paymentViewModel.screenStack.collectAsState().value
    // An empty stack falls back to the PaymentLimit screen, so the when below always has a screen
    // to show.
    val screen = screenStack.lastOrNull() ?: PaymentLimitScreenType.PaymentLimit

    // The content area gets the dialog's minimum height minus the title bar's height, so title and
    // content together fill at least the main minimum height.
    val normalSize = dimens.directional.mainMinHeight - dimens.common.title.heightSize

    // Content height in pixels; the screen never gets shorter than normalSize
    val contentHeight by remember { mutableStateOf(0) }
    // derivedStateOf converts the pixel height to dp and raises it to at least normalSize;
    // starting from 0 px this gives 0 dp, which is coerced up to normalSize.
    val contentMinHeight by remember {
        derivedStateOf { with(density) { contentHeight.toDp() }.coerceAtLeast(normalSize) }
    }

    // In landscape the dialog is a fixed policyMainSize square, while in portrait policyMainSize
    // is only a minimum height, so the column can grow taller.
    Column(
        modifier = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            modifier
                .background(color = colors.default.background)
                .width(width = dimens.common.policyMainSize)
                .height(height = dimens.common.policyMainSize)
        } else {
            modifier
                .background(color = colors.default.background)
                .width(width = dimens.common.policyMainSize)
                .defaultMinSize(minHeight = dimens.common.policyMainSize)
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title shows a back arrow only while enableBack is true; the close action builds an
        // Intent with an error code and message and hands it, with a request code, to the
        // "Activity_Close" callback.
        MainTitle(
            title = titleText,
            titleType = if (enableBack) TitleType.Back else TitleType.None,
            backgroundColor = colors.title.background,
            onBackClick = {
                paymentViewModel.screenBack()
            },
            onCloseClick = {
                val CloseIntent = Intent()
                CloseIntent.putExtra("error_code", -501)
                CloseIntent.putExtra("error_msg", "User canceled")
                CallbackManager.triggerCallback("Activity_Close", ActivityData(15022, CloseIntent))
            }
        )

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            when(screen) {
                PaymentLimitScreenType.PaymentLimit -> {
                    PaymentLimitScreen(
                        modifier = Modifier.height(
                            height = contentMinHeight,
                        ),
                        model = paymentViewModel,
                    )
                }

                PaymentLimitScreenType.PaymentLimitCountry -> {
                    PaymentLimitCountryScreen(
                        modifier = Modifier.height(
                            height = contentMinHeight,
                        ),
                        model = paymentViewModel,
                    )
                }

                PaymentLimitScreenType.Country -> {
                    // The view model comes from the current ViewModelStoreOwner, so recompositions
                    // under the same owner reuse one instance; checkNotNull throws
                    // IllegalStateException with the given message when no owner is provided.
                    val policyViewModel = viewModel<PolicyAndCountryViewModel>(
                        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                        },
                    )
                    // These steps run on every recomposition of this branch, switching the policy
                    // view model to country selection and copying the current country into it.
                    policyViewModel.setPolicyType(PolicyAndCountryViewModel.PolicyScreen.CountrySelect)
                    policyViewModel.ChangeScreen(PolicyAndCountryViewModel.PolicyScreen.CountrySelect)
                    policyViewModel.country.value = paymentViewModel.country.value
                    (policyViewModel.policy.value as JoyplePolicy).countryList = paymentViewModel.countryList
                    // The back button is turned off while the country selector is shown.
                    paymentViewModel.setEnableBack(false)

                    PolicyAndCountryMainScreen(
                        modifier = Modifier
                            .height(
                                height = contentMinHeight,
                            )
                            .align(alignment = Alignment.CenterHorizontally),
                        viewModel = policyViewModel,
                    )
                }
            }
        }
    }
}
