/*
 * Builds Google Pay API request JSON (version 2.0) offering only the card payment method. Both
 * public methods start from getBaseRequest and add newly built card-method objects. The payment
 * data request also carries a tokenization specification for a fixed gateway, the transaction
 * totals and the merchant details. Only merchantInfo is built once per instance; the rest is
 * rebuilt on every call, so the calls can come in any order.
 */
package com.renbero.msdk.core.googlePay

import java.math.BigDecimal
import java.math.RoundingMode

import org.json.JSONArray
import org.json.JSONObject

class GooglePayHelper(
    private val merchantId: String,
    private val merchantName: String,
    private val gatewayMerchantId: String = GATEWAY_NAME,
    private val countryCode: String? = null,
    private val allowedCardNetworks: ArrayList<String>? = null
) {

    /**
     * Built once at construction and placed into every payment data request from this instance.
     */
    private val merchantInfo: JSONObject =
        JSONObject().put(NAME, merchantName).put(MERCHANT_ID_CAPTION, merchantId)

    /**
     * Availability check: this card method has auth methods and networks but no
     * tokenizationSpecification, transaction or merchant data.
     */
    fun createReadyToPayRequest(): JSONObject {
        return getBaseRequest().put(
            ALLOWED_PAYMENT_METHODS,
            JSONArray().put(getCardPaymentMethods())
        )
    }

    fun createPaymentDataRequest(
        price: BigDecimal,
        currencyCode: String,
    ): JSONObject {
        return getBaseRequest()
            .put(ALLOWED_PAYMENT_METHODS, JSONArray().put(getCardPaymentMethod()))
            .put(TRANSACTION_INFO, getTransactionInfo(price, currencyCode))
            .put(MERCHANT_INFO, merchantInfo)
    }

    private fun getTransactionInfo(price: BigDecimal, currencyCode: String): JSONObject {
        // HALF_EVEN scaling to two places: 5 becomes "5.00", 10.005 becomes "10.00" and 10.015
        // becomes "10.02".
        val transactionInfo =
            JSONObject().put(TOTAL_PRICE, price.setScale(2, RoundingMode.HALF_EVEN).toString())
                .put(TOTAL_PRICE_STATUS, PRICE_STATUS)
                .put(CURRENCY_CODE, currencyCode)
        // The countryCode key is left out entirely when the value is null or empty, not sent
        // blank.
        if (!countryCode.isNullOrEmpty()) {
            transactionInfo.put(COUNTRY_CODE, countryCode)
        }
        return transactionInfo
    }

    /**
     * Starts from a newly built card method, so adding the tokenization key never changes the
     * object used by the ready-to-pay request.
     */
    private fun getCardPaymentMethod(): JSONObject {
        return getCardPaymentMethods()
            .put(TOKENIZATION_SPECIFICATION, getTokenSpecification())
    }

    private fun getCardPaymentMethods(): JSONObject {
        return JSONObject().put(TYPE, CARD).put(
            PARAMETERS, JSONObject().put(ALLOWED_AUTH_METHODS, getAllowedCardAuthMethods())
                .put(ALLOWED_CARD_NETWORKS, getAllowedCardNetworks())
        )
    }

    private fun getAllowedCardAuthMethods(): JSONArray {
        return JSONArray()
            .put(PAN_ONLY)
            .put(CRYPTOGRAM_3DS)
    }

    private fun getAllowedCardNetworks(): JSONArray {
        val networks = JSONArray()
        // A null or empty list falls back to all six default networks.
        if (allowedCardNetworks.isNullOrEmpty()) {
            for (network in DEFAULT_ALLOWED_CARD_NETWORKS) {
                networks.put(network)
            }
        } else {
            // Input is uppercased, order and duplicates are kept, and unknown names are dropped,
            // e.g. ["visa", "Foo", "amex"] gives ["VISA", "AMEX"]. If nothing matches, the result
            // is an empty array, not the defaults.
            allowedCardNetworks.map { it.uppercase() }
                .filter { DEFAULT_ALLOWED_CARD_NETWORKS.contains(it) }.forEach {
                    networks.put(it)
                }
        }
        return networks
    }

    private fun getTokenSpecification(): JSONObject {
        // The gateway parameter is always the constant name; only gatewayMerchantId varies per
        // instance, and it defaults to that same constant.
        return JSONObject().put(TYPE, GATEWAY_TYPE).put(
            PARAMETERS, JSONObject().put(GATEWAY, GATEWAY_NAME)
                .put(GATEWAY_MERCHANT_ID, gatewayMerchantId)
        )
    }

    private fun getBaseRequest(): JSONObject {
        return JSONObject().put(REQUEST_API_VERSION, API_VERSION).put(
            REQUEST_API_VERSION_MINOR,
            API_VERSION_MINOR
        )
    }

    companion object {
        /**
         * Also acts as the whitelist for caller-supplied networks, so a network missing here can
         * never be requested.
         */
        private val DEFAULT_ALLOWED_CARD_NETWORKS = arrayListOf(
            "VISA",
            "MASTERCARD",
            "DISCOVER",
            "AMEX",
            "INTERAC",
            "JCB"
        )

        private const val API_VERSION = 2
        private const val API_VERSION_MINOR = 0

        private const val TYPE = "type"
        private const val PARAMETERS = "parameters"

        private const val CARD = "CARD"
        private const val PAN_ONLY = "PAN_ONLY"
        private const val CRYPTOGRAM_3DS = "CRYPTOGRAM_3DS"

        private const val GATEWAY = "gateway"
        private const val GATEWAY_MERCHANT_ID = "gatewayMerchantId"
        private const val GATEWAY_TYPE = "PAYMENT_GATEWAY"
        private const val GATEWAY_NAME = "ecommpay"

        private const val REQUEST_API_VERSION = "apiVersion"
        private const val REQUEST_API_VERSION_MINOR = "apiVersionMinor"
        private const val ALLOWED_PAYMENT_METHODS = "allowedPaymentMethods"
        private const val TRANSACTION_INFO = "transactionInfo"
        private const val MERCHANT_INFO = "merchantInfo"

        private const val ALLOWED_CARD_NETWORKS = "allowedCardNetworks"
        private const val ALLOWED_AUTH_METHODS = "allowedAuthMethods"
        private const val TOKENIZATION_SPECIFICATION = "tokenizationSpecification"
        private const val TOTAL_PRICE = "totalPrice"
        private const val TOTAL_PRICE_STATUS = "totalPriceStatus"
        private const val PRICE_STATUS = "FINAL"
        private const val CURRENCY_CODE = "currencyCode"
        private const val COUNTRY_CODE = "countryCode"
        private const val NAME = "merchantName"
        private const val MERCHANT_ID_CAPTION = "merchantId"
    }
}
