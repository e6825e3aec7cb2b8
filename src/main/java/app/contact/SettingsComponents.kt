package app.contact

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talridor.resistockholm.R

// The settings texts, switch and consent dialog of the merged app/ui/util/UiHelpers.kt and
// app/contact/MultiCaseLambda.kt, written out for the settings screen and the first start.

/**
 * A labelled switch filling the row (UiHelpers.ToggleRow): a click on the row and the switch itself
 * both toggle.
 */
@Composable
fun ToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onCheckedChange(!checked) }.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted box takes the remaining row width, which pushes the switch to the end.
        Box(Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.typography.bodyLarge)
        }
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/** A section title (UiHelpers.SectionTitle). */
@Composable
fun SectionTitle(title: String) {
    Text(title, modifier = Modifier.padding(vertical = 8.dp), style = MaterialTheme.typography.titleMedium)
}

/**
 * The diagnostic data consent dialog. Dismissing counts as refusal: [onResult] gets false and the
 * dismissal is logged under [tag] ("SettingsScreen" in the settings, "RisApp" on the first start).
 */
@Composable
fun DiagnosticDataConsentDialog(tag: String, onResult: (Boolean) -> Unit) {
    AlertDialog(
        onDismissRequest = {
            onResult(false)
            Log.d(tag, "Diagnostic data consent dismissed")
        },
        title = { Text(stringResource(R.string.consentDiagnosticDataTitle)) },
        text = { Text(stringResource(R.string.consentDiagnosticDataBody)) },
        confirmButton = { TextButton(onClick = { onResult(true) }) { Text(stringResource(R.string.consentGrant)) } },
        dismissButton = { TextButton(onClick = { onResult(false) }) { Text(stringResource(R.string.consentDecline)) } },
    )
}
