package com.renbero.msdk.core.domain.entities.completefield

/**
 * A field the server filled in for a finished payment; [name] is also its string key.
 */
class CompleteField(val name: String?, val defaultLabel: String, val value: String?)
