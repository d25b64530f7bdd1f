package com.renbero.msdk.core.domain.entities.customer.account

import kotlinx.serialization.Serializable

/**
 * Represents a saved customer account.
 *
 * @property id The account ID.
 * @property number Optional card number.
 * @property type Optional account type.
 * @property cardHolder Optional card holder name.
 * @property expiryMonth Optional expiry month.
 * @property expiryYear Optional expiry year.
 */
@Serializable
open class Account(
	val id: Long = 0,
	val number: String? = null,
	val type: String? = null,
	val cardHolder: String? = null,
	val expiryMonth: String? = null,
	val expiryYear: String? = null
) {
	/**
	 * Each call to default() returns a new Account with id 0 and every other field null. Java
	 * callers reach it as Account.Factory.default().
	 */
	companion object Factory {
		/**
		 * Creates a default empty account.
		 *
		 * @return A default Account instance.
		 */
		fun default(): Account = Account()
	}
}
