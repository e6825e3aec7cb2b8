package app.consent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import app.contact.DiagnosticDataConsentDialog
import app.history.cleanup.ConsentRepository
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * The diagnostic data consent dialog on the first start: shown while ConsentRepository holds no
 * choice; the choice (a dismissal counts as refusal) is stored.
 */
@Composable
fun ConsentPrompt() {
    val repository = remember { GlobalContext.get().get<ConsentRepository>() }
    val scope = rememberCoroutineScope()
    var show by remember { mutableStateOf(false) }
    LaunchedEffect(repository) {
        repository.readDiagnosticConsent().onSuccess { stored -> show = !stored }
    }
    if (show) {
        DiagnosticDataConsentDialog("RisApp") { granted ->
            show = false
            scope.launch { repository.writeDiagnosticConsent(granted) }
        }
    }
}
