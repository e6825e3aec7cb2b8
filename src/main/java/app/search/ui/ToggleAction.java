/*
 * Supplier that calls the one-argument callback with the negation of the stored boolean and
 * returns Unit; an instance holding true sends false.
 */
package app.search.ui;

import core.Unit;

import functions.Function1;
import functions.Supplier;

public final class ToggleAction implements Supplier {
    public final int kind;
    public final Function1 onFilterByModeChanged;
    public final boolean value;

    public ToggleAction(Function1 function1, boolean z, int i) {
        this.kind = i;
        this.onFilterByModeChanged = function1;
        this.value = z;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Function1 function1 = this.onFilterByModeChanged;
        boolean z = this.value;
        // Both kind branches are identical, so any kind behaves the same.
        switch (i) {
            case 0:
                function1.invoke(Boolean.valueOf(!z));
                break;
            default:
                function1.invoke(Boolean.valueOf(!z));
                break;
        }
        return Unit.INSTANCE;
    }
}
