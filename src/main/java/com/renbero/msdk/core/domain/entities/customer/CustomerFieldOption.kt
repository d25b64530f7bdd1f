/*
 * One selectable choice of a customer field: its shown label and sent value.
 */
package com.renbero.msdk.core.domain.entities.customer

data class CustomerFieldOption(val label: String, val value: String)
