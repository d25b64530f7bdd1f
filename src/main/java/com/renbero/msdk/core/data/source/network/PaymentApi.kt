package com.renbero.msdk.core.data.source.network

import java.io.IOException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Posts JSON to the payment server and reads its JSON answer; blocking, so call it off the main
 * thread. An HTTP error or an answer with "status": "error" throws [IOException].
 */
internal class PaymentApi(private val baseUrl: String) {
    private val client = OkHttpClient()

    fun post(path: String, body: JsonObject): JsonObject {
        val request = Request.Builder()
            .url(baseUrl.trimEnd('/') + path)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} $text".trim())
            val answer = json.parseToJsonElement(text).jsonObject
            if (answer.string("status") == "error") throw IOException(answer.string("message") ?: text)
            return answer
        }
    }

    companion object {
        val json = Json { ignoreUnknownKeys = true; encodeDefaults = false; explicitNulls = false }
    }
}
