package com.renbero.msdk.core.mappers

interface Mapper {
    fun transform(o: Any): Any
}
