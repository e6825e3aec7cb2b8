package app.location

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class StateViewModel<S>(initialState: S) : ViewModel() {
    // stateFlow, mutableState and latestState refer to the same object, so all see every update.
    val stateFlow: MutableStateFlow<S> = MutableStateFlow(initialState)
    val mutableState: MutableStateFlow<S> get() = stateFlow
    val latestState: MutableStateFlow<S> get() = stateFlow

    /** The state as the screen reads it. */
    val state: StateFlow<S> get() = stateFlow
}
