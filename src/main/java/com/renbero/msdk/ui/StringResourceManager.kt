package com.renbero.msdk.ui

import android.content.Context
import com.renbero.msdk.core.domain.entities.init.translation.LinkMessage

/**
 * Finds the text of a string key: the server's translations first, then the app's string resource
 * of that name.
 */
class StringResourceManager(private val context: Context?) {
    var translations: Map<String, String> = mapOf()

    fun getString(key: String): String? = translations[key] ?: context?.let { ctx ->
        val id = ctx.resources.getIdentifier(key, "string", ctx.packageName)
        if (id != 0) ctx.getString(id) else null
    }

    /**
     * The text of [key] with its `<a href="address">shown text</a>` parts turned into links.
     */
    fun getLinkMessageByKey(key: String): LinkMessage? = getString(key)?.let { text ->
        val anchor = Regex("<a href=\"([^\"]*)\">(.*?)</a>")
        val links = anchor.findAll(text).associate { it.groupValues[2] to it.groupValues[1] }
        LinkMessage(anchor.replace(text) { it.groupValues[2] }, links)
    }
}
