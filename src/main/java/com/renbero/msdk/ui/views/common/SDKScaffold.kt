package com.renbero.msdk.ui.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renbero.msdk.ui.theme.SDKTheme

/**
 * A screen: the top bar when there is a [title] (back with [onBack], close with [onCancel] when
 * [showCloseButton]), then [content] filling the rest, scrolled when [scrollableContent].
 */
@Composable
fun SDKScaffold(
    modifier: Modifier = Modifier,
    title: String? = null,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    scrollableContent: Boolean = true,
    showCloseButton: Boolean = true,
    content: @Composable ColumnScope.() -> Unit = {},
    onCancel: () -> Unit = {},
    onBack: (() -> Unit)? = null,
) {
    Column(modifier.fillMaxSize().background(SDKTheme.colors.background)) {
        if (title != null) SDKTopBar(title = title, onBack = onBack, onClose = if (showCloseButton) onCancel else null)
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .then(if (scrollableContent) Modifier.verticalScroll(rememberScrollState()) else Modifier)
                .padding(horizontal = 20.dp),
            verticalArrangement = verticalArrangement,
            content = content,
        )
    }
}

/**
 * A screen for a web page: a top bar with only the close button, then [content] filling the rest.
 */
@Composable
fun SDKScaffoldWebView(content: @Composable () -> Unit, onCancel: () -> Unit) {
    Column(Modifier.fillMaxSize().background(SDKTheme.colors.background)) {
        SDKTopBar(title = "", onClose = onCancel)
        Column(Modifier.weight(1f).fillMaxWidth()) { content() }
    }
}
