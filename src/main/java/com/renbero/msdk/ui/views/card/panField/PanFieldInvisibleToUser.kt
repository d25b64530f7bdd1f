/*
 * A reusable semantics lambda that marks its receiver node invisible to the user, written as a
 * singleton function object.
 */
package com.renbero.msdk.ui.views.card.panField

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.invisibleToUser

@OptIn(ExperimentalComposeUiApi::class)
private object PanFieldInvisibleToUser : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.invisibleToUser()
    }
}
