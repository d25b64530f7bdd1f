/*
 * Renders a screen header row at least 56 dp tall: a back icon, a title that takes the remaining
 * width, and a close icon. Each icon appears only when its callback is given.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.renbero.msdk.ui.R
import com.renbero.msdk.ui.theme.SDKTheme

/**
 * The screen title between an optional back button and an optional close button.
 */
@Composable
fun SDKTopBar(title: String, onBack: (() -> Unit)? = null, onClose: (() -> Unit)? = null) {
    Row(Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // A null onBack removes the button rather than disabling it, so the title moves to the
        // start edge.
        if (onBack != null) {
            IconButton(onClick = onBack, modifier = Modifier.testTag("SCREEN_BACK_BUTTON")) {
                // Icon content descriptions come from Android string resources, not from the
                // getStringOverride lookup used for visible texts.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.icon_back_content_description))
            }
        }
        // The title wraps to at most two lines and ends in an ellipsis beyond that. An empty
        // title, as SDKScaffoldWebView passes, still keeps the row's minimum height.
        Text(
            text = title,
            modifier = Modifier.weight(1f).padding(horizontal = 12.dp).testTag("SCREEN_TITLE_TEXT"),
            style = SDKTheme.typography.s16Normal,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        if (onClose != null) {
            IconButton(onClick = onClose, modifier = Modifier.testTag("SCREEN_CLOSE_BUTTON")) {
                Icon(Icons.Filled.Close, stringResource(R.string.icon_close_content_description))
            }
        }
    }
}
