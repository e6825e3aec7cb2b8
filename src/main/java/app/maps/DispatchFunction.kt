/*
 * Routes a one-argument call to one of many small actions picked by an integer selector: type
 * checks, releasing a map view, installing HTTP client hooks, passing query listeners on, logging
 * SQL text, formatting key-value pairs, registering dependency definitions and timing their load,
 * and setting an enabled flag with a permission state. Each instance is fixed to one selector, so
 * one class serves as many distinct lambdas. Branches that compute something return it directly,
 * and every other branch falls through to return Unit. An argument of the wrong type makes the
 * cast in its branch throw.
 */
package app.maps

import android.util.Log
import androidx.lifecycle.Lifecycle
import app.attrs.KeyValuePair
import app.data.AppDefinition
import app.data.LocalDataSource
import app.data.ParserDefinition
import app.datadog.SdkInstanceRegistry
import app.device.AppConfig
import app.device.BuildInfo
import app.device.Device
import app.di.AppModules
import app.di.ServiceDefinitions
import app.history.cleanup.AuthService
import app.history.cleanup.CleanupScope
import app.history.cleanup.ConsentRepository
import app.history.cleanup.DepartureRepository
import app.history.cleanup.DeviationRepository
import app.history.cleanup.JourneyRepository
import app.history.cleanup.LocationService
import app.history.cleanup.SettingsRepository
import app.history.cleanup.TripSearchRepository
import app.map2.MapComposables
import app.multipart.CookieInterceptor
import app.multipart.EngineType
import app.multipart.PartBuilder
import app.multipart.PluginHookKeys
import app.multipart.RequestInterceptor
import app.multipart.ResponseInterceptor
import app.multipart.RetryInterceptor
import app.network.ApiConfig
import app.network.DeviationsFetcher
import app.network.JourneyApi
import app.network.RouteApi
import app.network.StopApi
import app.shared.HashUtils
import app.shared.ListUtils
import app.storage.LocalStore
import app.time.Duration
import app.time.DurationUnit
import app.time.ElapsedTimeSource
import app.time.MonotonicClock
import app.ui.journey2.ComposeMapView
import com.google.android.gms.maps.model.LatLng
import com.talridor.resistockholm.db.JourneyEndpointQueries
import com.talridor.resistockholm.db.JourneyEndpointsQueries
import com.talridor.resistockholm.db.SettingQueries
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

/**
 * The selector is fixed at construction, so every call on one instance takes the same branch.
 */
