package com.renbero.msdk.core.base

/**
 * Why a payment session ended with an error; its name travels back to the caller as "error_code".
 */
enum class ErrorCode {
    PAYMENT_NOT_FOUND,
    SERVER_ERROR,
    UNKNOWN,
}
