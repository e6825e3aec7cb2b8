/*
 * Flow collector that writes each emitted value into the held MutableState and returns Unit
 * straight away without suspending; the continuation is not used.
 */
package app.state.ui;

import core.Unit;

import compose.MutableState;

import flow.FlowCollector;

import M7.Continuation;

public final class StateSetter implements FlowCollector {
    public final int kind;
    public final MutableState state;

    public StateSetter(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // All four kind branches perform the same write, so the kind does not change behavior.
        switch (this.kind) {
            case 0:
                this.state.setValue(obj);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(obj);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(obj);
                return Unit.INSTANCE;
            default:
                this.state.setValue(obj);
                return Unit.INSTANCE;
        }
    }
}
