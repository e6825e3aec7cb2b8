package labels

import androidx.compose.runtime.Composable
import com.talridor.resistockholm.domain.model.JourneyEndpoint

/**
 * The text that names an endpoint in a title.
 */
@Composable
fun endpointLabel(endpoint: JourneyEndpoint): String = endpoint.name
