/*
 * Result strings handed to JavaScript when an eSIM download settles.
 */
package com.raltarex

enum class EuiccStatus(val value: String) {
    SUCCESS("success"),
    FAIL("fail"),
    UNKNOWN("unknown")
}
