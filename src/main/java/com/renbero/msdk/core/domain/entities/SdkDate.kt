/*
 * Parses day, month and year from fixed positions of a date text into nullable Ints, then formats
 * or range-checks them.
 */
package com.renbero.msdk.core.domain.entities

import kotlin.math.min

class SdkDate(text: String) {
    /**
     * Null when its slice is missing or not numeric.
     */
    internal var _date: Int? = null
    internal var _month: Int? = null
    internal var _year: Int? = null

    val date: Int? get() = _date
    val month: Int? get() = _month
    val year: Int? get() = _year

    init {
        // Expected input: DD-MM-YYYY (dashes optional)
        val value = text.replace("-", "")

        // With dashes removed, chars 0-1 are day, 2-3 month, 4-7 year: "12-05-2024" gives 12, 5,
        // 2024; for "5" the month slice throws and month stays null.
        try {
            _date = value.substring(0..min(value.length - 1, 1)).toInt()
        } catch (e: Exception) {
        }

        try {
            _month = value.substring(2..min(value.length - 1, 3)).toInt()
        } catch (e: Exception) {
        }

        try {
            // Four or fewer chars give an empty string, whose toInt fails, so year stays null.
            _year = (if (value.length > 4) value.substring(4..min(value.length - 1, 7)) else "").toInt()
        } catch (e: Exception) {
        }
    }

    val stringValue: String
        get() {
            // Day and month are zero-padded below 10, year is not, and null parts leave empty
            // segments.
            val d = when {
                _date == null -> ""
                _date!! < 10 -> {
                    "0" + _date.toString()
                }

                else -> {
                    _date.toString()
                }
            }
            val m = when {
                _month == null -> ""
                _month!! < 10 -> {
                    "0" + _month.toString()
                }

                else -> {
                    _month.toString()
                }
            }
            val y = when {
                _year == null -> ""
                else -> {
                    _year.toString()
                }
            }
            return "${d}-${m}-${y}"
        }

    val isValid: Boolean
        get() = _date in 1..31 && _month in 1..12 && (_year ?: 0) > 0
}
