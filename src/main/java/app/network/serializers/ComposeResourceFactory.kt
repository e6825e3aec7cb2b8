/*
 * Builds one value per call, chosen by the integer the instance was created with. Indices 0–3 give
 * list serializers for four DTO types, index 4 gives a logs component wired to the SDK core's logs
 * feature, and higher indices give a Compose drawable resource. The result is typed only as Any,
 * so a caller must cast it to the type its index produces. Nothing is cached: every invoke
 * constructs a fresh object, and the logging branch reads SdkInstanceRegistry and AppSetup at the
 * moment of the call.
 */
package app.network.serializers

import app.config.FeatureScopeWrapper
import app.datadog.BundleFactory
import app.datadog.LogTarget
import app.datadog.RateSampler
import app.datadog.SdkCore
import app.datadog.SdkInstanceRegistry
import app.firebase.AppLogger
import app.logs.LogHandler
import app.logs.LogsComponent
import app.logs.LogsFeature
import app.logs.MissingLogsFeatureMessage
import app.map2.MapEffect
import app.setup.AppSetup
import com.talridor.resistockholm.network.api.dto.generated.SegmentDto
import com.talridor.resistockholm.network.api.dto.generated.StopDto
import com.talridor.resistockholm.network.api.dto.generated.TransferInfoResponseDto
import kotlinx.serialization.builtins.ListSerializer
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * Implements the zero-argument function type, so an instance can be passed wherever a () -> Any
 * factory is expected. The index is fixed at construction.
 */
class ComposeResourceFactory(val index: Int) : () -> Any {
    override operator fun invoke(): Any {
        // Indices 0–28 each map to one explicit branch. Any other value, including a negative one,
        // falls through to the globe_location_pin_24 drawable.
        return when (index) {
            // Each of these wraps the element type's serializer in ListSerializer, so the result
            // reads and writes a whole list of that DTO rather than a single item.
            0 ->
                ListSerializer(SegmentDto.serializer())
            1 ->
                ListSerializer(StopDto.serializer())
            2 ->
                ListSerializer(TerminalDto.serializer())
            3 ->
                ListSerializer(TransferInfoResponseDto.serializer())
            // Builds the handler in steps: get the default SDK core, touch AppSetup.build, look up
            // the logs feature, then choose between a full AppLogger and MapEffect(29).
            4 -> {
                var logsFeature: LogsFeature? = null
                // The cast throws if the registry returns something that is not an SdkCore, so
                // this branch fails instead of returning a component.
                val sdkCore = SdkInstanceRegistry.getInstance(null) as SdkCore
                // Throws if the build configuration has not been initialized yet.
                AppSetup.build
                // A null result means no feature named logs is registered with this core, and
                // logsFeature then stays null.
                val feature = sdkCore.getFeature("logs")
                if (feature != null) {
                    // The registered feature is a FeatureScopeWrapper around the LogsFeature. Both
                    // casts throw ClassCastException if the actual types differ.
                    logsFeature = (feature as FeatureScopeWrapper).wrappedFeature as LogsFeature
                }
                val handler: LogHandler
                if (100.0f > 0.0f) {
                    if (logsFeature == null) {
                        // When the feature is missing, MissingLogsFeatureMessage is reported
                        // through the core's internal logger. MapEffect(29) becomes the handler,
                        // so a LogsComponent is still returned.
                        sdkCore.internalLogger.log(5, LogTarget.USER, MissingLogsFeatureMessage)
                        handler = MapEffect(29)
                    } else {
                        // The logger takes its name and writer from the logs feature and shares
                        // the same sdkCore. RateSampler(100.0f) is the sampler passed in.
                        handler = AppLogger(
                            logsFeature.loggerName,
                            BundleFactory("ris-android", 15),
                            sdkCore,
                            logsFeature.writer,
                            true,
                            true,
                            false,
                            RateSampler(100.0f),
                            -1,
                        )
                    }
                } else {
                    handler = MapEffect(29)
                }
                // This is the block's last expression, so the LogsComponent is what index 4
                // returns.
                LogsComponent(handler)
            }
            // Each drawable pairs a key of the form drawable:<name> with a single ResourceItem
            // whose qualifier set is empty. The same XML file under composeResources is therefore
            // used for every configuration.
            5 ->
                DrawableResource("drawable:badge_boat_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/badge_boat_24.xml", -1, -1)))
            6 ->
                DrawableResource("drawable:message_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/message_24.xml", -1, -1)))
            7 ->
                DrawableResource("drawable:badge_bus_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/badge_bus_24.xml", -1, -1)))
            8 ->
                DrawableResource("drawable:next_departure_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/next_departure_24.xml", -1, -1)))
            9 ->
                DrawableResource("drawable:search_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/search_24.xml", -1, -1)))
            10 ->
                DrawableResource("drawable:settings_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/settings_24.xml", -1, -1)))
            11 ->
                DrawableResource("drawable:status_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/status_24.xml", -1, -1)))
            12 ->
                DrawableResource("drawable:swap_vert_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/swap_vert_24.xml", -1, -1)))
            13 ->
                DrawableResource("drawable:ticket_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/ticket_24.xml", -1, -1)))
            14 ->
                DrawableResource("drawable:travel_arrow_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/travel_arrow_24.xml", -1, -1)))
            15 ->
                DrawableResource("drawable:badge_metro_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/badge_metro_24.xml", -1, -1)))
            16 ->
                DrawableResource("drawable:exit_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/exit_24.xml", -1, -1)))
            17 ->
                DrawableResource("drawable:badge_train_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/badge_train_24.xml", -1, -1)))
            18 ->
                DrawableResource("drawable:badge_tram_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/badge_tram_24.xml", -1, -1)))
            19 ->
                DrawableResource("drawable:badge_walk_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/badge_walk_24.xml", -1, -1)))
            20 ->
                DrawableResource("drawable:badge_walk_simple_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/badge_walk_simple_24.xml", -1, -1)))
            // The key here uses compose_multiplatform, while the path keeps the hyphenated file
            // name compose-multiplatform.xml. Lookups by key and loading by path use these two
            // different spellings.
            21 ->
                DrawableResource("drawable:compose_multiplatform", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/compose-multiplatform.xml", -1, -1)))
            22 ->
                DrawableResource("drawable:depart_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/depart_24.xml", -1, -1)))
            23 ->
                DrawableResource("drawable:enter_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/enter_24.xml", -1, -1)))
            24 ->
                DrawableResource("drawable:favorite_filled_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/favorite_filled_24.xml", -1, -1)))
            25 ->
                DrawableResource("drawable:favorite_outlined_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/favorite_outlined_24.xml", -1, -1)))
            26 ->
                DrawableResource("drawable:filter_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/filter_24.xml", -1, -1)))
            27 ->
                DrawableResource("drawable:fullscreen_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/fullscreen_24.xml", -1, -1)))
            // Index 28 is the last explicit case; any index past it returns the globe pin drawable
            // from the else branch.
            28 ->
                DrawableResource("drawable:fullscreen_exit_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/fullscreen_exit_24.xml", -1, -1)))
            else ->
                DrawableResource("drawable:globe_location_pin_24", setOf(ResourceItem(emptySet(), "composeResources/com.talridor.resistockholm.res/drawable/globe_location_pin_24.xml", -1, -1)))
        }
    }
}
