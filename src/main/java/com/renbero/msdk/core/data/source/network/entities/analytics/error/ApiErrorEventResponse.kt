/*
 * Serializable response type for the error analytics event, with no fields beyond those it
 * inherits from ApiBaseResponse.
 */
package com.renbero.msdk.core.data.source.network.entities.analytics.error

import com.renbero.msdk.core.data.source.network.entities.base.ApiBaseResponse
import kotlinx.serialization.Serializable

@Serializable
class ApiErrorEventResponse : ApiBaseResponse()
