/*
 * Suspension state for MultipartStreams.readFormPart, holding only the last result and the label.
 * Resuming calls readFormPart with five null arguments and this object.
 */
package app.multipart;

import M7.Continuation;
import coroutinesimpl.ContinuationBase;

public final class FormPartContinuation extends ContinuationBase {
    public Object result;
    public int label;

    public FormPartContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MultipartStreams.readFormPart(null, null, null, null, null, this);
    }
}
