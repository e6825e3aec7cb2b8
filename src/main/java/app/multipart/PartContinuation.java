/*
 * Suspension state for MultipartParser.readPart, run on the parser held in this$0.
 */
package app.multipart;

import coroutinesimpl.ContinuationBase;

public final class PartContinuation extends ContinuationBase {
    public String name;
    public Object result;
    public int label;
    public final MultipartParser this$0;

    public PartContinuation(MultipartParser multipartParser, ContinuationBase continuation) {
        super(continuation);
        this.this$0 = multipartParser;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The part name is not passed here. readPart receives null and this object, whose name
        // field is kept across the suspension.
        return this.this$0.readPart(null, this);
    }
}
