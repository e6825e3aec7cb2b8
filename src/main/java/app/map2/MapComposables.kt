/*
 * Compose building blocks for a Google Map screen that draws journey routes as outlined polylines
 * and stops as custom circular markers, then fits the camera around the stops once the map has
 * loaded. MapContent is the entry point: it composes the map, RoutePolyline and StopMarker for
 * each item, FitCameraToBounds, and an optional locate button built from MapIconButton.
 * LocationPermissionEffect and BackgroundLocationConsent are separate effects that report a
 * permission outcome through a callback. The Android SDK level decides whether background access
 * is reported at once, requested at runtime or sent to system settings via
 * BackgroundLocationDialog. The last functions start outside apps through intents and send any
 * failure to the app's loggers instead of throwing.
 */
package app.map2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.format.DateFormat
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.color.colorFromHex
import app.color.darken
import app.color.lighten
import androidx.compose.ui.text.intl.Locale
import app.datetime.DateUtils
import app.helpers.hasLocationPermission
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.talridor.resistockholm.R
import com.talridor.resistockholm.domain.model.GcsCoord
import app.resources.Res
import app.resources.background_location_confirm
import app.resources.background_location_dismiss
import app.resources.background_location_message
import app.resources.background_location_title
import app.resources.ic_location
import app.resources.ic_location_following
import app.resources.map_locate_me
import com.talridor.resistockholm.ui.theme.Dimensions
import com.talridor.resistockholm.ui.theme.isAppInDarkMode
import app.map2.MapComposables.instance
import app.firebase.AppLogger
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import kotlin.math.ceil
import kotlin.math.roundToInt

@Composable
fun FitCameraToBounds(
    mapLoaded: Boolean,
    bounds: LatLngBounds?,
    cameraPositionState: CameraPositionState,
) {
    // Padding is turned into whole pixels here because newLatLngBounds takes its padding in
    // pixels.
    val paddingPx = with(LocalDensity.current) { Dimensions.mapBoundsPadding.roundToPx() }
    // The effect re-runs when any key changes, so new stops re-fit the camera. Moving only once
    // the map has loaded matters because a bounds update needs a laid-out map with a real size.
    // The move is instant, not animated.
    LaunchedEffect(mapLoaded, bounds, cameraPositionState) {
        if (mapLoaded && bounds != null) {
            cameraPositionState.move(CameraUpdateFactory.newLatLngBounds(bounds, paddingPx))
        }
    }
}

@Composable
fun LocationPermissionEffect(onResult: (Boolean) -> Unit) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onResult(granted)
    }
    // Keyed on Unit, so the check runs once each time this enters composition. An already granted
    // permission is reported without showing any system prompt.
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            onResult(true)
        } else {
            // The result comes back later through the launcher callback above, which forwards the
            // granted flag to onResult.
            launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }
}

@Composable
fun BackgroundLocationConsent(onResult: (Boolean) -> Unit) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onResult(granted)
    }
    var showDialog by remember { mutableStateOf(false) }
    // The branches follow the SDK level. An existing grant wins first. Below Q the outcome follows
    // fine location. On R and later a dialog leads to settings. On Q alone the background
    // permission is requested directly through the launcher.
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            onResult(true)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Q background access comes with the foreground location permission.
            onResult(
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Background access can only be granted from the system settings here
            showDialog = true
        } else {
            launcher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
    }
    if (showDialog) {
        // Confirming only hides the dialog and opens this app's details screen in system settings;
        // onResult is not called on that path. Dismissing reports false.
        BackgroundLocationDialog(
            onConfirm = {
                showDialog = false
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                context.startActivity(intent)
            },
            onDismiss = {
                showDialog = false
                onResult(false)
            },
        )
    }
}

@Composable
fun RoutePolyline(polyline: MapJourneyLine) {
    val lineWidth = dpToPx(2.dp)
    val outlineWidth = dpToPx(3.dp)
    val color = colorFromHex(Color.Gray, polyline.colorHex)
    val outline = outlineColor(color)
    // The filter keeps only GcsCoord entries so the list can be passed to the
    // List<GcsCoord>.toLatLngs extension.
    val points = polyline.coords.filterIsInstance<GcsCoord>()
    // Outline first, the coloured line is drawn on top of it
    Polyline(points = points.toLatLngs(), color = outline, width = outlineWidth, zIndex = 99f)
    // Both lines share the same zIndex, so the colour must be composed after the outline to land
    // on top. The outline is 1dp wider than the colour, leaving about 0.5dp of outline on each
    // side.
    Polyline(points = points.toLatLngs(), color = color, width = lineWidth, zIndex = 99f)
}

@Composable
fun MapIconButton(
    modifier: Modifier,
    icon: Painter,
    contentDescription: String,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The shape is 2 percent corner rounding, so the 38dp button is almost square.
    val shape = RoundedCornerShape(2)
    val iconTint = Color(0xFF686868)
    // The ripple is turned off below (indication = null), so this background switch is the only
    // press feedback.
    val backgroundColor = if (isPressed) Color.LightGray.copy(alpha = 0.67f) else Color.White.copy(alpha = 0.67f)
    Box(
        modifier = modifier
            .size(38.dp)
            .shadow(4.dp, shape)
            .clip(shape)
            .background(backgroundColor)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(28.dp),
            tint = iconTint,
        )
    }
}

