package app.map2

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.compose.CameraPositionState

class MoveCameraToBounds(
    val cameraState: CameraPositionState,
    val animated: Boolean,
    val bounds: LatLngBounds?,
    val padding: Int
) {
    suspend operator fun invoke() {
        // The camera always resets to this fixed position at zoom 12 first, even when no bounds
        // animation follows.
        val initialCameraPosition = CameraPosition(LatLng(59.3293, 18.0686), 12f, 0f, 0f)

        // move the map if it is attached, otherwise only store the position
        cameraState.position = initialCameraPosition

        // When bounds is null, only that reset happens.
        if (animated && bounds != null) {
            // builds the bounds update through the maps delegate; without an initialised maps
            // delegate CameraUpdateFactory throws
            val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)
            cameraState.animate(
                update,
                1000
            )
        } else if (bounds != null) {
            cameraState.move(CameraUpdateFactory.newLatLngBounds(bounds, padding))
        }
    }
}
