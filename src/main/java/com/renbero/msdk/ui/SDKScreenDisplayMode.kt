package com.renbero.msdk.ui

/**
 * Allowed display modes for screens which are visible during the payment process.
 */
enum class SDKScreenDisplayMode {
    /**
     * If [HIDE_SUCCESS_FINAL_SCREEN] is set, the final success screen is not shown.
     */
    HIDE_SUCCESS_FINAL_SCREEN,

    /**
     * If [HIDE_DECLINE_FINAL_SCREEN] is set, the final decline screen is not shown.
     */
    HIDE_DECLINE_FINAL_SCREEN,

    /**
     * Default display mode.
     */
    DEFAULT
}
