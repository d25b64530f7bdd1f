/*
 * String codes the eSIM plugin sends back to Flutter as download outcomes.
 */
package com.raltarex.esim_plugin

enum class EuiccStatus (val value: String){
    success("success"),
    unavailable("unavailable"),
    failIntent("failIntent"),
    failResolve("failResolve"),
    fail("fail"),
    unknown("unknown");
}
