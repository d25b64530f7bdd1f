package com.renbero.msdk.core.domain.entities.customer

/**
 * Types of fields as they come from the server.
 *
 * @property value The server's string value of the type.
 */
enum class FieldServerType(val value: String) {
	TEXT("text"),
	TEL("tel"),
	PASSWORD("password"),
	FILE("file"),
	TEXTAREA("textarea"),
	NUMBER("number"),
	SEARCH("search"),
	URL("url"),
	EMAIL("email"),
	DATE("date");

	companion object {
		/**
		 * Gets a FieldServerType from its string value.
		 *
		 * @param type The string value.
		 * @return The corresponding FieldServerType, defaulting to TEXT.
		 */
		fun from(type: String): FieldServerType {
			// Matching is exact and case-sensitive, so "Text" or an empty string falls back to
			// TEXT and an unknown type never throws.
			return values().find { it.value == type } ?: TEXT
		}
	}
}
