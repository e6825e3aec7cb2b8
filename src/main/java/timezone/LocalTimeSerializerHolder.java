/*
 * Returns the same A8.k_2.a instance from every serializer() call.
 */
package timezone;

public final class LocalTimeSerializerHolder {
    public final E8.a_2 serializer() {
        return A8.k_2.a;
    }
}
