/*
 * Builds the rows of the trip filter sheet: a close button, a switch row per travel mode, a
 * minimize-walk switch and a one-line text field. The travel-mode row and the minimize-walk switch
 * both go through the private SwitchRow. Every composable here is stateless: the caller owns the
 * checked value or the text and must feed each new value back, or the control will not change.
 */
package app.search.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import app.filteroptions.travelModeLabel
import app.journey3.RouteInfo
import app.resources.Res
import app.resources.filterMinimizeWalkLabel
import app.ui.theme.Dimens
import app.ui.util.clickableRow
import com.talridor.resistockholm.R

/** The rows of the trip filter sheet (TripFilterSheetContent). */
object FilterSheetComponents {

    @Composable
    fun CloseButton(onClose: () -> Unit) {
        IconButton(onClick = onClose) {
            // The icon has no visible label, so the cancel action's string is what a screen reader
            // announces.
            Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.cancel_action))
        }
    }

    /** A travel mode with a switch; a click on the row and on the switch both toggle. */
    @Composable
    fun TravelModeRow(mode: RouteInfo, selected: Boolean, onToggle: (Boolean) -> Unit) =
        SwitchRow(travelModeLabel(mode), selected, onToggle)

    @Composable
    fun MinimizeWalkSwitch(checked: Boolean, onChange: (Boolean) -> Unit) =
        SwitchRow(stringResource(Res.string.filterMinimizeWalkLabel), checked, onChange)

    /** The lines to leave out, typed as text. */
    @Composable
    fun RouteTextField(modifier: Modifier, value: TextFieldValue, label: String, onValueChange: (TextFieldValue) -> Unit) {
        OutlinedTextField(value = value, onValueChange = onValueChange, modifier = modifier, label = { Text(label) }, singleLine = true)
    }

    @Composable
    private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
        // Both paths report the same new value, which comes from the current state: the row click
        // sends the inverse of checked, and the Switch sends its own new value. For example,
        // checked false gives true from either.
        Row(
            modifier = Modifier.fillMaxWidth().clickableRow { onCheckedChange(!checked) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the label all the leftover width, which pushes the switch to the
            // row's end.
            Text(text = label, modifier = Modifier.weight(1f).padding(start = Dimens.spacingSmall))
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
    }
}
