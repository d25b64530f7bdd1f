/*
 * Renders a card-number input row: a text field that accepts digits only, with an optional scan
 * button beside it. On each composition the font is shrunk until initialValue fits the measured
 * width. The visual transformation looks up the card type from the typed digits and stores it in
 * cardState. That stored type then sets the field's maximum length, the grouping mask and the
 * trailing logo. The field is valid only when both PanValidator and the text field's own check
 * pass. The error flag is raised through the validator-message callback and cleared only by valid
 * input.
 */
package com.renbero.msdk.ui.views.card.panField

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphIntrinsics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

import com.renbero.msdk.core.domain.entities.init.PaymentMethod
import com.renbero.msdk.core.domain.entities.init.PaymentMethodCard
import com.renbero.msdk.core.domain.entities.init.PaymentMethodType
import com.renbero.msdk.core.validators.custom.PanValidator
import com.renbero.msdk.ui.cardScanning.CardScanningActivityContract
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.card.formatAmex
import com.renbero.msdk.ui.utils.card.formatDinersClub
import com.renbero.msdk.ui.utils.card.formatOtherCardNumbers
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.utils.extensions.customColor
import com.renbero.msdk.ui.utils.extensions.paymentMethodLogoId
import com.renbero.msdk.ui.views.card.CardScanningItem
import com.renbero.msdk.ui.views.common.CustomTextField

/**
 * Card-number field. onRequestValidatorMessage returns the message to show and whether the field
 * is in error. onPaymentMethodCardTypeChange receives the detected card code, or null, each time
 * the mask is applied.
 */
