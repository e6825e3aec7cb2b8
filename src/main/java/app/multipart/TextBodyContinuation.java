/*
 * Holds the StringBuilder and charset of a suspended TextBodies.readText call. Resuming stores the
 * result, ORs the sign bit into label, and re-enters readText with three nulls and this object.
 */
package app.multipart;

import M7.Continuation;
import coroutinesimpl.ContinuationBase;
import textbody.TextBodies;

import java.nio.charset.Charset;

public final class TextBodyContinuation extends ContinuationBase {
    public StringBuilder builder;
    public Charset charset;
    public Object result;
    public int label;

    public TextBodyContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return TextBodies.readText(null, null, null, this);
    }
}
