package com.renbero.msdk.core.validators

/**
 * A check of one text value.
 */
fun interface Validator {
    fun isValid(value: String): Boolean
}

/**
 * The validators a customer field can name in its "validator"; an unknown name checks nothing.
 */
val namedValidators: Map<String, Validator> = mapOf(
    "Email" to Validator { it.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) },
    "MobilePhone" to Validator { it.matches(Regex("\\+?[0-9 ()-]{6,20}")) },
    "String255" to Validator { it.length <= 255 },
)
