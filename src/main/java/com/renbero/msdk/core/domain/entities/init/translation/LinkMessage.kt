package com.renbero.msdk.core.domain.entities.init.translation

/**
 * A translated text whose parts in [links] (shown text to address) open a page.
 */
class LinkMessage(val message: String, val links: Map<String, String>)
