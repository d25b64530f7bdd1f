package com.renbero.msdk.ui.navigation

/**
 * The screens: the root graph has Init, Main, Restore and RestoreAps; MainScreen's graph the rest.
 */
sealed class Route(val path: String) {
    object Init : Route("init")
    object Main : Route("main")
    object Restore : Route("restore")
    object RestoreAps : Route("restore_aps")
    object PaymentMethods : Route("payment_methods")
    object Loading : Route("loading")
    object ApsPage : Route("aps_page")
    object CustomerFields : Route("customer_fields")
    object ClarificationFields : Route("clarification_fields")
    object ThreeDSecurePage : Route("three_d_secure_page")
    object SuccessResult : Route("success_result")
    object DeclineResult : Route("decline_result")
}
