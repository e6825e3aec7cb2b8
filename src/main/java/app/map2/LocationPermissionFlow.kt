package app.map2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.helpers.hasLocationPermission
import app.resources.Res
import app.resources.cancel_action
import app.resources.locationPermissionRationale
import app.resources.ok_action

/**
 * Asks for the fine location permission. With the permission already granted, or once the user
 * grants it, [onRequestPermission] runs. As in PermissionRationaleCheck, a dialog explains why
 * before the request is made while the system would show no rationale of its own (the first ask,
 * or no activity found); once it would, the request is made directly.
 */
@Composable
fun locationPermissionFlow(onRequestPermission: () -> Unit) {
    val context = LocalContext.current
    var showRationale by remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) onRequestPermission()
    }
    // Runs once while in composition.
    LaunchedEffect(Unit) {
        if (context.hasLocationPermission()) {
            onRequestPermission()
        } else if (context.findActivity()?.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) != true) {
            showRationale = true
        } else {
            launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
    if (showRationale) {
        AlertDialog(
            onDismissRequest = { showRationale = false },
            confirmButton = {
                TextButton(onClick = {
                    showRationale = false
                    launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                }) { Text(stringResource(Res.string.ok_action)) }
            },
            dismissButton = {
                TextButton(onClick = { showRationale = false }) { Text(stringResource(Res.string.cancel_action)) }
            },
            text = { Text(stringResource(Res.string.locationPermissionRationale)) },
        )
    }
}

private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
