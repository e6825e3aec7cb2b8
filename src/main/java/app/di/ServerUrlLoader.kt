/*
 * Builds the app configuration. The API URL and its host are chosen by the build's environment,
 * and every contact and link value is read from string resources through MapComposables.instance.
 */
package app.di

import app.device.AppConfig
import app.device.BuildInfo
import app.map2.MapComposables
import com.talridor.resistockholm.R
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadServerUrls(build: BuildInfo): AppConfig {
  // This when has no else branch, so it compiles only while its cases cover every Environment
  // value; a new value needs a branch here and in the host mapping below.
  val apiUrl = when (build.environment) {
    Environment.TEST -> "https://app-staging.service.example/api"
    Environment.PROD -> "https://app.service.example/api"
  }
  // The host must match the API URL's host. networkModule scopes the HTTP client to it, so change
  // both mappings together.
  val mapsHost = when (build.environment) {
    Environment.TEST -> "app-staging.service.example"
    Environment.PROD -> "app.service.example"
  }
  return AppConfig(
    apiUrl = apiUrl,
    apiHostname = mapsHost,
    feedbackEmail = MapComposables.instance.getString(R.string.feedbackEmail),
    feedbackSubject = MapComposables.instance.getString(R.string.feedbackSubject),
    privacyPolicyUrl = MapComposables.instance.getString(R.string.privacyPolicyUrl),
    slSecurityCenterPhone = MapComposables.instance.getString(R.string.securityCenterPhone),
    slSecurityCenterChatUrl = MapComposables.instance.getString(R.string.securityCenterChatUrl),
    slCustomerSupportUrl = MapComposables.instance.getString(R.string.securityCenter),
    slMapsUrl = MapComposables.instance.getString(R.string.mapsUrl),
  )
}
