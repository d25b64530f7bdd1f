package com.renbero.msdk.ui.utils.extensions

import java.math.BigDecimal

/** An amount in minor units as major units with two decimals: 1000 gives "10.00". */
fun Long.amountToCoins(): String = BigDecimal.valueOf(this, 2).toPlainString()
