/*
 * Renders a payment-method chooser with a title, the running app's own icon next to the product
 * name, and the price. Below that come a pill button and a text link, each forwarding a tap to
 * PaymentSelectViewModel: the button for the external payment and the link for in-app purchase.
 * PaymentProductInfo supplies the product strings, while sizes, colors and text styles come from
 * the theme composition locals. A speech-bubble badge, drawn by TooltipBadge with the Shape from
 * rememberTooltipShape, is lifted over the divider above the button. The Drawable extension at the
 * bottom turns the app icon into a Compose bitmap, and a failed lookup leaves a plain placeholder
 * square.
 */
package com.galvano.platform.billing.ui.select

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.billing.ui.select.model.PaymentProductInfo
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * Hosts the whole chooser. alignment only picks the width mode and is compared by equality, so
 * only Alignment.Center gives the fixed-width variant; BottomCenter and any other value stretch to
 * full width.
 */
@Composable
fun PaymentSelectScreen(
    modifier: Modifier = Modifier,
    model: PaymentSelectViewModel = viewModel(),
    alignment: Alignment = Alignment.BottomCenter,
    paymentProductInfo: PaymentProductInfo,
) {
    val dimens = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current
    val languageAdapter = LanguageDataAdapter.GetInstance()

    // The caller's modifier comes first, so any size it sets precedes the width and background
    // added here. Example: Alignment.Center yields caller modifier, then exteralPayment.widthSize,
    // then the payment background; any other value yields fillMaxWidth plus the same background.
    val modifier: Modifier =
        if (alignment == Alignment.Center) {
            modifier.width(dimens.common.exteralPayment.widthSize).background(colors.payment.background)
        } else {
            modifier.fillMaxWidth().background(colors.payment.background)
        }

    Column(
        modifier = modifier,
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val mainTitle =
            languageAdapter.getString("payment_select_method", "결제 방식 선택")

        Box(
            contentAlignment = Alignment.TopStart,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimens.common.exteralPayment.commonPadding,
                        top = dimens.common.exteralPayment.contentPadding,
                        bottom = dimens.common.exteralPayment.contentPadding,
                    ),
        ) {
            Text(
                text = mainTitle,
                style = typography.externalPaymentTitle,
                modifier = Modifier.align(Alignment.CenterStart),
            )
        }

        HorizontalDivider(thickness = 1.dp, color = colors.payment.line)

        val context = LocalContext.current
        // The icon is read once per package name; without remember the drawable would be
        // rasterized into a new bitmap on every recomposition. getApplicationIcon throws when the
        // package is not found, and any exception here becomes null.
        val appIconBitmap =
            remember(context.packageName) {
                try {
                    val drawable = context.packageManager.getApplicationIcon(context.packageName)
                    drawable.toImageBitmap()
                } catch (e: Exception) {
                    null
                }
            }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = dimens.common.exteralPayment.commonPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
        ) {
            // 아이콘
            Box(
                modifier =
                    Modifier
                        .size(dimens.common.exteralPayment.iconSize)
                        .clip(RoundedCornerShape(4.dp)) // 약간 둥근 모서리
                        .background(if (appIconBitmap != null) Color.Transparent else Color(0xFFD9D9D9)),
                contentAlignment = Alignment.Center,
            ) {
                // With a null bitmap the box stays empty and only its fallback background shows,
                // so the row height is set by iconSize either way.
                if (appIconBitmap != null) {
                    Image(
                        bitmap = appIconBitmap,
                        contentDescription = "App Icon",
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }

            // 여백
            Spacer(Modifier.width(dimens.common.exteralPayment.contentPadding))

            // No maxLines is set, so a long product name wraps and makes this row taller.
            Text(
                text = paymentProductInfo.productName,
                style = typography.externalPaymentNamePrice,
            )
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = colors.payment.line,
        )

        Box(
            contentAlignment = Alignment.TopStart,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimens.common.exteralPayment.pricePadding,
                        top = dimens.common.exteralPayment.commonPadding,
                        bottom = dimens.common.exteralPayment.commonPadding,
                    ),
        ) {
            Text(
                text = paymentProductInfo.productPrice,
                style = typography.externalPaymentNamePrice,
            )
        }

        // A Box stacks its children at TopStart, so the divider and the Column below share the
        // same top edge. offset moves the Column up 15 dp without changing its measured size, so
        // the Box keeps the full Column height, its bottom 15 dp stay empty, and the badge at the
        // Column's top is drawn over the price area above.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier =
                Modifier
                    .fillMaxWidth(),
        ) {
            HorizontalDivider(
                thickness = 1.dp,
                color = colors.payment.line,
            )

            // Shifted up so the badge overlaps the divider above
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .offset(y = (-15).dp),
            ) {
                // Aligned to the end with 35 dp end padding; the bubble's tail is centered on the
                // badge's own width, so it points down at the right part of the button.
                TooltipBadge(
                    text = paymentProductInfo.externalBenefitBadge,
                    textStyle = typography.externalPaymentBenefitBadge,
                    color = colors.payment.externalBenefitBadgeBg,
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(end=35.dp),
                )

                Spacer(modifier = Modifier.height(5.5.dp))

                // Modifier order matters: height and horizontal padding come first, so the pill
                // clip, background and click target are all inset by commonPadding and taps in
                // that margin do nothing. RoundedCornerShape clamps each radius to half the
                // smaller side, so 100 dp gives fully round ends for any button height up to 200
                // dp.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(dimens.common.exteralPayment.btnsize)
                            .padding(
                                horizontal = dimens.common.exteralPayment.commonPadding,
                            )
                            .clip(RoundedCornerShape(100.dp))
                            .background(colors.payment.btnExternalBackground)
                            .clickable {
                                // Only forwards the choice; nothing in this composable changes on
                                // tap.
                                model.onGalvanoPaymentSelected()
                            },
                ) {
                    Text(
                        text = languageAdapter.getString("payment_proceed", "결제하러 가기"),
                        style = typography.externalPaymentBtn,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                Spacer(modifier = Modifier.height(dimens.common.exteralPayment.contentPadding))

                Text(
                    text = paymentProductInfo.externalBenefitDescription,
                    style = typography.externalPaymentBenefitDescription,
                    textAlign = TextAlign.Center,
                    modifier =
                        Modifier
                            .fillMaxWidth(),
                )

                Spacer(modifier = Modifier.height(dimens.common.exteralPayment.contentPadding))


                // Both dividers take weight 1f, so they split the width left after the text and
                // its orPadding equally, centering the text. Example: a 300 px row with a 40 px
                // label and 10 px padding on each side leaves 240 px, 120 px per line.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = dimens.common.exteralPayment.commonPadding,
                            ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
                ) {
                    HorizontalDivider(
                        modifier = Modifier.weight(1f),
                        thickness = 1.dp,
                        color = colors.payment.line,
                    )
                    Text(
                        text = languageAdapter.getString("common_or", "또는"),
                        style =
                            typography.externalPaymentOr,
                        modifier = Modifier.padding(horizontal = dimens.common.exteralPayment.orPadding),
                    )
                    HorizontalDivider(
                        modifier = Modifier.weight(1f),
                        thickness = 1.dp,
                        color = colors.payment.line,
                    )
                }

                // clickable wraps the Text together with its contentPadding, so the touch area
                // extends past the glyphs; align centers this wrap-content Column in the parent
                // Column.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier =
                        Modifier
                            .clickable {
                                model.onInAppPaymentSelected()
                            }
                            .align(Alignment.CenterHorizontally)
                ) {
                    Text(
                        text = languageAdapter.getString("payment_purchase_in_app", "인 앱 구매하기"),
                        style = typography.externalPaymentInAppBtn,
                        textAlign = TextAlign.Center,
                        modifier =
                            Modifier
                                .padding(dimens.common.exteralPayment.contentPadding),
                    )
                }

                Spacer(modifier = Modifier.height(dimens.common.exteralPayment.bottomPadding))
            }
        }
    }
}

