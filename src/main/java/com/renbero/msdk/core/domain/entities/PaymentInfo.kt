/*
 * Holds the merchant's payment parameters and turns them into one canonical text used for signing.
 * paramsForSignature collects the signed fields into a map, and getParamsForSignature sorts and
 * joins them, then appends any 3-D Secure entries. The optional fields are mutable, so the string
 * reflects whatever values are set when it is built.
 */
package com.renbero.msdk.core.domain.entities

import com.renbero.msdk.core.domain.entities.threeDSecure.ThreeDSecureInfo
import kotlinx.serialization.Serializable

@Serializable
class PaymentInfo(
    val projectId: Int,
    val paymentId: String,
    val paymentAmount: Long,
    val paymentCurrency: String,
    var paymentDescription: String? = null,
    var customerId: String? = null,
    var regionCode: String? = null,
    var token: String? = null,
    var languageCode: String? = null,
    var receiptData: String? = null,
    var threeDSecureInfo: ThreeDSecureInfo? = null,
    var hideSavedWallets: Boolean = false,
    var forcePaymentMethod: String? = null,
    var signature: String? = null
) {
    internal val PROJECT_ID = "project_id"
    internal val PAYMENT_ID = "payment_id"
    internal val PAYMENT_AMOUNT = "payment_amount"
    internal val PAYMENT_DESCRIPTION = "payment_description"
    internal val PAYMENT_CURRENCY = "payment_currency"
    internal val CUSTOMER_ID = "customer_id"
    internal val REGION_CODE = "region_code"
    internal val TOKEN_CODE = "account_token"
    internal val LANGUAGE_CODE = "language_code"
    internal val FORCE_PAYMENT_METHOD_CODE = "force_payment_method"
    internal val HIDE_SAVE_WALLETS_CODE = "hide_saved_wallets"

    /**
     * Project id, amount, currency and the hidden-wallets flag are always present, so the map
     * never has fewer than four keys; the other strings are added only when non-null and
     * non-empty; signature and receiptData are never included.
     */
    internal fun paramsForSignature(): Map<String, Any> {
        val result = HashMap<String, Any>()
        result[PROJECT_ID] = projectId
        if (paymentId.isNotEmpty()) {
            result[PAYMENT_ID] = paymentId
        }
        result[PAYMENT_AMOUNT] = paymentAmount
        paymentDescription?.let { description ->
            if (description.isNotEmpty()) {
                result[PAYMENT_DESCRIPTION] = description
            }
        }
        result[PAYMENT_CURRENCY] = paymentCurrency
        customerId?.let { customerId ->
            if (customerId.isNotEmpty()) {
                result[CUSTOMER_ID] = customerId
            }
        }
        regionCode?.let { regionCode ->
            if (regionCode.isNotEmpty()) {
                result[REGION_CODE] = regionCode
            }
        }
        token?.let { token ->
            if (token.isNotEmpty()) {
                result[TOKEN_CODE] = token
            }
        }
        languageCode?.let { languageCode ->
            if (languageCode.isNotEmpty()) {
                result[LANGUAGE_CODE] = languageCode
            }
        }
        // Unlike the other optional strings, this one is added whenever it is non-null, even when
        // it is empty.
        forcePaymentMethod?.let{
            result[FORCE_PAYMENT_METHOD_CODE] = it
        }
        // The flag is written as 1 or 0, not as true or false.
        result[HIDE_SAVE_WALLETS_CODE] = if (hideSavedWallets) 1 else 0
        return result
    }

    /**
     * Keys are sorted, so with project 10, payment "p1", amount 100 and "USD" the result is
     * "hide_saved_wallets:0;payment_amount:100;payment_currency:USD;payment_id:p1;project_id:10".
     */
    fun getParamsForSignature(): String {
        val params = paramsForSignature()
        val paramNames = ArrayList<String>(params.keys)
        paramNames.sort()
        val builder = StringBuilder()
        for(name in paramNames) {
            builder.append(name)
            builder.append(":")
            builder.append(params[name])
            builder.append(";")
        }


        // The 3-D Secure entries come after all the sorted main keys, are sorted among themselves,
        // and each is written under the same "secure_info" key.
        val threeDSecure = threeDSecureInfo
        threeDSecure?.let {
            val threeDSecureParams = threeDSecure.paramsForSignature
            val threeDSecureParamNames = ArrayList<String>(threeDSecureParams)
            threeDSecureParamNames.sort()
            for(entry in threeDSecureParamNames) {
                builder.append("secure_info")
                builder.append(":")
                builder.append(entry)
                builder.append(";")
            }
        }

        // This removes the trailing ";", and the builder always holds at least the four fixed
        // pairs.
        return builder.substring(0, builder.length - 1)
    }

    companion object {
        /**
         * Builds an instance with only the four required values, leaving every optional field at
         * its default.
         */
        fun create(projectId: Int, paymentId: String, paymentAmount: Long, paymentCurrency: String) = PaymentInfo(
            projectId,
            paymentId,
            paymentAmount,
            paymentCurrency
        )
    }
}
