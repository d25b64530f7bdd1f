package com.renbero.msdk.ui.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Whether [permission] is to be asked for now. Each instance is one event: setting a new one with
 * [request] true asks again.
 */
internal sealed class RequestPermissionState(val permission: String, val request: Boolean) {
    class CameraRequestPermissionState(request: Boolean) : RequestPermissionState(Manifest.permission.CAMERA, request)
}

@Composable
internal fun rememberCameraRequestPermissionsState(initial: Boolean): MutableState<RequestPermissionState> =
    remember { mutableStateOf<RequestPermissionState>(RequestPermissionState.CameraRequestPermissionState(initial)) }

/**
 * Asks for the state's permission whenever a state with request true arrives, unless it is already
 * granted. A denial is permanent when the system would show no rationale any more.
 * [context] must be an Activity.
 */
@Composable
internal fun RequestPermission(
    context: Context,
    requestPermissionState: RequestPermissionState,
    onPermissionGranted: () -> Unit,
    onPermissionDenied: () -> Unit,
    onPermanentlyDenied: () -> Unit,
) {
    val permission = requestPermissionState.permission
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        when {
            granted -> onPermissionGranted()
            ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permission) -> onPermissionDenied()
            else -> onPermanentlyDenied()
        }
    }
    LaunchedEffect(requestPermissionState) {
        if (!requestPermissionState.request) return@LaunchedEffect
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted()
        } else {
            launcher.launch(permission)
        }
    }
}
