// Stands in for the camera card scanner (a device): it "scans" the card a test put in front of the
// camera ([CardScannerActivity.scannedCard]) and returns it, or cancels when there is none.
package com.cardscanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class CardScannerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val card = scannedCard
        if (card == null) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(
                RESULT_OK,
                Intent().putExtra(EXTRA_PAN, card.pan).putExtra(EXTRA_EXPIRY, card.expiry)
                    .putExtra(EXTRA_CARD_HOLDER_NAME, card.cardHolderName)
            )
        }
        finish()
    }

    class Card(val pan: String?, val expiry: String?, val cardHolderName: String?)

    companion object {
        /** An Int ARGB colour for the scanner's screen */
        const val EXTRA_PRIMARY_COLOR = "primary_color"
        const val EXTRA_PAN = "pan"
        const val EXTRA_EXPIRY = "expiry"
        const val EXTRA_CARD_HOLDER_NAME = "card_holder_name"

        /** Test-facing: the card in front of the camera; null (the default) cancels the scan. */
        @Volatile var scannedCard: Card? = null
    }
}
