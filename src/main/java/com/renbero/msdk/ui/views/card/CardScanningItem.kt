/*
 * Shows a rounded, clickable tile that starts the card scanner once the camera permission is
 * granted. A tap stores the launch state in permissionState, and RequestPermission reads that
 * state on the next composition. On a grant, RequestPermission launches the scanner activity
 * through the result launcher and passes it the theme's primary color. The scan result goes
 * straight back to onScanningResult. A permanent denial raises a flag that shows a dialog, and
 * that dialog's buttons clear both the flag and the permission state.
 */
package com.renbero.msdk.ui.views.card

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renbero.msdk.ui.localPaymentOptions
import com.renbero.msdk.ui.cardScanning.CardScanningActivityContract
import com.renbero.msdk.ui.theme.SDKTheme
import com.renbero.msdk.ui.utils.rememberCameraRequestPermissionsState
import com.renbero.msdk.ui.utils.RequestPermission
import com.renbero.msdk.ui.utils.RequestPermissionState
import com.renbero.msdk.ui.utils.extensions.navigateToAppSettings
import com.renbero.msdk.ui.utils.extensions.stringResourceIdFromStringName
import com.renbero.msdk.ui.utils.extensions.core.getStringOverride
import com.renbero.msdk.ui.views.common.alertDialog.MessageAlertDialog

@Composable
internal fun CardScanningItem(
    modifier: Modifier = Modifier,
    onScanningResult: (result: CardScanningActivityContract.Result) -> Unit
) {
    val context = LocalContext.current
    val options = localPaymentOptions.current
    val languageCode = options.paymentInfo.languageCode

    // Remembered across recompositions and shared by the tile click, RequestPermission and both
    // dialog buttons, which all write to its value.
    val permissionState = rememberCameraRequestPermissionsState(false)
    // Rebuilt on every recomposition. These are the two values the remembered permissionState
    // switches between.
    val onLaunchPermissionDisclosure = RequestPermissionState.CameraRequestPermissionState(true)
    val onHidePermissionDisclosure = RequestPermissionState.CameraRequestPermissionState(false)

    // Set to true only by onPermanentlyDenied and set back to false by either dialog button.
    val showPermanentlyDeniedAlertDialog = remember { mutableStateOf(false) }

    val cardScanningActivityContract = CardScanningActivityContract()

    // Keyed on onScanningResult so the wrapper is rebuilt whenever the caller passes a different
    // callback, and the launcher then forwards results to the current one.
    val onScanningResultContract = remember(onScanningResult) {
        { result: CardScanningActivityContract.Result ->
            onScanningResult(result)
        }
    }

    // Registers the contract for this composition, and its launch call runs only from the granted
    // callback below.
    val scannerLauncher = rememberLauncherForActivityResult(
        contract = cardScanningActivityContract,
        onResult = onScanningResultContract
    )

    // Read during composition because the granted callback runs outside it and needs the color to
    // build the scanner Config as an ARGB int.
    val colorPrimary = SDKTheme.colors.primary

    // Receives the current value of permissionState, so each new value assigned by the tile or the
    // dialog is passed in again here after recomposition.
    RequestPermission(
        context = context,
        requestPermissionState = permissionState.value,
        onPermissionGranted = {
            scannerLauncher.launch(
                CardScanningActivityContract.Config(
                    colorPrimary.toArgb()
                )
            )
        },
        onPermissionDenied = {

        },
        onPermanentlyDenied = remember {
            {
                showPermanentlyDeniedAlertDialog.value = true
            }
        }
    )

    // The tile is clipped before the background so the fill follows radius6. The border uses the
    // same shape, and the click area sits inside the clip.
    Box(
        modifier = modifier
            .clip(shape = SDKTheme.shapes.radius6)
            .background(
                color = SDKTheme.colors.inputField
            )
            .border(
                1.dp,
                SDKTheme.colors.highlight,
                shape = SDKTheme.shapes.radius6
            )
            .clickable(
                onClick = remember(permissionState, onLaunchPermissionDisclosure) {
                    {
                        // Writing the state forces a recomposition, which hands the launch value
                        // to RequestPermission above.
                        permissionState.value = onLaunchPermissionDisclosure
                    }
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(SDKTheme.images.cardScanningLogo),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            contentScale = ContentScale.Fit
        )
        // Offers to open the app settings once the camera permission is permanently denied
        if (showPermanentlyDeniedAlertDialog.value) {
            // The message and the confirm label are looked up by resource name for the payment
            // languageCode, and the cancel text comes from getStringOverride.
            MessageAlertDialog(
                message = stringResource(
                    context.stringResourceIdFromStringName(
                        name = "title_camera_permission_label",
                        languageCode = languageCode
                    )
                ),
                onConfirm = {
                    permissionState.value = onHidePermissionDisclosure
                    showPermanentlyDeniedAlertDialog.value = false
                    context.navigateToAppSettings()
                },
                onCancel = remember(permissionState, onHidePermissionDisclosure) {
                    {
                        // Both buttons reset permissionState to the hide state as well as closing the
                        // dialog, so a later tap assigns the launch state again.
                        permissionState.value = onHidePermissionDisclosure
                        // After this the dialog leaves composition on the next pass because its
                        // flag is false.
                        showPermanentlyDeniedAlertDialog.value = false
                    }
                },
                otherButtonText = getStringOverride("button_cancel"),
                confirmButtonText = stringResource(
                    context.stringResourceIdFromStringName(
                        name = "button_camera_permission_label",
                        languageCode = languageCode
                    )
                ),
                primaryBrandColor = options.primaryBrandColor
            )
        }
    }
}
