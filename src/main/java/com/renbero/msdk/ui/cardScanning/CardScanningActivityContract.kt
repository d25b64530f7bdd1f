/*
 * Starts the camera card scanner in a chosen colour and reads back the card number, expiry and
 * holder name it returns. The result code is never checked: each value comes from the returned
 * intent's extras, so a missing intent or a missing extra gives null.
 */
package com.renbero.msdk.ui.cardScanning

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.cardscanner.CardScannerActivity

/** Opens the camera card scanner; a cancelled scan gives a [Result] of nulls. */
class CardScanningActivityContract :
    ActivityResultContract<CardScanningActivityContract.Config, CardScanningActivityContract.Result>() {

    /** [primaryColor]: the scanner screen's colour, as ARGB */
    data class Config(val primaryColor: Int)

    data class Result(val pan: String?, val expiry: String?, val cardHolderName: String?)

    /**
     * Only the colour is passed to the scanner, as an extra under the scanner's own key.
     */
    override fun createIntent(context: Context, input: Config): Intent =
        Intent(context, CardScannerActivity::class.java).putExtra(CardScannerActivity.EXTRA_PRIMARY_COLOR, input.primaryColor)

    override fun parseResult(resultCode: Int, intent: Intent?) = Result(
        intent?.getStringExtra(CardScannerActivity.EXTRA_PAN),
        intent?.getStringExtra(CardScannerActivity.EXTRA_EXPIRY),
        intent?.getStringExtra(CardScannerActivity.EXTRA_CARD_HOLDER_NAME),
    )
}
