/*
 * Keeps a suspended call's items, result and label. invokeSuspend stores the value and sets
 * label's sign bit while keeping its lower bits. It then re-enters C3.g_2.k with this as the last
 * argument.
 */
package app.helpers;

import java.util.List;

public final class ResumeStateB extends O7.c_2 {
    public List items;
    public Object result;
    public int label;

    public ResumeStateB(M7.c_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return C3.g_2.k(null, null, null, null, this);
    }
}
