package com.talridor.resistockholm.map

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.map2.locationPermissionFlow
import app.journey3.RouteInfo
import app.map2.BackgroundLocationConsent
import app.map2.MapContent
import app.map2.MapJourneyLine
import app.map2.StopMarkerItem
import kotlinx.datetime.LocalDateTime
import app.map2.openInMaps
import com.talridor.resistockholm.domain.model.GcsCoord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The map's own code that runs without Play services: the background-location dialog of "locate
 * me", the "show on map" intent and the location request's explanation. (The GoogleMap itself needs Play services, which this host lacks.)
 */
@RunWith(RobolectricTestRunner::class)
class MapPermissionTest {

    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun backgroundLocationDialogReportsADismissal() {
        var result: Boolean? = null
        rule.setContent { BackgroundLocationConsent { result = it } }
        // Without the permission, on Android 11 and later, the dialog explains where to allow it.
        rule.onNodeWithText("Location in the background").assertExists()
        rule.onNodeWithText("Not now").performClick()
        rule.waitForIdle()
        assertEquals(false, result)
        rule.onNodeWithText("Location in the background").assertDoesNotExist()
    }

    @Test
    fun mapComposesWithItsStyleAndWaitsForPlayServices() {
        val slussen = GcsCoord(59.3195, 18.0722)
        val odenplan = GcsCoord(59.3429, 18.0496)
        val time = LocalDateTime(2026, 12, 17, 9, 0)
        rule.setContent {
            MapContent(
                Modifier.fillMaxSize(),
                listOf(MapJourneyLine(listOf(slussen, odenplan), "#0089CA")),
                listOf(
                    StopMarkerItem("Slussen", time, slussen, RouteInfo.METRO, "#0089CA", true),
                    StopMarkerItem("Odenplan", time, odenplan, RouteInfo.METRO, "#0089CA", true),
                ),
                false,
            ) { }
        }
        rule.waitForIdle()
        // The style is read from the app's assets; the map itself never loads without Play
        // services, so its placeholder stays and the locate-me button is not shown yet.
        rule.onNodeWithText("Show my location").assertDoesNotExist()
        rule.onNodeWithContentDescription("Show my location").assertDoesNotExist()
    }

    @Test
    fun showOnMapOpensTheMapApp() {
        openInMaps(GcsCoord(59.3195, 18.0722))
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("geo:59.3195,18.0722?q=59.3195,18.0722", started.data.toString())
    }

    @Test
    fun locationRequestExplainsItselfUntilTheSystemWould() {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        val explanation = "Your location is used to search trips from where you are."
        // Where the system would show its rationale, the request is made with no dialog of the app's.
        shadowOf(rule.activity.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        var ask by mutableStateOf(0)
        rule.setContent { key(ask) { locationPermissionFlow { } } }
        rule.waitForIdle()
        rule.onNodeWithText(explanation).assertDoesNotExist()
        assertEquals(permission, shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.single())

        // Where it would not (the first ask), the app's dialog explains first, and OK makes the request.
        shadowOf(rule.activity.packageManager).setShouldShowRequestPermissionRationale(permission, false)
        ask++
        rule.waitForIdle()
        rule.onNodeWithText(explanation).assertExists()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText(explanation).assertDoesNotExist()
    }
}
