package labels

import androidx.compose.runtime.Composable
import app.tripsearch.endpointName
import com.talridor.resistockholm.domain.model.JourneyEndpoint

/**
 * The text that names an endpoint in a title.
 */
@Composable
fun endpointLabel(endpoint: JourneyEndpoint): String = endpointName(endpoint)
