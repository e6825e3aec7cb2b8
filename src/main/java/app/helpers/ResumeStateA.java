/*
 * Keeps a suspended call's result and label. invokeSuspend stores the value, sets label's sign bit
 * (1 becomes 0x80000001) and re-enters C3.g_2.E with itself.
 */
package app.helpers;

public final class ResumeStateA extends O7.c_2 {
    public Object result;
    public int label;

    public ResumeStateA(M7.c_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return C3.g_2.E(null, null, null, this);
    }
}
