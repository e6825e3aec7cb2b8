/*
 * Returns the same A8.i_2.a instance from every serializer() call.
 */
package timezone;

public final class LocalDateSerializerHolder {
    public final E8.a_2 serializer() {
        return A8.i_2.a;
    }
}
