package com.renbero.msdk.core.validators.custom

import com.renbero.msdk.core.validators.Validator

/**
 * A card number of 13 to 19 digits (spaces ignored) that passes the Luhn check.
 */
class PanValidator : Validator {
    override fun isValid(value: String): Boolean {
        val digits = value.replace(" ", "")
        if (digits.length !in 13..19 || !digits.all { it.isDigit() }) return false
        // From the right, every second digit is doubled, and 9 taken off when that passes 9.
        val sum = digits.reversed().mapIndexed { index, char ->
            val digit = char.digitToInt() * (index % 2 + 1)
            if (digit > 9) digit - 9 else digit
        }.sum()
        return sum % 10 == 0
    }
}
