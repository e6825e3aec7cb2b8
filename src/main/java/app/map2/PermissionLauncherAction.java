/*
 * Forwards a composer call to one of two MapComposables functions, passing the stored callback and
 * the composer. The classId given at construction chooses the function, and the first constructor
 * argument is ignored.
 */
package app.map2;

import I7.z_2;
import Q.p_2;

public final class PermissionLauncherAction implements X7.f {
    public final X7.d_2 $callback;
    public final int classId;

    public PermissionLauncherAction(int i, int i2, X7.d_2 callback) {
        this.classId = i2;
        this.$callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        p_2 it = (p_2) obj;
        // classId 0 goes to locationPermissionRequest. Every other value, not just 1, goes to
        // locationPermissionFlow, each with its own fixed argument to Q.c_2.B.
        switch (this.classId) {
            case 0:
                int key = Q.c_2.B(7);
                MapComposables.locationPermissionRequest(this.$callback, it, key);
                return z_2.a;
            default:
                int key2 = Q.c_2.B(1);
                MapComposables.locationPermissionFlow(this.$callback, it, key2);
                return z_2.a;
        }
    }
}