@Composable
internal fun PanField(
    modifier: Modifier = Modifier,
    initialValue: String,
    scanningPan: String? = null,
    shape: Shape = SDKTheme.shapes.radius16,
    paymentMethod: PaymentMethod,
    onScanningResult: (CardScanningActivityContract.Result) -> Unit,
    onPaymentMethodCardTypeChange: ((String?) -> Unit)? = null,
    isEditable: Boolean = true,
    isMaskEnabled: Boolean = true,
    testTag: String? = null,
    onValueChanged: (text: String, isValid: Boolean) -> Unit,
    onRequestValidatorMessage: ((text: String) -> Pair<String?, Boolean>?)? = null,
    ) {
    // Remembered so one validator instance serves every recomposition.
    val panValidator = remember { PanValidator() }

    // Card type found by the visual transformation. It is null while the input is empty or matches
    // no type, and also while masking is disabled, since the transformation then never writes it.
    val cardState = remember {
        mutableStateOf<PaymentMethodCard?>(null)
    }

    val options = localPaymentOptions.current

    // True means an empty field cycles through card logos. Tapping any logo flips it.
    val needAnimationState = remember {
        mutableStateOf(true)
    }

    // Raised only by panValidationFunc and cleared only by panValidateFunc.
    val isErrorState = remember {
        mutableStateOf(false)
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {

        BoxWithConstraints(
            modifier = Modifier.weight(1f),
        ) {

            val paddingValue = 16.dp
            val trailingIconSize = 48.dp

            // Width left for text after both side paddings and the trailing icon, e.g. 300dp gives
            // 300 - 32 - 48 = 220dp.
            val contentWidth = maxWidth - 2 * paddingValue - trailingIconSize
            var adjustedFontSize = 16.sp

            // Reads the current adjustedFontSize each call, so re-measuring after a size change
            // picks up the smaller font. It measures the raw initialValue, without the spaces the
            // mask adds.
            @Composable
            fun calculateParagraphIntrinsics(): ParagraphIntrinsics {
                return ParagraphIntrinsics(
                    text = initialValue,
                    style = TextStyle(fontSize = adjustedFontSize),
                    density = LocalDensity.current,
                    fontFamilyResolver = createFontFamilyResolver(LocalContext.current)
                )
            }

            var paragraphIntrinsics = calculateParagraphIntrinsics()

            // Shrink the font until the initial value fits into the available width
            with(LocalDensity.current) {
                // Each pass cuts the size by 10%, e.g. 16sp, then 14.4sp, then 12.96sp, until the
                // text is no wider than contentWidth.
                while (paragraphIntrinsics.maxIntrinsicWidth > contentWidth.toPx()) {
                    adjustedFontSize *= 0.9
                    paragraphIntrinsics = calculateParagraphIntrinsics()
                }
            }

            val scaledTextStyle = TextStyle(fontSize = adjustedFontSize)

            val isErrorValue = isErrorState.value

            // 19 digits is the limit until a card type is detected.
            val cardMaxLength = cardState.value?.maxLength ?: 19

            // Runs whenever the field applies its transformation. As a side effect it writes
            // cardState and notifies onPaymentMethodCardTypeChange, which changes maxLength and
            // the logo.
            val panFormatFunc = VisualTransformation { initialText: AnnotatedString ->
                if (!isMaskEnabled) {
                    TransformedText(initialText, OffsetMapping.Identity)
                } else {
                    // Spaces are removed so the lookup sees only digits.
                    val numberInput = initialText.text.replace(" ", "")

                    val cardData = if (numberInput.isNotEmpty()) {
                        paymentMethod.cardTypesManager?.search(numberInput)
                    } else {
                        null
                    }

                    cardState.value = cardData

                    onPaymentMethodCardTypeChange?.invoke(cardState.value?.code)

                    // Amex and Diners Club get their own grouping. Every other code, and no match
                    // at all, uses the general format.
                    when (cardState.value?.code) {
                        "amex" -> formatAmex(initialText)
                        "diners_club" -> formatDinersClub(initialText)
                        else -> formatOtherCardNumbers(initialText)
                    }
                }
            }

            val cardNumberHint = getStringOverride("title_card_number")

            // Recreated only when the callback changes. A null callback or a null result clears
            // the error and shows no message.
            val panValidationFunc = remember(onRequestValidatorMessage) {
                { text: String ->

                    val messageAndError = onRequestValidatorMessage?.invoke(text)

                    isErrorState.value = messageAndError?.second ?: false

                    messageAndError?.first
                }
            }

            // Only ever clears the error, never sets it, so a shown error stays until the input
            // passes both checks.
            val panValidateFunc = remember {
                { isValid: Boolean ->
                    if (isValid) {
                        isErrorState.value = false
                    }
                }
            }

            // scanningPan is handed in as a pasted value. The same initialValue also serves as the
            // placeholder.
            CustomTextField(
                modifier = modifier,
                pastedValue = scanningPan,
                initialValue = initialValue,
                placeholder = initialValue,
                isError = isErrorValue,
                textStyle = scaledTextStyle,
                singleLine = true,
                shape = shape,
                onValueChanged = { text, isValid ->
                    val isValidValue = panValidator.isValid(text)
                    panValidateFunc(isValidValue && isValid)
                    onValueChanged.invoke(text, isValidValue && isValid)
                },
                onRequestValidatorMessage = panValidationFunc,
                onFilterValueBefore = { text ->
                    text.filter { it.isDigit() }
                },
                visualTransformation = panFormatFunc,
                keyboardType = KeyboardType.Number,
                label = cardNumberHint,
                isEditable = isEditable,
                isRequired = true,
                maxLength = cardMaxLength,
                testTag = testTag, trailingIcon = {

                val isDarkTheme = SDKTheme.colors.isDarkTheme

                val context = LocalContext.current

                val animationCardIndex = remember {
                    // Kept across recompositions so the logo cycle resumes from the last card
                    // shown.
                    mutableStateOf(0)
                }

                if (initialValue.isNotEmpty()) {
                    // Keyed on the detected card code and the theme too, so the logo follows them.
                    val logoId =
                        remember(initialValue, cardState.value?.code, isDarkTheme) {
                            // With no detected type the lookup gets an empty code.
                            paymentMethodLogoId(
                                context,
                                PaymentMethodType.CARD,
                                cardState.value?.code.orEmpty(),
                                isDarkTheme
                            )
                        }

                    // A positive id is a found logo. Otherwise the theme's default card logo is
                    // used.
                    val resource =
                        if (logoId > 0) {
                            logoId
                        } else {
                            SDKTheme.images.defaultCardLogo
                        }

                    // Only the fallback logo (id 0) is tinted with the brand color. Real card
                    // logos keep their own colors.
                    val rightIconColorFilter =
                        if (logoId == 0) {
                            ColorFilter.tint(options.primaryBrandColor.customColor())
                        } else {
                            null
                        }

                    Image(
                        painter =
                            painterResource(
                                id = resource,
                            ),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .padding(5.dp)
                                .size(25.dp)
                                .clickable {
                                    // Toggling here has no visible effect while text is present.
                                    // It only decides which branch the empty field shows next.
                                    needAnimationState.value = !needAnimationState.value
                                },
                        contentScale = ContentScale.Fit,
                        colorFilter = rightIconColorFilter,
                    )
                } else if (paymentMethod.availableCardTypes.isNotEmpty()) {
                    // Empty field with known card types: cycle through their logos, or show the
                    // tinted default logo once a tap has stopped the animation.
                    if (needAnimationState.value) {
                        ChangingCardTypeItems(
                            cardTypes = paymentMethod.availableCardTypes,
                            startIndex = animationCardIndex.value,
                            onCurrentIndexChanged = {
                                animationCardIndex.value = it
                            },
                            onClick = {
                                needAnimationState.value = !needAnimationState.value
                            },
                        )
                    } else {
                        Image(
                            painter =
                                painterResource(
                                    id = SDKTheme.images.defaultCardLogo,
                                ),
                            contentDescription = null,
                            modifier =
                                Modifier
                                    .padding(5.dp)
                                    .size(25.dp)
                                    .clickable {
                                        needAnimationState.value = !needAnimationState.value
                                    },
                            contentScale = ContentScale.Fit,
                            colorFilter = ColorFilter.tint(options.primaryBrandColor.customColor()),
                        )
                    }
                } else {
                    // No card types available: show the tinted default logo.
                    Image(
                        painter =
                            painterResource(
                                id = SDKTheme.images.defaultCardLogo,
                            ),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .padding(5.dp)
                                .size(25.dp)
                                .clickable {
                                    needAnimationState.value = !needAnimationState.value
                                },
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(options.primaryBrandColor.customColor()),
                    )
                }
            })
        }

        // The scan button is hidden when the payment options turn off card scanning. Its result
        // goes straight to onScanningResult.
        if (!options.hideScanningCards) {
            CardScanningItem(modifier = Modifier.padding(start = 8.dp).size(56.dp), onScanningResult = onScanningResult)
        }
    }
}
