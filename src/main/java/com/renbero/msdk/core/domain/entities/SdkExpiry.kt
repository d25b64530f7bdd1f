/*
 * Parses month and two-digit year from a text into nullable Ints, formats them as MM/YY and
 * compares them to the current month.
 */
package com.renbero.msdk.core.domain.entities

import kotlin.math.min
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class SdkExpiry(text: String) {
    internal var _month: Int? = null
    internal var _year: Int? = null

    val month: Int? get() = _month
    val year: Int? get() = _year

    init {
        // Expected input: MM/YY (slash optional)
        val cleanValue = text.replace("/", "")

        // With slashes removed, chars 0-1 are month and 2-3 year, so "1/27" becomes "127", read as
        // month 12 and year 7.
        try {
            _month = cleanValue.substring(0..min(cleanValue.length - 1, 1)).toInt()
        } catch (e: Exception) {
        }

        try {
            // A four-digit year is cut: "12/2027" yields year 20.
            _year = (if (cleanValue.length > 2)
                cleanValue.substring(2..min(cleanValue.length - 1, 3))
            else "").toInt()
        } catch (e: Exception) {
        }
    }

    val stringValue: String
        get() {
            val m = when {
                _month == null -> ""
                // Only the month is zero-padded; a null part leaves its side of the slash empty.
                _month!! < 10 -> "0${_month}"
                else -> _month.toString()
            }
            val y = when {
                _year == null -> ""
                else -> _year.toString()
            }
            return "${m}/${y}"
        }

    val isValid: Boolean
        get() = _month in 1..12 && (_year ?: 0) > 0

    val isMoreThanNow: Boolean
        get() {
            val currentDate = Clock.System.now()
                .toLocalDateTime(TimeZone.currentSystemDefault())
            // Months are counted as year*12+month, null parts as 0; March 2025 and 03/25 both give
            // 24303, so the same month returns true.
            val currentYearMonth = currentDate.year * 12 + currentDate.monthNumber
            // Two-digit year is taken as 20YY
            val expiryYearMonth = ((_year ?: 0) + 2000) * 12 + (_month ?: 0)

            return expiryYearMonth >= currentYearMonth
        }
}
