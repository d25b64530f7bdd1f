package com.renbero.msdk.ui.utils.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens this app's page in the system settings. */
internal fun Context.navigateToAppSettings() {
    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
}

/** The id of string resource "[name]_[languageCode]" if there is one, else of [name] (0 if neither). */
@SuppressLint("DiscouragedApi")
internal fun Context.stringResourceIdFromStringName(name: String, languageCode: String?): Int {
    val languageId = languageCode?.let { resources.getIdentifier("${name}_$it", "string", packageName) } ?: 0
    return if (languageId != 0) languageId else resources.getIdentifier(name, "string", packageName)
}
