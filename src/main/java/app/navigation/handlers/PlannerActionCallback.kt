/*
 * Packs many small actions into one callable object. Each instance holds an integer kind, a target
 * and an optional argument, and invoke casts both to the types that kind expects before running
 * the matching branch. The branches cover screen and view-model actions: submitting a search,
 * passing on picked times and dates, bookmarks, navigation routes and popping a dialog. Others
 * build kotlinx.serialization descriptors and alternative-name maps, open a Ktor write channel or
 * stop location updates. Kind, target and argument must be paired as the branch expects, or invoke
 * throws ClassCastException. Any kind outside 0 to 20 falls back to calling target with argument.
 */
package app.navigation.handlers

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.DialogNavigator
import android.util.Log
import app.departures.StopDeparturesViewModel
import app.firebase.AppLogger
import app.navigation.routes.EndpointsHolder
import app.navigation.routes.StationHolder
import app.tripsearch.TripSearchViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.talridor.resistockholm.ui.navigation.NavRoute
import com.talridor.resistockholm.ui.navigation.NavigationViewModel
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.writer
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.datetime.UtcOffset
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.namingStrategy
import java.util.LinkedHashMap
import kotlin.coroutines.CoroutineContext

// Shared zero-argument callback; [kind] selects the action run on [target] and [argument].
class PlannerActionCallback(
    val kind: Int,
    val target: Any,
    val argument: Any?,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    @OptIn(
        ExperimentalMaterial3Api::class,
        ExperimentalSerializationApi::class,
        InternalSerializationApi::class,
        DelicateCoroutinesApi::class,
    )
    /**
     * Returns the branch's value: a descriptor, a map, a channel or a number for the kinds that
     * build values, and Unit or the callee's result for the rest.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // Starts the search first and runs the argument callback after it; PlannerRoute passes
            // its open-results callback here.
            0 -> { (target as TripPlannerViewModel).submitSearch(); (argument as () -> Unit).invoke() }
            1 -> { (target as (Any?) -> Unit).invoke(argument) }
            2 -> {
                // Only the cast checks argument; the descriptor is named by target and holds a
                // single String element called type.
                argument as SealedClassSerializer<*>
                buildSerialDescriptor(target as String, PolymorphicKind.SEALED) {
                    element("type", String.serializer().descriptor)
                }
            }
            3 -> { (target as StopDeparturesViewModel).select(argument as String); Unit }
            4 -> {
                val serializer = target as EnumSerializer<*>
                // An overridden descriptor wins. Otherwise a new enum descriptor named by argument
                // gets one non-optional element per value in the order of values, so values A and
                // B become elements 0 and 1.
                serializer.overriddenDescriptor ?: run {
                    val enumEntries = serializer.values
                    val descriptor = EnumDescriptor(argument as String, enumEntries.size)
                    for (enumEntry in enumEntries) {
                        descriptor.addElement(enumEntry.name, false)
                    }
                    descriptor
                }
            }
            5 -> {
                argument as ObjectSerializer<*>
                // Builds an object descriptor named by target, with an empty annotation list.
                buildSerialDescriptor(target as String, StructureKind.OBJECT) {
                    annotations = emptyList()
                }
            }
            // Clears the walking-only flag before the argument callback runs.
            6 -> { (target as TripSearchViewModel).setWalkingOnly(false); (argument as () -> Unit).invoke() }
            7 -> {
                val pickerState = argument as TimePickerState
                // Hour and minute are read when invoke runs, so the callback gets the picker's
                // current selection.
                val hour = pickerState.hour
                val minute = pickerState.minute
                (target as (Int, Int) -> Unit).invoke(hour, minute)
            }
            // Converts the picked date to epoch seconds minus the offset. For example, 86_400_000
            // ms with an offset of +3600 s gives 86_400 − 3_600 = 82_800. The result is null when
            // no date is picked.
            8 -> (target as DatePickerState).selectedDateMillis?.let { it / 1000L - (argument as UtcOffset).totalSeconds }
            9 -> {
                // The supplier is called on each invoke, and a null result skips the callback.
                val value = (argument as () -> Long?).invoke()
                if (value != null) {
                    (target as (Long) -> Unit).invoke(value)
                }
                Unit
            }
            10 -> {
                // Maps each alternative name from an element's JsonNames annotation to that
                // element's index; LinkedHashMap keeps the order in which names were added.
                val elementNameToIndexMap: MutableMap<String, Int> = LinkedHashMap()
                val json = argument as Json
                val configuration = json.configuration
                val descriptor = target as SerialDescriptor
                descriptor.namingStrategy(json)
                val elementsCount = descriptor.elementsCount
                for (annotationIndex in 0 until elementsCount) {
                    // singleOrNull gives null when an element has no JsonNames annotation or more
                    // than one, so such an element adds no names.
                    val jsonNames = descriptor.getElementAnnotations(annotationIndex).filterIsInstance<JsonNames>().singleOrNull()
                    jsonNames?.names?.forEach { name ->
                        val entity = if (descriptor.kind == SerialKind.ENUM) "enum value" else "property"
                        // A name that is already mapped is rejected, whether it came from an
                        // earlier element or from the same element's own list; the message names
                        // both elements.
                        if (elementNameToIndexMap.containsKey(name)) {
                            throw SerializationException(
                                "The suggested name '$name' for $entity ${descriptor.getElementName(annotationIndex)} is already one of the names for $entity ${descriptor.getElementName(elementNameToIndexMap.getValue(name))} in $descriptor"
                            )
                        }
                        elementNameToIndexMap[name] = annotationIndex
                    }
                }
                // When no element had alternative names, the result is emptyMap instead of the
                // mutable map.
                if (elementNameToIndexMap.isEmpty()) emptyMap<String, Int>() else elementNameToIndexMap
            }
            11 -> { (target as (Any?) -> Unit).invoke(argument) }
            12 -> { (target as (Any?) -> Unit).invoke(argument) }
            13 -> {
                // Wraps the travel plan from the results route in a travel-plan route and hands it
                // to target.
                val screen = NavRoute.TripTravelPlanScreen((argument as NavRoute.TripSearchResultsScreen).travelPlan)
                (target as (Any?) -> Unit).invoke(screen)
            }
            14 -> { (target as (Any?) -> Unit).invoke(argument) }
            15 -> {
                val endpoint = (argument as StationHolder).endpoint
                target as NavigationViewModel
                // The toggle runs in the view model's scope, so invoke returns at once and the
                // work is cancelled when the view model is cleared.
                target.viewModelScope.launch { target.toggleStationBookmark(endpoint) }
                Unit
            }
            16 -> {
                val endpoints = (argument as EndpointsHolder).endpoints
                target as NavigationViewModel
                target.viewModelScope.launch { target.toggleEndpointsBookmark(endpoints) }
                Unit
            }
            // Pops the dialog back stack at argument's entry; false means the popped state is not
            // saved.
            17 -> { (target as DialogNavigator).popBackStack(argument as NavBackStackEntry, false) }
            18 -> {
                val content = argument as OutgoingContent.WriteChannelContent
                // Starts a writer coroutine in GlobalScope, with target as its context, that
                // streams the content into a channel. It then returns that channel for reading.
                GlobalScope.writer(target as CoroutineContext) { content.writeTo(channel) }.channel
            }
            19 -> Url.f(target as List<*>, argument as Url)
            20 -> {
                // The same message goes to each logger that is set, and the Android log only when
                // androidLogger is non-null, before the location callback is removed.
                if (AppLogger.androidLogger != null) {
                    Log.d("LocationServiceImpl.android", "Close location flow")
                }
                AppLogger.fileLogger?.debug("LocationServiceImpl.android", "Close location flow")
                AppLogger.remoteLogger?.debug("LocationServiceImpl.android", "Close location flow")
                (target as FusedLocationProviderClient).removeLocationUpdates(argument as LocationCallback)
                Unit
            }
            else -> { (target as (Any?) -> Unit).invoke(argument) }
        }
    }

    /**
     * Shortcut for kind 9. Note the swap: callback becomes target and supplier becomes argument.
     */
    constructor(supplier: () -> Long?, callback: (Long) -> Unit) : this(9, callback, supplier)
}
