package com.renbero.msdk.ui.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows the text through [mask]: each '#' takes the next character, other mask characters are
 * put in between, e.g. "##-##-####" shows "12051990" as "12-05-1990" and "120" as "12-0".
 * Characters beyond the mask are appended as they are.
 */
class MaskVisualTransformation(private val mask: String) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val out = StringBuilder()
        // The place of each original character in the shown text.
        val positions = mutableListOf<Int>()
        text.text.forEach { char ->
            while (out.length < mask.length && mask[out.length] != '#') out.append(mask[out.length])
            positions += out.length
            out.append(char)
        }
        return TransformedText(AnnotatedString(out.toString()), object : OffsetMapping {
            override fun originalToTransformed(offset: Int) = positions.getOrElse(offset) { out.length }
            override fun transformedToOriginal(offset: Int) = positions.count { it < offset }
        })
    }
}