/**
 * Draws text in a Surface clipped to the bubble shape, so the Surface color fills both the rounded
 * body and the downward tail, and the badge sizes itself to the text plus padding.
 */
@Composable
fun TooltipBadge(
    text: String,
    textStyle: TextStyle,
    color: Color,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = rememberTooltipShape(
            LocalDensity.current,
            cornerRadiusDp = 4.dp,
            tailHeightDp = 7.dp,
            tailWidthDp = 10.dp
        ),
        color = color,
    ) {
        // The bottom padding is 8 dp plus 7 dp because the last 7 dp of the Surface height belong
        // to the tail. That extra must stay equal to tailHeightDp, or the text sits off-center in
        // the body or runs into the tail.
        Text(
            text = text,
            style = textStyle,
            modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 8.dp, bottom = 8.dp +7.dp)
        )
    }
}

/**
 * Returns a Shape whose outline is rebuilt for each size requested; remember keeps one Shape
 * instance for equal arguments across recompositions. The px conversions use the density passed to
 * createOutline, which shadows this parameter, so the density argument here only acts as a
 * remember key.
 */
@Composable
fun rememberTooltipShape(
    density: Density,
    cornerRadiusDp: Dp,
    tailHeightDp: Dp,
    tailWidthDp: Dp
): Shape {
    return remember(density, cornerRadiusDp, tailHeightDp, tailWidthDp) {
        object : Shape {
            override fun createOutline(
                size: Size,
                layoutDirection: LayoutDirection,
                density: Density
            ): Outline {
                // The path assumes the width is at least twice the corner radius and the tail
                // width, and the height at least the tail plus two radii. The 24 dp horizontal and
                // 23 dp vertical padding in TooltipBadge keep the badge above those sizes, 10 dp
                // and 15 dp here.
                val cornerRadiusPx = with(density) { cornerRadiusDp.toPx() }
                val tailHeightPx = with(density) { tailHeightDp.toPx() }
                val tailWidthPx = with(density) { tailWidthDp.toPx() }
                val tailHalfWidth = tailWidthPx / 2f

                // The body ends one tail height above the bottom, and the strip below holds only
                // the tail. Example at density 1 with an 80×40 px badge: radius 4, tail height 7,
                // tail width 10, so the body bottom is 33 and the tail spans x 35..45 with its tip
                // at (40, 40).
                val tooltipBodyBottom = size.height - tailHeightPx

                // The path runs clockwise. Each arcTo with forceMoveTo false first draws a
                // straight line from the current point to the arc start, so corners and edges form
                // one connected outline.
                val path =
                    Path().apply {
                        moveTo(cornerRadiusPx, 0f) // 왼쪽 상단 시작
                        lineTo(size.width - cornerRadiusPx, 0f) // 상단 직선

                        // Top-right corner: within the 2r square in that corner, start at 270
                        // degrees, the top of the oval, and sweep 90 to its right edge.
                        arcTo(
                            Rect(
                                size.width - cornerRadiusPx * 2,
                                0f,
                                size.width,
                                cornerRadiusPx * 2
                            ),
                            270f,
                            90f,
                            false
                        )
                        lineTo(size.width, tooltipBodyBottom - cornerRadiusPx)

                        // Bottom-right corner of the body, from 0 to 90 degrees, ending at (width
                        // - r, bodyBottom).
                        arcTo(
                            Rect(
                                size.width - cornerRadiusPx * 2,
                                tooltipBodyBottom - cornerRadiusPx * 2,
                                size.width,
                                tooltipBodyBottom
                            ),
                            0f,
                            90f,
                            false
                        )
                        // Tail: go along the body bottom to half the tail width right of center,
                        // down to the tip at full height, then back up half the width left of
                        // center. With the example values that gives (45, 33), (40, 40), (35, 33).
                        lineTo(size.width / 2 + tailHalfWidth, tooltipBodyBottom)

                        lineTo(size.width / 2, size.height)

                        lineTo(size.width / 2 - tailHalfWidth, tooltipBodyBottom)

                        lineTo(cornerRadiusPx, tooltipBodyBottom)

                        // Bottom-left corner, sweeping from 90 to 180 degrees up to the left edge.
                        arcTo(
                            Rect(
                                0f,
                                tooltipBodyBottom - cornerRadiusPx * 2,
                                cornerRadiusPx * 2,
                                tooltipBodyBottom
                            ),
                            90f,
                            90f,
                            false
                        )
                        lineTo(0f, cornerRadiusPx)

                        // The top-left arc ends at (r, 0), the path's start point, so close() adds
                        // no visible segment.
                        arcTo(Rect(0f, 0f, cornerRadiusPx * 2, cornerRadiusPx * 2), 180f, 90f, false)
                        close()
                    }
                return Outline.Generic(path)
            }
        }
    }
}

/**
 * Rasterizes a Drawable into an ARGB_8888 bitmap. A Drawable without an intrinsic size reports -1,
 * which falls back to 100 px per side. For example, a 192×192 icon gives a 192 px square, while a
 * ColorDrawable gives 100×100.
 */
fun Drawable.toImageBitmap(): ImageBitmap {
    val bitmap = Bitmap.createBitmap(
        intrinsicWidth.takeIf { it > 0 } ?: 100, // 기본 크기 지정 (필요시 조절)
        intrinsicHeight.takeIf { it > 0 } ?: 100,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // A Drawable paints into its bounds, so they must be set before draw; matching the canvas
    // makes it fill the whole bitmap, scaling if needed.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap.asImageBitmap()
}
