/*
 * Draws one payment method as a rounded card: a header row with a title and a logo, and a body
 * that opens only while this method is the payments view model's current method. Selection is not
 * held locally. The item collects the shared model state and compares indexes, so tapping one
 * header collapses any other item that reads the same model. The logo is either loaded from a URL
 * through Coil or resolved from a local drawable by method type, card type and theme. The given
 * fallback painter is used when no drawable matches. A preview renders a card-pay item with ten
 * placeholder rows.
 */
package com.renbero.msdk.ui.presentation.main.screens.paymentMethods.method.expandable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.renbero.msdk.core.domain.entities.init.PaymentMethod
import com.renbero.msdk.ui.R
import com.renbero.msdk.ui.localPaymentMethodsViewModel
import com.renbero.msdk.ui.presentation.main.screens.paymentMethods.models.UIPaymentMethod
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.theme.interFamily
import com.renbero.msdk.ui.utils.extensions.paymentMethodLogoId

/**
 * By default the logo is treated as local only when both logoUrl and paymentMethod.iconUrl are
 * null or empty; callers may override this. The content lambda fills the expandable body and runs
 * inside a Column.
 */
@Composable
fun ExpandablePaymentMethodItem(
    method: UIPaymentMethod,
    isOnlyOneMethodOnScreen: Boolean = false,
    fallbackIcon: Painter? = null,
    iconColor: ColorFilter? = null,
    isLocalResourceIcon: Boolean = (method.logoUrl.isNullOrEmpty() && method.paymentMethod.iconUrl.isNullOrEmpty()),
    content: @Composable ColumnScope.() -> Unit
) {
    val model = localPaymentMethodsViewModel.current
    // Collecting the state makes the item recompose on every model change, so isSelected and the
    // click handler read the latest currentMethod.
    val state = model.state.collectAsState().value
    // With no title and no fallback icon the whole header is skipped, so the item offers no tap
    // target and opens only when selected from elsewhere.
    val topContentIsEmpty = method.title.isEmpty() && fallbackIcon == null
    // Identity is by index rather than by object, so two items sharing an index would expand and
    // collapse together.
    val isSelected = state.currentMethod?.index == method.index
    val darkTheme = SDKTheme.colors.isDarkTheme

    // These strings are read here because the semantics block below is not composable and cannot
    // call stringResource.
    val sectionRoleContentDescription = stringResource(id = R.string.section_role_content_description)
    val expandedStateContentDescription = stringResource(id = R.string.expanded_state_content_description)
    val collapsedStateContentDescription = stringResource(id = R.string.collapsed_state_content_description)

    val context = LocalContext.current
    // Recomputed only when the method or the theme changes. Saved cards look up the logo by their
    // own card type (empty string if unknown); other methods use the payment method code.
    val localPaymentMethodResourceIcon = remember(method, darkTheme) {
        context.paymentMethodLogoId(
            method.paymentMethod.paymentMethodType,
            cardType = if (method is UIPaymentMethod.UISavedCardPayPaymentMethod) method.savedAccount.cardType ?: "" else method.paymentMethod.code,
            darkTheme
        )
    }

    // The when has no else branch, so it compiles only while these four cases cover every
    // UIPaymentMethod. A new subtype needs a branch here.
    val methodTypeKey = when (method) {
        is UIPaymentMethod.UICardPayPaymentMethod -> "NEW_CARD_"
        is UIPaymentMethod.UISavedCardPayPaymentMethod -> "SAVE_CARD_"
        is UIPaymentMethod.UIGooglePayPaymentMethod -> "GOOGLE_PAY_"
        is UIPaymentMethod.UIApsPaymentMethod -> "APS_"
    }

    // Test tag of the icon: method type, theme, icon source and whether the default icon is used
    val themeKey = if (darkTheme) "DARK" else "LIGHT"
    // A zero id means no drawable matched. For example, a saved card in dark theme with a remote
    // icon and id 0 yields SAVE_CARD_DARK_REMOTE_DEFAULT_ICON. A new card in light theme with a
    // local icon and a found id yields NEW_CARD_LIGHT_LOCAL_ICON.
    val sourceKey = if (isLocalResourceIcon) "_LOCAL" else "_REMOTE"
    val fallbackKey = if (localPaymentMethodResourceIcon != 0) "" else "_DEFAULT"
    val testTag = "$methodTypeKey$themeKey$sourceKey${fallbackKey}_ICON"

    // animateContentSize eases the card's height over 400 ms as the body below appears or
    // disappears.
    Box(
        modifier = Modifier
            .background(SDKTheme.colors.container, SDKTheme.shapes.radius20)
            .animateContentSize(
                animationSpec = tween(
                    durationMillis = 400,
                    easing = LinearOutSlowInEasing
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (!topContentIsEmpty) {
                // When this is the only method on screen, the header keeps only its padding. It
                // has no click handler, semantics or section tag, so the item cannot be collapsed
                // by the user.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = if (!isOnlyOneMethodOnScreen) Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                if (state.currentMethod != null && state.currentMethod.index == method.index) {
                                    // Tapping the header of the method that is already current
                                    // clears the selection, which collapses this item.
                                    model.setCurrentMethod(null)
                                } else {
                                    // Any other tap makes this method current, and every item
                                    // comparing indexes against the model closes its own body.
                                    model.setCurrentMethod(method)
                                }
                            }
                        )
                        .padding(20.dp)
                        .semantics(mergeDescendants = false) {
                            contentDescription =
                                sectionRoleContentDescription
                            // Screen readers hear expanded or collapsed from isSelected as it was
                            // at this composition; the state collection above keeps it current.
                            stateDescription = if (isSelected) {
                                expandedStateContentDescription
                            } else {
                                collapsedStateContentDescription
                            }
                        }
                        .testTag("PAYMENT_METHOD_ITEM_SECTION")
                    else Modifier
                        .padding(20.dp)
                ) {
                    // weight(1f) lets the title take all remaining width, which pushes the logo to
                    // the row's end.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .weight(1f)
                    ) {

                        Text(
                            text = method.title,
                            modifier = Modifier.testTag("PAYMENT_METHOD_ITEM_TITLE_TEXT"),
                            fontFamily = interFamily,
                            textAlign = TextAlign.Center,
                            style = SDKTheme.typography.s15Medium,
                        )
                    }
                    if (isLocalResourceIcon.not()) {
                        // logoUrl wins when it is non-empty; otherwise iconUrl is used. The
                        // fallback painter covers both loading (placeholder) and a null request
                        // (fallback).
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(if (method.logoUrl.isNullOrEmpty().not()) method.logoUrl else method.paymentMethod.iconUrl)
                                .crossfade(true)
                                .diskCachePolicy(CachePolicy.ENABLED)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(50.dp, 20.dp)
                                .testTag(testTag),
                            placeholder = fallbackIcon,
                            fallback = fallbackIcon,
                            alignment = Alignment.CenterStart,
                            contentScale = ContentScale.Inside
                        )
                    } else {
                        // In local mode nothing is drawn unless a fallback painter is passed, even
                        // when a drawable id was resolved.
                        fallbackIcon?.let {
                            // Positive ids are drawable resources found for this method and theme.
                            // Anything else falls back to the passed painter.
                            val painter = if (localPaymentMethodResourceIcon > 0) {
                                painterResource(id = localPaymentMethodResourceIcon)
                            } else {
                                fallbackIcon
                            }

                            // iconColor tints only the fallback painter (id 0), so resolved brand
                            // logos keep their own colours.
                            Image(
                                painter = painter,
                                contentDescription = null,
                                modifier = Modifier.testTag(testTag),
                                contentScale = ContentScale.Fit,
                                colorFilter = if (localPaymentMethodResourceIcon == 0) iconColor else null
                            )
                        }
                    }
                }
            }

            // The body is shown only for the current method. Visibility follows the model, not a
            // local flag.
            AnimatedVisibility(
                visible = isSelected,
            ) {
                // Top padding is 10 dp when the header is tappable (several methods). For a sole
                // method it is 5 dp without a header and 0 with one, since the header's own 20 dp
                // already spaces it.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp, bottom = 20.dp)
                        .padding(
                            top = if (!isOnlyOneMethodOnScreen) 10.dp else if (topContentIsEmpty) 5.dp else 0.dp
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = content,
                )
            }
        }
    }

}

@Composable
@Preview
fun ExpandablePaymentMethodItem_Preview() {
    // The preview item reads localPaymentMethodsViewModel like any other item, so its body shows
    // only if that model's current method has this item's index.
    SDKTheme {
        // A Google Pay domain method is wrapped in the card-pay UI type here. The method type key
        // is therefore NEW_CARD_, while the logo lookup uses the Google Pay method's type and
        // code.
        ExpandablePaymentMethodItem(
            method = UIPaymentMethod.UICardPayPaymentMethod(
                paymentMethod = PaymentMethod.createGooglePay(),
                showPayButton = false
            ),
            content = {
                Column() {
                    // Ten text rows, each followed by a 16 dp spacer, make a body tall enough to
                    // show the expand animation.
                    repeat(10) {
                        Column {
                            Text(text = "Test some content")
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                }
            }
        )
    }
}
