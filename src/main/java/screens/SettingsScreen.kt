/*
 * Shows the settings as one scrolling list: settingsItems turns AppConfig values into header, text
 * and action rows, the LazyColumn draws each row by its kind, and onItemClick sends a tapped
 * action to openDialer, openUrl or openMail, or raises the consent dialog. The consent lives in
 * two remembered Compose states. rememberDataConsentState wraps them, with lambdas that write
 * them, into a DataConsentState that is rebuilt on each recomposition. loadState fills the granted
 * flag from ConsentRepository once the screen appears. setConsent can be reached from the switch
 * or the dialog; it hides the dialog and then stores the choice in the MapState view model's
 * coroutine scope.
 */
package screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.contact.ActionItem
import app.contact.CallAction
import app.contact.DataConsentAction
import app.contact.DataConsentState
import app.contact.DiagnosticDataConsentDialog
import app.contact.HeaderItem
import app.contact.ListItem
import app.contact.MailAction
import app.contact.RefreshBooleanStateSuspend
import app.contact.SectionTitle
import app.contact.SetBooleanStateSuspend
import app.contact.TextItem
import app.contact.ToggleRow
import app.contact.UrlAction
import app.contact.openDialer
import app.contact.openMail
import app.contact.openUrl
import app.device.AppConfig
import app.history.cleanup.ConsentRepository
import com.talridor.resistockholm.R
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import travelplan.MapState

/**
 * The settings: contact rows (mail, call, chat and web links from AppConfig), the diagnostic data
 * consent switch kept through ConsentRepository, and its dialog.
 */
@Composable
fun SettingsScreen(modifier: Modifier, viewModel: MapState) {
    // The lookups sit inside remember, so the same AppConfig and ConsentRepository instances are
    // kept across recompositions; because of that, items is built once, since its remember key
    // never changes.
    val koin = GlobalContext.get()
    val config = remember { koin.get<AppConfig>() }
    val consent = rememberDataConsentState(viewModel, remember { koin.get<ConsentRepository>() })
    // Keyed on Unit, the effect runs once when the screen enters composition, not on each
    // recomposition; until the read lands, isGranted stays null.
    LaunchedEffect(Unit) { consent.loadState() }
    val items = remember(config) { settingsItems(config) }
    LazyColumn(modifier.padding(horizontal = 16.dp)) {
        items(items) { item ->
            when (item) {
                is HeaderItem -> SectionTitle(stringResource(item.titleRes))
                is TextItem -> Text(item.text, style = MaterialTheme.typography.bodyMedium)
                is ActionItem -> Column {
                    Text(
                        stringResource(item.titleRes),
                        modifier = Modifier.fillMaxWidth().clickable { onItemClick(item, consent) }.padding(vertical = 12.dp),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    // The consent row opens the dialog that explains it; the switch below stores the choice.
                    if (item.action is DataConsentAction) {
                        // Comparing with true shows the switch as off while isGranted is still
                        // null, before loadState has read the stored value.
                        ToggleRow(stringResource(R.string.consentDiagnosticDataTitle), consent.isGranted == true) { consent.setConsent(it) }
                    }
                }
            }
        }
    }
    // The dialog sits outside the list; a choice in it calls setConsent, which sets showDialog to
    // false, so the next recomposition removes the dialog.
    if (consent.showDialog) {
        DiagnosticDataConsentDialog("SettingsScreen") { consent.setConsent(it) }
    }
}

/** The rows of the settings, in the order shown. */
private fun settingsItems(config: AppConfig): List<ListItem> = listOf(
    HeaderItem(R.string.settingsContact),
    ActionItem(MailAction(config.feedbackEmail, config.feedbackSubject), R.string.settingsFeedback, null),
    ActionItem(UrlAction(config.slCustomerSupportUrl), R.string.settingsCustomerService, null),
    HeaderItem(R.string.settingsSecurityCenter),
    TextItem(config.slSecurityCenterPhone),
    ActionItem(CallAction(config.slSecurityCenterPhone), R.string.settingsSecurityCenterCall, null),
    ActionItem(UrlAction(config.slSecurityCenterChatUrl), R.string.settingsSecurityCenterChat, null),
    HeaderItem(R.string.settingsPrivacyAndConsent),
    ActionItem(DataConsentAction, R.string.settingsDiagnosticDataConsent, null),
    ActionItem(UrlAction(config.privacyPolicyUrl), R.string.privacyPolicy, null),
    HeaderItem(R.string.settingsOther),
    ActionItem(UrlAction(config.slMapsUrl), R.string.settingsMaps, null),
)

/** Each action goes to its own handler (ListItemClickLambda kind 0); the consent action only opens the dialog. */
private fun onItemClick(item: ActionItem, consent: DataConsentState) {
    // The contact actions leave the screen at once; the consent action only flips the dialog flag,
    // and nothing is stored until a value is picked.
    when (val action = item.action) {
        is CallAction -> openDialer(action.phoneNumber)
        is UrlAction -> openUrl(action.url)
        is MailAction -> openMail(action.email, action.subject)
        is DataConsentAction -> consent.setShowDialog(true)
    }
}

/**
 * The consent's state: loaded from ConsentRepository, a choice hides the dialog and is stored in the
 * view model's scope, then read back (TripSearchNavLambda kind 0).
 */
@Composable
private fun rememberDataConsentState(viewModel: MapState, repository: ConsentRepository): DataConsentState {
    // Both states are remembered so they survive recomposition; null in isGranted means the stored
    // consent has not been read yet.
    val showDialog: MutableState<Boolean> = remember { mutableStateOf(false) }
    val isGranted: MutableState<Boolean?> = remember { mutableStateOf(null) }
    // Writing either MutableState triggers recomposition, which calls this again and builds a
    // fresh DataConsentState with the new values. The launched coroutines belong to the view
    // model's scope, so they keep running if the screen leaves composition and end only when
    // MapState is cleared. setConsent hides the dialog synchronously, before the stored value is
    // read back.
    return DataConsentState(
        showDialog = showDialog.value,
        isGranted = isGranted.value,
        loadState = { viewModel.viewModelScope.launch { SetBooleanStateSuspend(repository, isGranted).invoke(this) } },
        setConsent = { granted ->
            showDialog.value = false
            viewModel.viewModelScope.launch { RefreshBooleanStateSuspend(repository, granted, isGranted).invoke(this) }
        },
        setShowDialog = { showDialog.value = it },
    )
}
