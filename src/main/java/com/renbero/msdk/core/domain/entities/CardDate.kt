package com.renbero.msdk.core.domain.entities

/**
 * Card expiry as sent to the server: month 1..12 and the full year, e.g. 2030.
 */
class CardDate(val month: Int, val year: Int)
