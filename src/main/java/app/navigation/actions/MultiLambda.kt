/*
 * Acts as one function object whose behaviour is chosen by kind: branches build view models from
 * dependencies in the root Koin scope, look up serializers, build a JSON descriptor, format map
 * entries, open external apps or return a field of the argument. The argument obj is cast to
 * whatever type a branch needs, so callers must pass a matching object; branches that ignore it
 * accept anything, null included. View-model branches need the Koin application started
 * beforehand, otherwise they throw IllegalStateException. Action branches return Unit.
 */
package app.navigation.actions

import app.departures.LabelProvider
import app.departures.StopDeparturesViewModel
import app.history.cleanup.DeparturesRepository
import app.history.cleanup.FavoritesRepository
import app.history.cleanup.JourneyRepository
import app.history.cleanup.LocationService
import app.history.cleanup.SettingsRepository
import app.history.cleanup.TripSearchRepository
import app.journey.JourneySearchViewModel
import app.favorites.FavoritesViewModel
import app.map2.CalendarEvent
import app.map2.MapComposables
import app.route.RouteViewModel
import app.tripsearch.TripSearchViewModel
import app.helpers.ResourceFileEntry
import app.di.AppModules
import app.firebase.AppLogger
import app.shared.KoinApp
import app.concurrency.AppDispatchers
import app.serialization.DescriptorBuilder
import app.serialization.InterfaceSerializer
import app.serialization.PlatformChecks
import app.serialization.SerializerLookup
import app.serialization.json.DeferredDescriptor
import app.serialization.json.JsonDescriptorProvider
import app.serialization.json.QuotedStrings
import app.strings.ResourceItem
import app.ui.journey2.asNullable
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.ui.navigation.NavigationViewModel
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.util.Log
import kotlin.reflect.KClass
import kotlinx.serialization.json.JsonElement

class MultiLambda(@JvmField val kind: Int) : Function1<Any?, Any?> {

