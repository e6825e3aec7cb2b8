package app.di

import android.content.pm.ApplicationInfo
import app.data.remote.DepartureApi
import app.data.remote.DeviationApi
import app.data.remote.StopsApi
import app.data.remote.TripSearchApi
import app.device.AppConfig
import app.device.BuildInfo
import app.device.BuildVariant
import app.device.Device
import app.map2.MapComposables
import app.network.ApiConfig
import app.network.DeviationsFetcher
import app.network.JourneyApi
import app.network.RouteApi
import app.network.StopApi
import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.koin.core.module.Module
import org.koin.dsl.module

/** The device, the build and the backend's addresses. */
val deviceModule = module {
  single { Device() }

  single {
    // A debuggable build is the DEV variant; both talk to the production backend.
    val debuggable = MapComposables.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    BuildInfo(if (debuggable) BuildVariant.DEV else BuildVariant.RELEASE, Environment.PROD)
  }

  single<AppConfig> { runBlocking { loadServerUrls(get()) } }
}

/** The backend's calls, all on the one client of networkModule, each run on the IO dispatcher. */
val apiModule = module {
  single { ApiConfig(get<HttpClient>(), get<AppConfig>().apiUrl, Dispatchers.IO) }
  single { DeviationsFetcher(get<HttpClient>(), get<AppConfig>().apiUrl) }
  single { JourneyApi(get<HttpClient>(), get<AppConfig>().apiUrl, Dispatchers.IO) }
  single { RouteApi(get<HttpClient>(), get<AppConfig>().apiUrl, Dispatchers.IO) }
  single { StopApi(get<HttpClient>(), get<AppConfig>().apiUrl, Dispatchers.IO) }

  single { DepartureApi(get()) }
  single { DeviationApi(get()) }
  single { StopsApi(get()) }
  single { TripSearchApi(get(), get()) }
}

object AppModules {
  /**
   * Every module the screens need. (The view models' factories name a DeparturesRepository and a
   * SettingsRepository: they are DepartureRepository and SettingsDao.)
   */
  val modules: List<Module> = listOf(deviceModule, apiModule, networkModule, databaseModule, domainModule)
}
