package app.map2

import android.os.RemoteException
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.maps.zza
import com.google.android.gms.internal.maps.zzc
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class MoveCameraToBounds(
    val cameraState: b6.i_2,
    val animated: Boolean,
    val bounds: LatLngBounds?,
    val padding: Int
) {
    suspend operator fun invoke() {
        // The camera always resets to this fixed position at zoom 12 first, even when no bounds
        // animation follows.
        val initialCameraPosition = CameraPosition(LatLng(59.3293, 18.0686), 12f, 0f, 0f)

        // move the map if it is attached, otherwise only store the position
        synchronized(cameraState.d) {
            cameraState.c()?.c(C3.g_2.F(
                initialCameraPosition) ) ?: run {
                cameraState.c.setValue(initialCameraPosition)
            }
        }

        // When animated is false or bounds is null, only that reset happens.
        if (animated && bounds != null) {
            // builds the bounds update through the maps delegate
            val update = try {
                val delegate: zza = C3.g_2.b
                // Throws NullPointerException with this message when the delegate is null.
                Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized")
                val request = delegate.zza()
                zzc.zze(request, bounds)
                request.writeInt(padding)
                val reply = delegate.zzJ(10, request)
                val wrapper = M4.b_2.a(reply.readStrongBinder())
                // The parcel is recycled only after the binder is read from it, and it must not be
                // read after this.
                reply.recycle()
                O5.c_2(wrapper)
            } catch (e: RemoteException) {
                throw D4.b_2(e)
            }
            cameraState.b(
                update,
                1000
            )
        }
    }
}