    /**
     * kind is fixed at construction, so a given instance runs the same branch on every call.
     */
    override operator fun invoke(obj: Any?): Any? {
        return when (kind) {
            0 -> {
                val modules = AppModules.modules
                // Each dependency is read from the root scope of the current Koin instance; if
                // none exists the branch throws before any view model is built.
                var koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val journeyRepository = koin.scopeRegistry.rootScope.get(JourneyRepository::class, null, null) as JourneyRepository
                koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val locationService = koin.scopeRegistry.rootScope.get(LocationService::class, null, null) as LocationService
                TripPlannerViewModel(journeyRepository, locationService)
            }

            1 -> {
                val modules = AppModules.modules
                val koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val tripSearchRepository = koin.scopeRegistry.rootScope.get(TripSearchRepository::class, null, null) as TripSearchRepository
                // The route view model receives the shared worker dispatcher rather than one
                // resolved through Koin.
                val dispatcher = AppDispatchers.worker
                RouteViewModel(tripSearchRepository, dispatcher)
            }

            2 -> {
                val kClass = obj as KClass<*>
                // Returns the serializer found for the class; when none is found, an interface
                // gets a new InterfaceSerializer and any other class yields null.
                SerializerLookup.find(kClass) ?: if (PlatformChecks.isInterface(kClass)) InterfaceSerializer(kClass) else null
            }

            3 -> {
                val kClass = obj as KClass<*>
                val serializer = SerializerLookup.find(kClass)
                    ?: if (PlatformChecks.isInterface(kClass)) InterfaceSerializer(kClass) else null
                // Same lookup as kind 2, but a found serializer is passed through asNullable; a
                // class with no serializer still gives plain null.
                if (serializer != null) asNullable(serializer) else null
            }

            4 -> {
                // Returns true whatever obj is.
                true
            }

            5 -> {
                val modules = AppModules.modules
                val koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val departuresRepository = koin.scopeRegistry.rootScope.get(DeparturesRepository::class, null, null) as DeparturesRepository
                val dispatcher = AppDispatchers.worker
                StopDeparturesViewModel(departuresRepository, dispatcher)
            }

            6 -> {
                val item = obj as LabelProvider
                // obj must implement LabelProvider; the result is whatever getLabel returns.
                item.getLabel()
            }

            7 -> {
                val modules = AppModules.modules
                var koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val journeyRepository = koin.scopeRegistry.rootScope.get(JourneyRepository::class, null, null) as JourneyRepository
                koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val locationService = koin.scopeRegistry.rootScope.get(LocationService::class, null, null) as LocationService
                // Resolves the same two dependencies as kind 0 but builds a different view model
                // type.
                TripSearchViewModel(journeyRepository, locationService)
            }

            8 -> {
                val builder = obj as DescriptorBuilder
                // Registers five named elements in this order, each wrapped in a
                // DeferredDescriptor whose JsonDescriptorProvider is selected by index 0 through
                // 4.
                val primitiveProvider = JsonDescriptorProvider(0)
                builder.element("JsonPrimitive", DeferredDescriptor(primitiveProvider))
                val nullProvider = JsonDescriptorProvider(1)
                builder.element("JsonNull", DeferredDescriptor(nullProvider))
                val literalProvider = JsonDescriptorProvider(2)
                builder.element("JsonLiteral", DeferredDescriptor(literalProvider))
                val objectProvider = JsonDescriptorProvider(3)
                builder.element("JsonObject", DeferredDescriptor(objectProvider))
                val arrayProvider = JsonDescriptorProvider(4)
                builder.element("JsonArray", DeferredDescriptor(arrayProvider))
                Unit
            }

            9 -> {
                val entry = obj as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as JsonElement
                val sb = StringBuilder()

                // Produces one object-member string: the key as written by
                // QuotedStrings.printQuoted, a colon, then the value's string form; for key id and
                // a value printing as 7, the result is the quoted id followed by :7.
                QuotedStrings.printQuoted(key, sb)
                sb.append(':').append(value).toString()
            }

            10 -> {
                val entry = obj as ResourceFileEntry
                // Returns the entry's charSet unchanged.
                entry.charSet
            }

            11 -> {
                // Combines the results that kinds 12 and 13 build from the same arguments.
                val easing = q.z_2.a
                androidx.compose.animation.a_2.c(
                    p.z_2.a(q.e_2.o(250, 0, easing, 2), 2),
                    p.z_2.b(q.e_2.o(250, 0, easing, 2), 2),
                )
            }

            // Kinds 12 and 14 return the same expression, as do 13 and 15, and each call builds a
            // new object.
            12 -> p.z_2.a(q.e_2.o(250, 0, q.z_2.a, 2), 2)

            13 -> p.z_2.b(q.e_2.o(250, 0, q.z_2.a, 2), 2)

            14 -> p.z_2.a(q.e_2.o(250, 0, q.z_2.a, 2), 2)

            15 -> p.z_2.b(q.e_2.o(250, 0, q.z_2.a, 2), 2)

            16 -> {
                val url = obj as String
                // The string is handed to MapComposables.openUrlInBrowser unchanged.
                MapComposables.openUrlInBrowser(url)
                Unit
            }

            17 -> {
                val number = obj as String
                val context = MapComposables.instance
                try {
                    val intent = Intent("android.intent.action.DIAL")
                    // The number is appended to the tel: scheme exactly as given and is not
                    // checked here.
                    intent.setData(Uri.parse("tel:" + number))
                    intent.addFlags(268435456)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    if (MapComposables.logcatLogger != null) {
                        Log.w("DeepLinkBridge.android", "Failed to open default phone app", e)
                    }
                    if (MapComposables.remoteLogger != null) {
                        AppLogger.log("Warn", "DeepLinkBridge.android", "Failed to open default phone app", e)
                    }
                    MapComposables.logSink?.warn("DeepLinkBridge.android", "Failed to open default phone app", e)
                }
                Unit
            }

            18, 19, 20 -> {
                val modules = AppModules.modules
                // Kinds 18, 19 and 20 all build the same JourneySearchViewModel from three Koin
                // dependencies and the worker dispatcher.
                var koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val tripSearchRepository = koin.scopeRegistry.rootScope.get(TripSearchRepository::class, null, null) as TripSearchRepository
                koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val locationService = koin.scopeRegistry.rootScope.get(LocationService::class, null, null) as LocationService
                koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val settingsRepository = koin.scopeRegistry.rootScope.get(SettingsRepository::class, null, null) as SettingsRepository
                val dispatcher = AppDispatchers.worker
                JourneySearchViewModel(tripSearchRepository, locationService, settingsRepository, dispatcher)
            }

            21 -> {
                val coord = obj as GcsCoord
                // Kinds 21 and 27 behave the same.
                MapComposables.openInMaps(coord)
                Unit
            }

            22 -> {
                val event = obj as CalendarEvent
                val context = MapComposables.instance
                val intent = Intent("android.intent.action.EDIT")
                    .setData(CalendarContract.Events.CONTENT_URI).addFlags(268435456)
                val timeRange = event.timeRange
                // The calendar begin and end extras take epoch milliseconds, so timeRange values
                // are scaled by 1000; a first value of 60 becomes 60000.
                val eventIntent = intent.putExtra("beginTime", timeRange.first * 1000L)
                    .putExtra("endTime", timeRange.second * 1000L).putExtra("title", event.title)
                    .putExtra("description", event.description).putExtra("eventLocation", event.location)
                    .putExtra("availability", 0)
                try {
                    // Only starting the activity is guarded, since the intent is built before the
                    // try; a failure is logged to the same sinks as in the dial branch.
                    context.startActivity(eventIntent)
                } catch (e: Exception) {
                    if (MapComposables.logcatLogger != null) {
                        Log.w("DeepLinkBridge.android", "Failed to open calendar", e)
                    }
                    if (MapComposables.remoteLogger != null) {
                        AppLogger.log("Warn", "DeepLinkBridge.android", "Failed to open calendar", e)
                    }
                    MapComposables.logSink?.warn("DeepLinkBridge.android", "Failed to open calendar", e)
                }
                Unit
            }

            23, 24 -> {
                val modules = AppModules.modules
                var koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                // Kinds 23 and 24 both return a new FavoritesViewModel on every call.
                val favoritesRepository = koin.scopeRegistry.rootScope.get(FavoritesRepository::class, null, null) as FavoritesRepository
                koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val settingsRepository = koin.scopeRegistry.rootScope.get(SettingsRepository::class, null, null) as SettingsRepository
                FavoritesViewModel(favoritesRepository, settingsRepository)
            }

            25 -> {
                val modules = AppModules.modules
                // Needs three repositories from the root scope, each fetched after a fresh check
                // that Koin is running.
                var koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val journeyRepository = koin.scopeRegistry.rootScope.get(JourneyRepository::class, null, null) as JourneyRepository
                koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val tripSearchRepository = koin.scopeRegistry.rootScope.get(TripSearchRepository::class, null, null) as TripSearchRepository
                koin = KoinApp.instance ?: throw IllegalStateException("KoinApplication has not been started")
                val settingsRepository = koin.scopeRegistry.rootScope.get(SettingsRepository::class, null, null) as SettingsRepository
                NavigationViewModel(journeyRepository, tripSearchRepository, settingsRepository)
            }

            26 -> {
                (obj as S1.N_2).a = true
                Unit
            }

            27 -> {
                val coord = obj as GcsCoord
                MapComposables.openInMaps(coord)
                Unit
            }

            // This kind always throws, whatever obj is.
            28 -> throw IllegalStateException("Android platform doesn't support SVG format.")

            else -> {
                // Every kind below 0 or above 28 lands here, so obj must be a ResourceItem; the
                // result is its key.
                val item = obj as ResourceItem
                item.key
            }
        }
    }
}
