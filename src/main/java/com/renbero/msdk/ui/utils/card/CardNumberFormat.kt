package com.renbero.msdk.ui.utils.card

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import com.renbero.msdk.ui.utils.MaskVisualTransformation

/** 4-6-5 digit groups. */
fun formatAmex(text: AnnotatedString): TransformedText = MaskVisualTransformation("#### ###### #####").filter(text)

/** 4-6-4 digit groups. */
fun formatDinersClub(text: AnnotatedString): TransformedText = MaskVisualTransformation("#### ###### ####").filter(text)

/** Groups of 4 digits. */
fun formatOtherCardNumbers(text: AnnotatedString): TransformedText =
    MaskVisualTransformation("#### #### #### #### ###").filter(text)
