package com.renbero.msdk.ui.utils.extensions

import androidx.compose.ui.graphics.Color
import com.renbero.msdk.ui.theme.defaultPrimary

/** A colour such as "#FF7A00"; the SDK's default primary colour when null. */
fun String?.customColor(): Color = if (this == null) defaultPrimary else Color(android.graphics.Color.parseColor(this))

@JvmName("customColorOf")
fun customColor(color: String?): Color = color.customColor()
