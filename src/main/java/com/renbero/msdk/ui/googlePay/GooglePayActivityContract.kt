package com.renbero.msdk.ui.googlePay

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.renbero.msdk.core.domain.interactors.pay.googlePay.GooglePayEnvironment
import java.io.Serializable

/**
 * Opens [GooglePayActivity] for one payment; its [Result] holds the Google Pay token or the error
 * message, or neither when the sheet was closed.
 */
class GooglePayActivityContract :
    ActivityResultContract<GooglePayActivityContract.Config, GooglePayActivityContract.Result>() {

    /** [amount] in minor units (cents) of [currency]; [cardTypes] limit the card networks offered. */
    data class Config(
        val merchantId: String,
        val merchantName: String,
        val environment: GooglePayEnvironment,
        val amount: Long,
        val currency: String,
        val cardTypes: ArrayList<String>,
    ) : Serializable

    data class Result(val errorMessage: String?, val token: String?)

    override fun createIntent(context: Context, input: Config): Intent =
        Intent(context, GooglePayActivity::class.java).putExtra(EXTRA_CONFIG, input)

    override fun parseResult(resultCode: Int, intent: Intent?) =
        Result(intent?.getStringExtra(EXTRA_ERROR_MESSAGE), intent?.getStringExtra(EXTRA_TOKEN))

    internal companion object {
        const val EXTRA_CONFIG = "config"
        const val EXTRA_ERROR_MESSAGE = "error_message"
        const val EXTRA_TOKEN = "token"
    }
}