class DispatchFunction(val selector: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // This is read on every call, but only the registration branches 22, 23, 24 and 26 use it,
        // and every definition they register shares this root qualifier.
        val qualifier = ScopeQualifiers.root
        when (selector) {
            // Branches 0, 2, 3, 4 and 6 only check the argument's type and then return Unit.
            0 -> p1 as ComposeMapView
            1 -> {
                // Releases the map view: drops its callbacks and moves its lifecycle to DESTROYED
                val view = p1 as ComposeMapView
                // The tag must hold a MapTagData. Because the tag is cleared at the end of this
                // branch, releasing the same view a second time fails at this cast.
                val tag = view.tag as MapTagData
                view.context.unregisterComponentCallbacks(tag.componentCallbacks)
                val lifecycle = tag.lifecycleObserver
                // Lifecycle.State orders DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED. So
                // DESTROYED is passed on only for a lifecycle that reached CREATED or later, and
                // one still at INITIALIZED is left alone.
                if ((lifecycle.c as Lifecycle.State).compareTo(Lifecycle.State.INITIALIZED) > 0)
                    lifecycle.b(Lifecycle.State.DESTROYED)
                view.tag = null
            }
            2 -> p1 as MapDelegate
            3 -> p1 as MapDelegate
            4 -> p1 as MapDelegate
            // Each call wraps the coordinate in a new LatLngState, and nothing is cached.
            5 -> return LatLngState(p1 as LatLng)
            6 -> p1 as MapLoadedEvent
            7 -> {
                val scope = p1 as PluginScope
                val config = scope.config as PluginConfigHolder
                val names = config.names
                val values = config.values
                // The request and response hooks get the same names and values objects, so both
                // work from one configuration.
                scope.install(HookPoints.REQUEST, RequestHook(null, scope, names, values))
                scope.install(HookPoints.RESPONSE, ResponseHook(null, scope, names, values))
            }
            8 -> return (p1 as ResponseEvent).response.toString()
            9 -> {
                val scope = p1 as PluginScope
                val builder = scope.config as PartBuilder
                // When the builder has no current consumer, a new DefaultLineConsumer(21) is used
                // for this install only and is not stored back.
                val consumer = builder.current ?: DefaultLineConsumer(21)
                val phase = builder.phase
                val names = builder.names
                val values = builder.values
                // Every hook below is told whether the engine is OkHttp, and the same flag gates
                // the extra plugin further down.
                val isOkHttp = builder.kind == EngineType.OkHttp
                scope.install(PluginHookKeys.REQUEST, RequestInterceptor(isOkHttp, consumer, names, values, phase, scope, null))
                scope.install(PluginHookKeys.REQUEST_BODY, RequestInterceptor(isOkHttp, consumer, values, phase, scope, null))
                scope.install(PluginHookKeys.RESPONSE, ResponseInterceptor(isOkHttp, phase, values, null))
                scope.install(PluginHookKeys.RECEIVE, RetryInterceptor(isOkHttp, phase, null))
                // The extra plugin is added only for a non-OkHttp engine whose phase has
                // includeBody set. In every other case only the four hooks above are installed.
                if (isOkHttp.not() && phase.includeBody) {
                    // Installs a second plugin whose configuration carries the body interceptor
                    val cookie = CookieInterceptor(phase, null)
                    val plugin = SerializerPlugin.plugin
                    val pluginConfig = plugin.createConfig()
                    (pluginConfig as PluginPreparer).interceptor = cookie
                    plugin.install(PluginInstance(plugin.key, pluginConfig, plugin.body), scope.client)
                }
            }
            10 -> {
                val scope = p1 as PluginScope
                val interceptor = (scope.config as PluginPreparer).interceptor
                // This reads the interceptor field of a PluginPreparer config, the same field
                // branch 9 fills, and hands it to the pipeline. The cast checks only that it is a
                // Function2, not its argument types, and a null interceptor fails here.
                scope.install(PipelineHooks.INTERCEPT, PluginInterceptor(scope, interceptor as Function2<Any?, Any?, Any?>, null))
            }
            // nextInt(2147418112) yields 0 to 2147418111, so adding 65536 gives 65536 up to
            // 2147483647, which is Int.MAX_VALUE, without overflow.
            11 -> return Random.nextInt(2147418112) + 65536
            12 -> return p1 == null
            // Branches 13 to 16, 18 and 19 pass the listener callback to a query helper and return
            // whatever it returns.
            13 -> return JourneyEndpointQueries.emitDeleteTable(p1 as Function1<Any?, Unit>)
            14 -> return JourneyEndpointQueries.emitInsertTable(p1 as Function1<Any?, Unit>)
            15 -> return JourneyEndpointsQueries.emitJourneyDelete(p1 as Function1<Any?, Unit>)
            16 -> return JourneyEndpointsQueries.emitJourneyInsert(p1 as Function1<Any?, Unit>)
            17 -> {
                val message = p1 as String
                // Logcat output is written only when fallbackLogger is set. The crash and
                // analytics loggers are each called on their own whenever non-null, so one message
                // may reach zero to three outputs.
                if (MapComposables.fallbackLogger != null) {
                    Log.d("SqlLogger", message)
                }
                MapComposables.crashLogger?.log("SqlLogger", message)
                MapComposables.analyticsTracker?.log("SqlLogger", message)
            }
            18 -> return SettingQueries.emitSettingInsert(p1 as Function1<Any?, Unit>)
            19 -> return SettingQueries.emitSettingDelete(p1 as Function1<Any?, Unit>)
            // This is a safe cast: an element that is not a CoroutineImpl gives null instead of
            // throwing.
            20 -> return (p1 as CoroutineContext.Element) as? CoroutineImpl
            21 -> {
                val pair = p1 as KeyValuePair
                val key = pair.key as String?
                return if (pair.value != null) {
                    "$key=${pair.value}"
                } else {
                    key
                }
            }
            22 -> {
                val module = p1 as ModuleScope
                // Each call indexes one single definition by its primary type, pairing that class
                // with its own factory object, in the order listed.
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, ApiConfig::class, DefinitionFactory(22))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, DeviationsFetcher::class, DefinitionFactory(23))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, JourneyApi::class, DefinitionFactory(24))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, RouteApi::class, DefinitionFactory(25))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, StopApi::class, DefinitionFactory(26))))
            }
            23 -> {
                val module = p1 as ModuleScope
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, Device::class, DefinitionFactory(27))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, BuildInfo::class, DefinitionFactory(28))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, AppConfig::class, DefinitionFactory(29))))
            }
            24 -> {
                val module = p1 as ModuleScope
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, AppDefinition::class, ServiceDefinitions(0))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, LocalDataSource::class, ServiceDefinitions(1))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, ParserDefinition::class, ServiceDefinitions(2))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, LocalStore::class, ServiceDefinitions(3))))
            }
            25 -> {
                val scope = p1 as KoinApplicationScope
                val modules = AppModules.modules
                val koinApp = scope.koin
                // Module loading is only timed when the logger accepts INFO messages
                if (LogLevel.INFO >= koinApp.logger.level) {
                    val start = ElapsedTimeSource.markNow()
                    scope.loadModules(modules)
                    val duration = MonotonicClock.elapsedSince(start)
                    val koinLogger = koinApp.logger
                    // The count is read after loading, so it covers every instance the registry
                    // then holds. The duration is read in microseconds and divided by 1e3, so 2500
                    // microseconds is shown as 2.5 ms.
                    val text = HashUtils.formatStarted(koinApp.registry.instances.size, "Started ", " definitions in ")
                        .append(Duration.getValueIn(duration, DurationUnit.MICROSECONDS) / 1e3)
                        .append(" ms")
                        .toString()
                    (koinLogger as LoggerImpl).log(text)
                } else {
                    // This loads the same modules without measuring or logging.
                    scope.loadModules(modules)
                }
            }
            26 -> {
                val module = p1 as ModuleScope
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, AuthService::class, ServiceDefinitions(5))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, JourneyRepository::class, ServiceDefinitions(6))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, DepartureRepository::class, ServiceDefinitions(7))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, TripSearchRepository::class, ServiceDefinitions(8))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, DeviationRepository::class, ServiceDefinitions(9))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, CleanupScope::class, ServiceDefinitions(10))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, LocationService::class, ServiceDefinitions(11))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, SettingsRepository::class, ServiceDefinitions(12))))
                module.indexPrimaryType(ModuleDefinition(SingleDefinition(qualifier, ConsentRepository::class, ServiceDefinitions(13))))
            }
            27 -> {
                val enabled = p1 as Boolean
                ListUtils.instance().setEnabled(enabled)
                // The shared flag is set first, then the registry state follows the same Boolean:
                // true gives GRANTED and false gives NOT_GRANTED.
                SdkInstanceRegistry.getInstance(null).updateState(if (enabled) PermissionState.GRANTED else PermissionState.NOT_GRANTED)
            }
            // Selector 28 returns a plain character count. Any other value not matched above,
            // negative ones included, falls to the TextHolder branch.
            28 -> return (p1 as CharSequence).length
            else -> return (p1 as TextHolder).text.length
        }
        // Every branch that did not return a value itself ends here.
        return Unit
    }
}
