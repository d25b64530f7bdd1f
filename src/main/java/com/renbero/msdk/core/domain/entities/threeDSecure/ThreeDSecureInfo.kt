/*
 * Collects the 3-D Secure entries that go into the payment signature. Each info class turns its
 * set fields into "name:value" strings through signatureParams, and ThreeDSecureInfo joins the
 * account, shipping and MPI result lists in that order. Null or empty values are dropped, so the
 * signed list holds only what was given.
 */
package com.renbero.msdk.core.domain.entities.threeDSecure

import kotlinx.serialization.Serializable

/**
 * 3-D Secure data the merchant adds to the payment; each entry also goes into the signature.
 */
@Serializable
class ThreeDSecureInfo(
    val customerInfo: ThreeDSecureCustomerInfo? = null,
) {
    /**
     * Recomputed on every read; with no customerInfo it is an empty list.
     */
    val paramsForSignature: List<String>
        get() = customerInfo?.let {
            it.getParamsForCustomerAccountSignature() + it.getParamsForCustomerShippingSignature() +
                it.getParamsForCustomerMpiResultSignature()
        } ?: listOf()
}

/**
 * Gives "name:value" for each non-empty value, in the order of [values].
 */
internal fun signatureParams(vararg values: Pair<String, String?>): List<String> =
    values.filter { !it.second.isNullOrEmpty() }.map { "${it.first}:${it.second}" }

@Serializable
class ThreeDSecureAccountInfo(
    val additional: String? = null,
    val ageIndicator: String? = null,
) {
    /**
     * E.g. additional "x" with no age indicator gives ["additional:x"].
     */
    fun getParamsForSignature(): List<String> =
        signatureParams("additional" to additional, "age_indicator" to ageIndicator)
}

@Serializable
class ThreeDSecureShippingInfo(
    val type: String? = null,
    val address: String? = null,
) {
    fun getParamsForSignature(): List<String> =
        signatureParams("type" to type, "address" to address)
}

@Serializable
class ThreeDSecureMpiResultInfo(
    val acsOperationId: String? = null,
    val authenticationFlow: String? = null,
) {
    /**
     * Keys are written in snake_case, e.g. acs_operation_id, regardless of the property names.
     */
    fun getParamsForSignature(): List<String> =
        signatureParams("acs_operation_id" to acsOperationId, "authentication_flow" to authenticationFlow)
}
