package com.renbero.msdk.core.domain.entities.threeDSecure

enum class ThreeDSecurePageType {
    THREE_DS_1,
    THREE_DS_2_FRICTIONLESS,
    THREE_DS_2_CHALLENGE,
}

/**
 * The issuer's page to show in the web view: [content] is loaded with [loadUrl] as its base.
 */
class ThreeDSecurePage(val type: ThreeDSecurePageType, val loadUrl: String?, val content: String?)
