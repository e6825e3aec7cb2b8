/*
 * Declares the Koin modules that wire the app's singletons. databaseModule builds one SQLDelight
 * Database and the DAOs over it. networkModule builds an HTTP client whose requests pass through
 * an authorizing interceptor. domainModule builds repositories and services from those APIs, DAOs
 * and dispatchers. Each definition is a single, so Koin creates it on first request and then
 * reuses it. The get calls resolve by type, so BuildInfo, AppConfig, Device and the API classes
 * must be bound in a loaded module, or resolution fails at runtime.
 */
package app.di

import app.auth.FirebaseAuthClient
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.cash.sqldelight.logs.LogSqliteDriver
import app.data.local.JourneyDao
import app.data.local.LocalDataSource
import app.data.local.SettingsDao
import app.repository.AppDefinition
import app.data.remote.DepartureApi
import app.data.remote.DeviationApi
import app.data.remote.StopsApi
import app.data.remote.TripSearchApi
import app.database.Database
import app.device.AppConfig
import app.device.BuildInfo
import app.device.Device
import app.history.cleanup.AuthService
import app.history.cleanup.CleanupScope
import app.history.cleanup.ConsentRepository
import app.history.cleanup.DepartureRepository
import app.history.cleanup.DeviationRepository
import app.history.cleanup.JourneyRepository
import app.history.cleanup.LocationService
import app.history.cleanup.TripSearchRepository
import app.map2.MapComposables
import app.network.configureClient
import app.network.httpClientFactory
import app.network.sendAuthorized
import com.google.firebase.auth.FirebaseAuth
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import kotlinx.coroutines.Dispatchers
import org.koin.dsl.module

val databaseModule = module {
  // LocalDataSource and both DAOs share the one Database singleton defined below and run their
  // work on Dispatchers.IO.
  single { LocalDataSource(get<Database>(), Dispatchers.IO) }

  single { JourneyDao(get<Database>(), Dispatchers.IO) }

  single { SettingsDao(get<Database>(), Dispatchers.IO) }

  single { AppDefinition() }

  single {
    // The database file name is fixed. Renaming it would open a new, empty database and leave the
    // stored data behind.
    val baseDriver: SqlDriver = AndroidSqliteDriver(Database.Schema, MapComposables.instance, "ris.db")
    // Debug builds log every SQL statement
    val driver = when {
      get<BuildInfo>().isDebug() -> LogSqliteDriver(baseDriver) { message -> println(message) }
      else -> baseDriver
    }
    Database(driver)
  }
}

val networkModule = module {
  single {
    val loadedServerUrls = get<AppConfig>()
    val auth = get<AuthService>()
    val device = get<Device>()
    val buildInfo = get<BuildInfo>()
    // The client is tied to the configured API host. The interceptor is added after creation, so
    // every request sent through this client passes through sendAuthorized.
    val client = httpClientFactory(loadedServerUrls.apiHostname).invoke { configureClient(buildInfo) }
    client.plugin(HttpSend).intercept { request -> sendAuthorized(request, auth, device, buildInfo) }
    client
  }
}

val domainModule = module {
  // FirebaseAuth.getInstance() uses the default Firebase app, so Firebase must be initialised
  // before AuthService is first requested.
  single { AuthService(FirebaseAuthClient(FirebaseAuth.getInstance())) }

  single {
    JourneyRepository(get<StopsApi>(), get<JourneyDao>(), Dispatchers.IO)
  }

  single {
    DepartureRepository(get<DepartureApi>(), Dispatchers.Default)
  }

  single {
    TripSearchRepository(
      get<TripSearchApi>(),
      get<StopsApi>(),
      get<LocalDataSource>(),
      get<SettingsDao>(),
      Dispatchers.Default
    )
  }

  single {
    DeviationRepository(get<DeviationApi>(), Dispatchers.Default)
  }

  // CleanupScope uses the same JourneyDao and LocalDataSource singletons as the repositories.
  single { CleanupScope(get<JourneyDao>(), get<LocalDataSource>(), Dispatchers.Default) }

  single {
    LocationService(MapComposables.instance, Dispatchers.Default)
  }

  single {
    ConsentRepository(
      get<SettingsDao>(),
      Dispatchers.Default,
      // The app's build also hands the consent to Datadog's tracking here; the Datadog SDK is not
      // on the class path, so nothing else is told.
      { _: Boolean -> }
    )
  }
}