@Composable
fun MapContent(
    modifier: Modifier,
    polylines: List<MapJourneyLine>,
    stops: List<StopMarkerItem>,
    displayMode: Boolean,
    gpsOverride: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // This is read on every recomposition and not stored, so a permission granted later only shows
    // once the map recomposes.
    val locationEnabled = context.hasLocationPermission()
    var mapLoaded by remember { mutableStateOf(false) }

    // Load map style JSON based on dark mode
    val isDarkMode = isAppInDarkMode()
    // The style asset is read on the main thread during composition and cached per theme, so it is
    // read again only when dark mode flips. A missing asset file makes assets.open throw.
    val mapStyleOptions = remember(isDarkMode) {
        val fileName = when (isDarkMode) {
            true -> "googlemaps_style_dark.json"
            false -> "googlemaps_style_light.json"
        }
        val json = context.assets.open(fileName).bufferedReader().use { it.readText() }
        MapStyleOptions(json)
    }

    val cameraPositionState = rememberCameraPositionState()

    val bounds = remember(stops) {
        // LatLngBounds.builder().build() throws when nothing was included, so an empty stop list
        // yields null bounds and FitCameraToBounds leaves the camera alone.
        val points = stops.map { LatLng(it.coord.latitude, it.coord.longitude) }.takeIf { it.isNotEmpty() }
        if (points != null) {
            val builder = LatLngBounds.builder()
            points.forEach { builder.include(it) }
            builder.build()
        } else {
            null
        }
    }

    val locateIcon = when (displayMode) {
        true -> painterResource(Res.drawable.ic_location_following)
        false -> painterResource(Res.drawable.ic_location)
    }
    val placeholderColor = when (displayMode) {
        true -> MaterialTheme.colorScheme.surface
        false -> MaterialTheme.colorScheme.surfaceContainer
    }

    FitCameraToBounds(mapLoaded, bounds, cameraPositionState)

    Box(modifier) {
        // Plain background until the map has finished loading
        if (!mapLoaded) {
            Box(Modifier.matchParentSize().background(placeholderColor))
        }
        // The map stays composed but fully transparent until loaded rather than being left out,
        // because it must be in the tree to load and fire onMapLoaded. Until then the placeholder
        // box shows.
        GoogleMap(
            modifier = Modifier.matchParentSize().graphicsLayer(alpha = if (mapLoaded) 1f else 0f),
            cameraPositionState = cameraPositionState,
            properties = MapProperties(isMyLocationEnabled = locationEnabled, mapStyleOptions = mapStyleOptions),
            uiSettings = MapUiSettings(myLocationButtonEnabled = locationEnabled),
            onMapLoaded = { mapLoaded = true },
        ) {
            polylines.forEach { RoutePolyline(it) }
            stops.forEach { StopMarker(it) }
        }
        if (gpsOverride != null && mapLoaded) {
            // Placed below the map's own my-location button when that one is shown
            val buttonTop = when (locationEnabled) {
                // 12.5dp is the top margin, 6.25dp the gap and 38dp the MapIconButton size, so
                // with location enabled the button sits at 56.75dp from the top.
                true -> 12.5.dp + 6.25.dp + 38.dp
                false -> 12.5.dp
            }
            MapIconButton(
                modifier = Modifier.align(Alignment.TopEnd).padding(top = buttonTop, end = 12.5.dp),
                icon = locateIcon,
                contentDescription = stringResource(Res.string.map_locate_me),
                onClick = gpsOverride,
            )
        }
    }
}

@Composable
fun BackgroundLocationDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    val title = stringResource(Res.string.background_location_title)
    val message = stringResource(Res.string.background_location_message)
    val confirmLabel = stringResource(Res.string.background_location_confirm)
    val dismissLabel = stringResource(Res.string.background_location_dismiss)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissLabel) } },
        title = { Text(title) },
        text = { Text(message) },
    )
}

