/*
 * Sorts a field name into the group whose list holds it, with CUSTOMER as the catch-all group.
 */
package com.renbero.msdk.core.domain.entities.field

internal enum class FieldTypeObject(val values: List<String>) {
    CUSTOMER(listOf()),
    BILLING(listOf(
        "billing_postal",
        "billing_country",
        "billing_region",
        "billing_city",
        "billing_address",
    )),
    IDENTIFY(listOf(
        "identify_doc_number",
        "identify_doc_type",
        "identify_doc_issue_date",
        "identify_doc_issue_by",
    ));
    companion object {
        fun from(value: String?): FieldTypeObject {
            // The match is exact, so null or any unlisted name, such as "billing_zip", falls
            // through to CUSTOMER, whose list is empty.
            for (v in values()) if (v.values.contains(value)) return v
            return CUSTOMER
        }
    }
}
