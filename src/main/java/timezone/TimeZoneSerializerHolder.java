/*
 * Returns the same q_2.a instance from every serializer() call.
 */
package timezone;

import A8.q_2;

public final class TimeZoneSerializerHolder {
    public final E8.a_2 serializer() {
        return q_2.a;
    }
}
