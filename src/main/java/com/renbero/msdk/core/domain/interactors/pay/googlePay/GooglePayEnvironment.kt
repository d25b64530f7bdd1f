/*
 * The two environments a Google Pay payment can run in.
 */
package com.renbero.msdk.core.domain.interactors.pay.googlePay

enum class GooglePayEnvironment {
    TEST,
    PRODUCTION,
}
