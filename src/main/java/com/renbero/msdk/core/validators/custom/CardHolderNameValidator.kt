package com.renbero.msdk.core.validators.custom

import com.renbero.msdk.core.validators.Validator

/**
 * A non-blank name of letters, spaces, dots, hyphens and apostrophes.
 */
class CardHolderNameValidator : Validator {
    override fun isValid(value: String): Boolean =
        value.isNotBlank() && value.all { it.isLetter() || it in " .-'" }
}
