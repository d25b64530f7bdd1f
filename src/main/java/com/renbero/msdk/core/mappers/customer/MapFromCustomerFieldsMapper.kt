/*
 * Turns a list of customer field values into a JSON-ready map and skips empty values. Fields that
 * FieldTypeObject classifies as billing or identify go into nested "billing" and "identify"
 * objects without their prefix. All other fields stay top-level under their own name.
 */
package com.renbero.msdk.core.mappers.customer

import com.renbero.msdk.core.domain.entities.customer.CustomerFieldValue
import com.renbero.msdk.core.domain.entities.field.FieldTypeObject
import com.renbero.msdk.core.mappers.Mapper

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class MapFromCustomerFieldsMapper : Mapper {

    @Suppress("UNCHECKED_CAST")
    override fun transform(from: Any): Any =
        transform(from as List<CustomerFieldValue>)

    fun transform(from: List<CustomerFieldValue>): Map<String, JsonElement> {
        val map = mutableMapOf<String, JsonElement>()
        val billingMap = mutableMapOf<String, JsonElement>()
        val identifyMap = mutableMapOf<String, JsonElement>()

        from.filter {
            it.value.isNotEmpty()
        }.forEach { model ->
            when (FieldTypeObject.from(model.name)) {
                FieldTypeObject.BILLING -> {
                    // replace removes every "billing_" occurrence, not only the prefix;
                    // "billing_city" is stored as "city" inside "billing". A later field with the
                    // same key overwrites an earlier one.
                    billingMap[model.name.replace("billing_", "")] = JsonPrimitive(model.value)
                }
                FieldTypeObject.IDENTIFY -> {
                    identifyMap[model.name.replace("identify_", "")] = JsonPrimitive(model.value)
                }
                else -> {
                    map[model.name] = JsonPrimitive(model.value)
                }
            }
        }

        // A nested object is added only when it has entries, and it replaces any plain entry
        // already stored under that key.
        if (billingMap.isNotEmpty()) {
            map["billing"] = JsonObject(billingMap)
        }

        if (identifyMap.isNotEmpty()) {
            map["identify"] = JsonObject(identifyMap)
        }

        return map
    }
}
