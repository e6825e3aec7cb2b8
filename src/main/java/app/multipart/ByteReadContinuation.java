/*
 * Keeps the locals of a suspended MultipartStreams.readBytes call, such as channel, buffer, offset
 * and remaining count, so the call can pick up where it stopped.
 */
package app.multipart;

import M7.Continuation;
import coroutinesimpl.ContinuationBase;

import java.nio.charset.Charset;

public final class ByteReadContinuation extends ContinuationBase {
    public Object input;
    public io.ktor.utils.io.t_2 channel;
    public Long length;
    public Charset charset;
    public byte[] buffer;
    public int offset;
    public int remaining;
    public Object result;
    public int label;

    public ByteReadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in the top bit leaves label's low bits unchanged. readBytes is then re-entered
        // with null arguments and this object.
        this.label |= Integer.MIN_VALUE;
        return MultipartStreams.readBytes(null, null, null, null, null, this);
    }
}
