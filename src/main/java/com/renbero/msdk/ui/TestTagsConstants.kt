/*
 * Holds string constants that UI tests use as tags to find screen elements. Most values equal
 * their own constant names, so a tag seen in a test maps straight back to its constant. Prefix
 * constants end in an underscore and postfix constants start with one, so joining a prefix, a base
 * name and a postfix gives one underscore-separated tag. The object keeps no state, and its
 * members need no call order.
 */
package com.renbero.msdk.ui

/**
 * Contains test tag constants for UI tests.
 */
object TestTagsConstants {

    const val PAN_TEXT_FIELD = "PAN_TEXT_FIELD"
    const val EXPIRY_TEXT_FIELD = "EXPIRY_TEXT_FIELD"
    const val CVV_TEXT_FIELD = "CVV_TEXT_FIELD"
    const val CARDHOLDER_TEXT_FIELD = "CARDHOLDER_TEXT_FIELD"

    const val PAY_BUTTON = "PAY_BUTTON"
    const val CVV_INFO_BUTTON = "CVV_INFO_BUTTON"
    const val CARD_SCANNING_BUTTON = "CARD_SCANNING_BUTTON"
    const val LANGUAGE_ICON = "LANGUAGE_ICON"
    const val PAYMENT_DETAILS_BUTTON = "PAYMENT_DETAILS_BUTTON"
    const val DELETE_CARD_BUTTON = "DELETE_CARD_BUTTON"

    const val TRY_AGAIN_BUTTON = "TRY_AGAIN_BUTTON"


    /**
     * A prefix goes in front of a base tag. For example, PREFIX_GOOGLE_PAY + PAY_BUTTON gives
     * "GOOGLE_PAY_PAY_BUTTON", which stays distinct from GOOGLE_PAY_BUTTON.
     */
    const val PREFIX_GOOGLE_PAY = "GOOGLE_PAY_"
    const val GOOGLE_PAY_BUTTON = "GOOGLE_PAY_BUTTON"

    const val PREFIX_NEW_CARD = "NEW_CARD_"

    const val PREFIX_APS = "APS_"

    const val PREFIX_SAVE_CARD = "SAVE_CARD_"
    /**
     * Starts with an underscore, so a base name such as NAME plus this gives "NAME_CUSTOMER_FIELD"
     * without a double or missing separator.
     */
    const val POSTFIX_CUSTOMER_FIELD = "_CUSTOMER_FIELD"
    const val SAVE_BUTTON = "SAVE_BUTTON"

    private const val POSTFIX_BUTTON = "_BUTTON"
    private const val POSTFIX_TEXT_FIELD = "_TEXT_FIELD"
    /**
     * These suffixes name the part of a composite element: one base plus POSTFIX_LABEL or
     * POSTFIX_VALUE keeps the label and value texts apart.
     */
    const val POSTFIX_ICON = "_ICON"
    const val POSTFIX_TEXT = "_TEXT"
    const val POSTFIX_VALUE = "_VALUE"
    const val POSTFIX_LABEL = "_LABEL"
    const val POSTFIX_LINK = "_LINK"

    /**
     * Appending one of these suffixes to a shared base gives a separate tag for each variant of
     * the same element.
     */
    const val POSTFIX_DEFAULT = "_DEFAULT"
    const val POSTFIX_LOCAL = "_LOCAL"
    const val POSTFIX_REMOTE = "_REMOTE"

    private const val POSTFIX_EXPRESS = "_EXPRESS"
    private const val POSTFIX_REGULAR = "_REGULAR"

    /**
     * Unlike most entries, these values differ from their constant names, so tests should refer to
     * the constants rather than retyping the names as literals.
     */
    const val LIGHT_THEME = "LIGHT"
    const val DARK_THEME = "DARK"

    const val LOGO_IMAGE = "LOGO_IMAGE"

    const val LOADING_TITLE_TEXT = "LOADING_TITLE_TEXT"

