/*
 * Resume state for MultipartParser.parse, tied to one parser. invokeSuspend saves the result, sets
 * label's top bit and calls parse on that parser with this object as its only argument.
 */
package app.multipart;

import coroutinesimpl.ContinuationBase;

public final class MultipartParseContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final MultipartParser this$0;

    public MultipartParseContinuation(MultipartParser multipartParser, ContinuationBase continuation) {
        super(continuation);
        this.this$0 = multipartParser;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.parse(this);
    }
}
