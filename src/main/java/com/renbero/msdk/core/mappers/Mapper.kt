/*
 * A general conversion contract from any value to any value.
 */
package com.renbero.msdk.core.mappers

interface Mapper {
    fun transform(from: Any): Any
}
