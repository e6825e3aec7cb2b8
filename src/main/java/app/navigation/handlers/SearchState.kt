/*
 * Tracks one search: its parameters, a loading flag, and either the deviation list or the failure.
 */
package app.navigation.handlers

import app.journey3.Deviation

data class SearchState(
    val params: ParamsState?,
    val isLoading: Boolean,
    val result: List<Deviation>?,
    val error: Throwable?,
) {
    companion object {
        val Empty = SearchState(null, false, null, null)
    }
}
