/*
 * Returns the same A8.m_2.a instance from every serializer() call.
 */
package timezone;

public final class DateTimeSerializerHolder {
    public final E8.a_2 serializer() {
        return A8.m_2.a;
    }
}
