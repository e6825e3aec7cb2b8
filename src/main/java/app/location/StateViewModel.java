package app.location;

import androidx.lifecycle.h0_2;

import l8.Q_2;
import l8.b0_2;

public abstract class StateViewModel extends h0_2 {
    public final b0_2 stateFlow;
    public final b0_2 latestState;

    public StateViewModel(Object initialState) {
        // stateFlow and latestState refer to the same object, so both see every update.
        b0_2 mutableStateFlow = Q_2.b(initialState);
        this.stateFlow = mutableStateFlow;
        this.latestState = mutableStateFlow;
        Q_2.a(7, null);
    }
}
