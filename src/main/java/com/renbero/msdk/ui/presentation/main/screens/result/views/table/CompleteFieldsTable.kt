/*
 * Renders completed fields as a label-value table, labelling each field by its overridden string
 * when it has a name and by its default label otherwise.
 */
package com.renbero.msdk.ui.presentation.main.screens.result.views.table

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.renbero.msdk.core.domain.entities.completefield.CompleteField
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.SDKTable

@Composable
fun CompleteFieldsTable(completeFields: List<CompleteField>) {
    // associate keeps the last value for duplicate labels, so two fields that resolve to the same
    // label show as one row.
    val tableData = completeFields.associate {
        val key = it.name?.getStringOverride() ?: it.defaultLabel
        key to it.value
    }

    SDKTable(
        tableMap = tableData,
        labelTextStyle = SDKTheme.typography.s14Light.copy(
            color = SDKTheme.colors.grey_0d7
        ),
        valueTextStyle = SDKTheme.typography.s14Normal,
        spaceBetweenItems = 15.dp,
    )

}
