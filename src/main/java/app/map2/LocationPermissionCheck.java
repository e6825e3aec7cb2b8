/*
 * A coroutine body that checks fine-location access once and then either reports success or asks
 * for the permission. If V4.c_2.Q returns true for the context, the callback receives true.
 * Otherwise the launcher is asked for ACCESS_FINE_LOCATION, and the callback is not called here.
 * invoke builds a fresh instance through create, which copies the three captured values, and then
 * runs that instance.
 */
package app.map2;

import I7.z_2;
import android.content.Context;
import i8.D_2;

public final class LocationPermissionCheck extends O7.i_2 implements X7.f {
    public final X7.d_2 $callback;
    public final Context $context;
    public final c.f $launcher;

    public LocationPermissionCheck(Context context, X7.d_2 function1, c.f permissionLauncher, M7.c_2 continuation) {
        super(2, continuation);
        this.$context = context;
        this.$callback = function1;
        this.$launcher = permissionLauncher;
    }

    @Override
    public final M7.c_2 create(Object obj, M7.c_2 continuation) {
        return new LocationPermissionCheck(this.$context, this.$callback, this.$launcher, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LocationPermissionCheck) create((D_2) obj, (M7.c_2) obj2)).invokeSuspend(z_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        N7.a_2 coroutineSingletons = N7.a_2.COROUTINE_SUSPENDED;
        V4.c_2.a0(result);
        if (V4.c_2.Q(this.$context)) {
            this.$callback.invoke(Boolean.TRUE);
        } else {
            // The answer to this request arrives through the launcher, not through this method.
            this.$launcher.b0("android.permission.ACCESS_FINE_LOCATION");
        }
        return z_2.a;
    }
}
