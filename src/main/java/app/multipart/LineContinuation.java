/*
 * Holds the input, output, charset, collected lines and a long position across a suspension of
 * MultipartStreams.readLines.
 */
package app.multipart;

import M7.Continuation;
import coroutinesimpl.ContinuationBase;

import java.nio.charset.Charset;
import java.util.List;

public final class LineContinuation extends ContinuationBase {
    public Object input;
    public Object output;
    public Charset charset;
    public List lines;
    public long position;
    public Object result;
    public int label;

    public LineContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label is set while its low bits stay as they were. readLines is
        // re-entered with four nulls and this object.
        this.label |= Integer.MIN_VALUE;
        return MultipartStreams.readLines(null, null, null, null, this);
    }
}