    const val LOADING_SUB_TITLE_TEXT = "LOADING_SUB_TITLE_TEXT"

    const val PAYMENT_DETAILS_LABEL_TEXT = "PAYMENT_DETAILS_LABEL_TEXT"

    const val PAYMENT_ID_LABEL_TEXT = "PAYMENT_ID_LABEL_TEXT"

    const val PAYMENT_ID_VALUE_TEXT = "PAYMENT_ID_VALUE_TEXT"

    const val ADDRESS_LABEL_TEXT = "ADDRESS_LABEL_TEXT"

    const val ADDRESS_VALUE_TEXT = "ADDRESS_VALUE_TEXT"

    const val PAYMENT_DESCRIPTION_LABEL_TEXT = "PAYMENT_DESCRIPTION_LABEL_TEXT"

    const val PAYMENT_DESCRIPTION_VALUE_TEXT = "PAYMENT_DESCRIPTION_VALUE_TEXT"

    const val CLOSE_BUTTON = "CLOSE_BUTTON"

    const val CONFIRMATION_BUTTON = "CONFIRMATION_BUTTON"

    const val PROCEED_BUTTON = "PROCEED_BUTTON"

    const val SCREEN_TITLE_TEXT = "SCREEN_TITLE_TEXT"

    const val SCREEN_CLOSE_BUTTON = "SCREEN_CLOSE_BUTTON"

    /**
     * Payment method screen.
     */
    const val PAYMENT_METHOD_ITEM_SECTION = "PAYMENT_METHOD_ITEM_SECTION"

    const val PAYMENT_METHOD_ITEM_TITLE_TEXT = "PAYMENT_METHOD_ITEM_TITLE_TEXT"


    const val SCREEN_BACK_BUTTON = "SCREEN_BACK_BUTTON"

    const val APS_PAYMENT_DISCLAIMER_TEXT = "APS_PAYMENT_DISCLAIMER_TEXT"

    const val ADDITIONAL_DATA_DISCLAIMER_TEXT = "ADDITIONAL_DATA_DISCLAIMER_TEXT"

    /**
     * The express and regular labels have separate full tags, so a test can tell which one
     * appears.
     */
    const val RECURRING_AGREEMENTS_EXPRESS_LABEL_TEXT = "RECURRING_AGREEMENTS_EXPRESS_LABEL_TEXT"

    const val RECURRING_AGREEMENTS_REGULAR_LABEL_TEXT = "RECURRING_AGREEMENTS_REGULAR_LABEL_TEXT"


    /**
     * Payment button.
     */

    const val BUTTON_LABEL_TEXT = "BUTTON_LABEL_TEXT"

    /**
     * The label, currency and amount texts of the button each have their own tag, so a test can
     * check each one separately.
     */
    const val BUTTON_CURRENCY_TEXT = "BUTTON_CURRENCY_TEXT"

    const val BUTTON_AMOUNT_TEXT = "BUTTON_AMOUNT_TEXT"

    const val LANGUAGE_VALUE_TEXT = "LANGUAGE_VALUE_TEXT"

    const val COINS_VALUE_TEXT = "COINS_VALUE_TEXT"

    const val CURRENCY_VALUE_TEXT = "CURRENCY_VALUE_TEXT"

    /**
     * Distinct from CANCEL_PAYMENT_BUTTON and CLOSE_BUTTON, so a test can match each close control
     * separately.
     */
    const val FREE_SPACE_CLOSE_PAYMENT_BUTTON = "FREE_SPACE_CLOSE_PAYMENT_BUTTON"

    const val CANCEL_PAYMENT_BUTTON = "CANCEL_PAYMENT_BUTTON"

    const val DONE_BUTTON = "DONE_BUTTON"

    const val AUTHORIZE_BUTTON = "AUTHORIZE_BUTTON"

    const val FOOTER_IMAGE = "FOOTER_IMAGE"

    const val FOOTER_LABEL_TEXT = "FOOTER_LABEL_TEXT"
}
