/*
 * Holds the session and channel of a suspended MultipartStreams.writeChannel call. On resume it
 * stores the incoming result, sets label's top bit and calls writeChannel again with null
 * arguments and this object.
 */
package app.multipart;

import M7.Continuation;
import coroutinesimpl.ContinuationBase;
import sessions.Session;

public final class ChannelContinuation extends ContinuationBase {
    public Session session;
    public io.ktor.utils.io.t_2 channel;
    public Object result;
    public int label;

    public ChannelContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MultipartStreams.writeChannel(null, null, null, null, null, this);
    }
}