@Composable
fun StopMarker(stop: StopMarkerItem) {
    val locale = Locale.current
    val is24Hour = is24HourFormat()
    val position = LatLng(stop.coord.latitude, stop.coord.longitude)
    val markerState = rememberUpdatedMarkerState(position)

    // Each ordinal of the stop's mode picks a drawable: 0 metro, 1 train, 2 tram, 3 and 4 both
    // bus, 5 walk, 6 other. Ordinal 7 gets a plain circle with no icon, and any higher ordinal
    // throws.
    val iconRes: Int? = when (stop.mode.ordinal) {
        0 -> R.drawable.ic_stop_metro
        1 -> R.drawable.ic_stop_train
        2 -> R.drawable.ic_stop_tram
        3, 4 -> R.drawable.ic_stop_bus
        5 -> R.drawable.ic_stop_walk
        6 -> R.drawable.ic_stop_other
        7 -> null
        else -> throw NoWhenBranchMatchedException()
    }
    val iconBitmap = iconRes?.let { ImageBitmap.imageResource(it) }

    val color = colorFromHex(Color.Gray, stop.colorHex)
    val innerRadius = when (stop.isEndpoint) {
        true -> dpToPx(8.dp)
        false -> dpToPx(5.dp)
    }
    // The outer circle is the inner one plus 1dp. It is painted first and then covered by the
    // inner one, leaving a 1dp ring.
    val outerRadius = dpToPx(1.dp) + innerRadius
    val outline = outlineColor(color)

    // Draws the marker as a filled circle with an outline and the tinted type icon
    val icon = remember(color, innerRadius, outline, outerRadius, iconBitmap) {
        val diameter = 2.0f * outerRadius
        // ceil guards against a fractional diameter, so the outer circle, centred at (outerRadius,
        // outerRadius), always fits inside the bitmap.
        val size = ceil(diameter).roundToInt()
        val bitmap = ImageBitmap(size, size)
        val canvas = Canvas(bitmap)
        val center = Offset(outerRadius, outerRadius)
        canvas.drawCircle(center, outerRadius, Paint().apply { this.color = outline })
        canvas.drawCircle(center, innerRadius, Paint().apply { this.color = color })
        if (iconBitmap != null) {
            val iconSize = (0.8f * diameter).roundToInt()
            val iconOffset = ((size.toFloat() - iconSize) * 0.5f).roundToInt()
            // SrcIn keeps the icon's alpha shape but paints every visible pixel white, whatever
            // colours the drawable holds.
            val iconPaint = Paint().apply { colorFilter = ColorFilter.tint(Color.White, BlendMode.SrcIn) }
            canvas.drawImageRect(
                iconBitmap,
                IntOffset.Zero,
                IntSize(iconBitmap.width, iconBitmap.height),
                IntOffset(iconOffset, iconOffset),
                IntSize(iconSize, iconSize),
                iconPaint,
            )
        }
        BitmapDescriptorFactory.fromBitmap(bitmap.asAndroidBitmap())
    }

    // With no time the snippet is null, and the info window then shows only the title.
    val snippet = stop.time?.let { DateUtils.formatTime(it, locale, is24Hour) }
    // The 0.5/0.5 anchor puts the circle's centre on the stop coordinate. Returning false from
    // onClick keeps the map's default click handling, which shows the info window.
    Marker(
        state = markerState,
        anchor = Offset(0.5f, 0.5f),
        icon = icon,
        snippet = snippet,
        title = stop.name,
        zIndex = 99f,
        onClick = { false },
    )
}

@Composable
fun outlineColor(color: Color): Color {
    // A 0.3 shift away from the base colour, lighter on dark maps and darker on light ones, keeps
    // the outline visible against the map.
    return when (isAppInDarkMode()) {
        true -> lighten(0.3f, color)
        false -> darken(0.3f, color)
    }
}

@Composable
fun dpToPx(dp: Dp): Float = with(LocalDensity.current) { dp.toPx() }

@Composable
fun is24HourFormat(): Boolean = DateFormat.is24HourFormat(LocalContext.current)

internal fun openUrlInBrowser(url: String) {
    // There is no Activity here, which is why FLAG_ACTIVITY_NEW_TASK is added before starting the
    // intent.
    val context = instance
    val intent = Intent(Intent.ACTION_VIEW)
    // Parsing sits inside the try together with startActivity, so a failure to start the browser
    // is logged and not thrown to the caller.
    try {
        intent.setData(Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    } catch (e: Exception) {
        val message = "Failed to open default browser app with $url"
        // Each sink is written only when present. The platform log needs a fallback logger,
        // AppLogger.log needs a crash logger, and analytics is optional.
        if (AppLogger.fallbackLogger != null) {
            Log.w("DeepLinkBridge.android", message, e)
        }
        if (AppLogger.crashLogger != null) {
            AppLogger.log("Warn", "DeepLinkBridge.android", message, e)
        }
        AppLogger.analyticsTracker?.warn("DeepLinkBridge.android", message, e)
    }
}

internal fun openInMaps(location: GcsCoord) {
    val context = instance
    // Destructuring is positional, so this relies on GcsCoord's first two components being
    // latitude and then longitude.
    val (latitude, longitude) = location

    // URI for map marker at coordinate
    val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // With no app able to handle the geo intent, startActivity throws. The failure is logged the
    // same way as in openUrlInBrowser.
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        if (AppLogger.fallbackLogger != null) {
            Log.w("DeepLinkBridge.android", "Failed to open map location", e)
        }
        if (AppLogger.crashLogger != null) {
            AppLogger.log("Warn", "DeepLinkBridge.android", "Failed to open map location", e)
        }
        AppLogger.analyticsTracker?.warn("DeepLinkBridge.android", "Failed to open map location", e)
    }
}

/**
 * Keeps the input order, which the polyline draws in, and gives an empty list for empty input.
 */
fun List<GcsCoord>.toLatLngs(): List<LatLng> = map { LatLng(it.latitude, it.longitude) }
