/*
 * Saves the form content and output channel while MultipartStreams.writeEncoded is suspended.
 */
package app.multipart;

import M7.Continuation;
import coroutinesimpl.ContinuationBase;
import forms.FormContent;

public final class EncodedContinuation extends ContinuationBase {
    public FormContent form;
    public io.ktor.utils.io.t_2 channel;
    public Object result;
    public int label;

    public EncodedContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-entry passes null for every other argument. Only this continuation, with its stored
        // result and flagged label, is handed over.
        return MultipartStreams.writeEncoded(null, null, null, null, null, this);
    }
}
