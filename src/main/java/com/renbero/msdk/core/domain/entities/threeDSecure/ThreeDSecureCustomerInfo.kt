/*
 * Serializable 3-D Secure customer data whose internal methods flatten fields into "customer:…"
 * strings for signing. Each method builds a fresh list, so a null nested object adds nothing and
 * repeated calls give equal results.
 */
package com.renbero.msdk.core.domain.entities.threeDSecure

import kotlinx.serialization.Serializable

@Serializable
open class ThreeDSecureCustomerInfo(
    val addressMatch: String? = null,
    val homePhone: String? = null,
    val workPhone: String? = null,
    val billingRegionCode: String? = null,
    val accountInfo: ThreeDSecureAccountInfo? = null,
    val shippingInfo: ThreeDSecureShippingInfo? = null,
    val mpiResultInfo: ThreeDSecureMpiResultInfo? = null
) {
    companion object {
        /**
         * Every field is null, so all three signature methods return empty lists.
         */
        fun default(): ThreeDSecureCustomerInfo {
            return ThreeDSecureCustomerInfo()
        }
    }

    internal fun getParamsForCustomerAccountSignature(): List<String> {
        val result = mutableListOf<String>()
        // Null and empty values are both skipped; addressMatch "Y" adds
        // "customer:address_match:Y".
        addressMatch?.let { if (it.isNotEmpty()) result.add("customer:address_match:$addressMatch") }
        homePhone?.let { if (it.isNotEmpty()) result.add("customer:home_phone:$homePhone") }
        workPhone?.let { if (it.isNotEmpty()) result.add("customer:work_phone:$workPhone") }
        billingRegionCode?.let { if (it.isNotEmpty()) result.add("customer:billing_region_code:$billingRegionCode") }
        // Account entries follow the four scalar ones, each gaining the "customer:account:"
        // prefix.
        accountInfo?.getParamsForSignature()?.forEach { result.add("customer:account:$it") }
        return result
    }

    internal fun getParamsForCustomerShippingSignature(): List<String> {
        val result = mutableListOf<String>()
        shippingInfo?.getParamsForSignature()?.forEach { result.add("customer:shipping:$it") }
        return result
    }

    internal fun getParamsForCustomerMpiResultSignature(): List<String> {
        val result = mutableListOf<String>()
        mpiResultInfo?.getParamsForSignature()?.forEach { result.add("customer:mpi_result:$it") }
        return result
    }
}
