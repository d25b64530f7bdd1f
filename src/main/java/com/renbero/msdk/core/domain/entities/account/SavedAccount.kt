package com.renbero.msdk.core.domain.entities.account

import com.renbero.msdk.core.domain.entities.SdkExpiry

/**
 * A card the customer saved earlier, from init's savedAccounts.
 */
class SavedAccount(
    val id: Long,
    val number: String?,
    val cardType: String?,
    val cardHolder: String?,
    val cardExpiry: SdkExpiry?,
)
