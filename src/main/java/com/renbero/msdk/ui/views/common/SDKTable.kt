/*
 * Renders a map as a vertical label/value table: entries with a null or empty value or an empty
 * key are dropped, each remaining entry becomes one Row with the label at the start and the value
 * pushed to the end, and a Spacer separates consecutive rows. The optional callback receives
 * whether the filtered table is empty, so a caller can react when nothing is shown.
 */
package com.renbero.msdk.ui.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

@Composable
internal fun SDKTable(
    tableMap: Map<String, String?>,
    labelTextStyle: TextStyle,
    valueTextStyle: TextStyle = labelTextStyle,
    spaceBetweenItems: Dp,
    isTableEmptyCallback: ((isEmpty : Boolean) -> Unit)? = null,
) {

    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The cast in mapValues cannot fail because null values are removed first; for example
        // {"Amount" to "10", "Fee" to null, "" to "x"} leaves only "Amount" to "10".
        val filteredTable = tableMap.filter { !it.value.isNullOrEmpty() }
            .mapValues { it.value as String }
            .filter { !it.key.isNullOrEmpty() }

        // Invoked in the composable body, so it runs again on every recomposition, not only when
        // emptiness changes.
        isTableEmptyCallback?.invoke(filteredTable.isEmpty())

        filteredTable.forEach { row ->
            Row(
                modifier = Modifier.wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The tag comes from the uppercased key, so key "Amount" gives
                // "AMOUNT_LABEL_TEXT".
                Text(
                    text = row.key,
                    modifier = Modifier
                        .semantics {
                            this.testTagsAsResourceId = false
                        }.testTag(row.key.uppercase() + "_LABEL_TEXT"),
                    style = labelTextStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // If a Row has no Text element inside but has a .semantics, it will merge its children with no text,
                // so the TestTag remains within the Row and this let's the UI Tests find the Row with its content
                // within it
                Text(text = " ", modifier = Modifier.semantics { })

                // weight(1f) gives the value all width left after the label, and TextAlign.End
                // aligns it to the right edge of that space.
                Text(
                    text = row.value,
                    modifier = Modifier
                        .weight(1f)
                        .testTag(row.value.uppercase() + "_VALUE_TEXT"),
                    style = valueTextStyle,
                    textAlign = TextAlign.End,
                )
            }
            // Map keys are unique, so both conditions match only on the final row, placing spacers
            // between rows but not after the last.
            if (row.key != filteredTable.keys.last() || row.value != filteredTable.values.last()) {
                Spacer(modifier = Modifier.height(spaceBetweenItems))
            }
        }
    }
}
