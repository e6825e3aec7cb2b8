/*
 * Resume state for MultipartParser.readField, bound to one parser instance.
 */
package app.multipart;

import coroutinesimpl.ContinuationBase;

public final class FieldContinuation extends ContinuationBase {
    public String name;
    public Object result;
    public int label;
    /**
     * This is the owning parser. invokeSuspend stores the result, sets label's top bit, and then
     * calls readField on it with a null name and this object.
     */
    public final MultipartParser this$0;

    public FieldContinuation(MultipartParser multipartParser, ContinuationBase continuation) {
        super(continuation);
        this.this$0 = multipartParser;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.readField(null, this);
    }
}
