/*
 * Returns whatever b6.a_2.a() produces each time it is invoked.
 */
package app.map2;

import H.r_2;

public final class DefaultPermissionProvider implements X7.a_2 {
    @Override
    public final Object invoke() {
        r_2 defaultState = b6.i_2.h;
        return b6.a_2.a();
    }
}
