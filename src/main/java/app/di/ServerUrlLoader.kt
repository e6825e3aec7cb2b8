package app.di

import app.device.AppConfig
import app.map2.MapComposables
import app.resources.Resources
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadServerUrls(): AppConfig {
  // This is exhaustive over Environment, so a new value won't compile until both mappings get
  // branches.
  val apiUrl = when (MapComposables.build.environment) {
    Environment.TEST -> "https://app-staging.service.example/api"
    Environment.PROD -> "https://app.service.example/api"
  }
  // This is a host only, with no scheme or path, unlike apiUrl, and must match the same
  // environment.
  val mapsHost = when (MapComposables.build.environment) {
    Environment.TEST -> "app-staging.service.example"
    Environment.PROD -> "app.service.example"
  }
  return AppConfig(
    apiBaseUrl = apiUrl,
    mapsProxyHost = mapsHost,
    feedbackEmail = returns(Resources.feedbackEmailResource.value),
    feedbackSubject = returns(Resources.feedbackSubjectResource.value),
    privacyPolicyUrl = returns(Resources.privacyPolicyUrlResource.value),
    securityCenterPhone = returns(Resources.securityCenterPhoneResource.value),
    securityCenterChatUrl = returns(Resources.securityCenterChatUrlResource.value),
    securityCenter = returns(Resources.securityCenterResource.value),
    mapsUrl = returns(Resources.mapsUrlResource.value),
  )
}
