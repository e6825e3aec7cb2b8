/*
 * Carries the session and channel across a suspension of ChannelReads.readFrom. Resuming records
 * the result, sets label's sign bit and re-enters readFrom, passing null for both arguments and
 * this object as the continuation.
 */
package app.multipart;

import channels.ChannelReads;
import M7.Continuation;
import coroutinesimpl.ContinuationBase;
import sessions.Session;

public final class ChannelReadContinuation extends ContinuationBase {
    public Session session;
    public io.ktor.utils.io.G_2 channel;
    public Object result;
    public int label;

    public ChannelReadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ChannelReads.readFrom(null, null, this);
    }
}
