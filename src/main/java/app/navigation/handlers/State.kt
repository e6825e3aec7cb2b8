/*
 * Holds the whole trip planner state; Initial pairs the default inputs with no search yet.
 */
package app.navigation.handlers

data class State(
    val input: InputState,
    val search: SearchState,
) {
    companion object {
        val Initial = State(
            input = InputState.Default,
            search = SearchState.Empty
        )
    }
}
