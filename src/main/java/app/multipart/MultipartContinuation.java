/*
 * Keeps the state of a suspended MultipartStreams.parseMultipart call: input, output, boundary,
 * the current item and a list of names.
 */
package app.multipart;

import M7.Continuation;
import coroutinesimpl.ContinuationBase;

import java.util.List;

public final class MultipartContinuation extends ContinuationBase {
    public Object input;
    public Object output;
    public Object boundary;
    public Object current;
    public List names;
    public Object result;
    public int label;

    public MultipartContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Seven null arguments go to parseMultipart, so the values carried into the resumed call
        // sit in this object's fields.
        return MultipartStreams.parseMultipart(null, null, null, null, null, null, null, this);
    }
}
