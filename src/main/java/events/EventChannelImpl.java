/*
 * Holds an event channel from Q_2.a with capacity 1 and DROP_OLDEST, so an event sent while the
 * slot is full displaces the older one. sendEvent may return the suspension marker, while post is
 * a plain call with no continuation.
 */
package events;

import I7.z_2;
import l8.P_2;
import l8.Q_2;

public final class EventChannelImpl implements EventChannelHolder {

    public final P_2 channel = Q_2.a(1, k8.a_2.DROP_OLDEST);

    @Override
    public final l8.g_2 getChannel() {
        return this.channel;
    }

    public final Object sendEvent(Event event, O7.c_2 continuation) {
        Object send = this.channel.c(event, continuation);
        return send == N7.a_2.COROUTINE_SUSPENDED ? send : z_2.a;
    }

    public final void post(Event event) {
        this.channel.q(event);
    }
}
