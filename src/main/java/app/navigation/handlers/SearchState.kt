package app.navigation.handlers

/**
 * searchRunner clears result and error on start, then sets one.
 */
data class SearchState(
    val params: ParamsState?,
    val isLoading: Boolean,
    val result: List<DeparturesResponse>?,
    val error: Throwable?,
) {
    companion object {
        val Empty = SearchState(null, false, null, null)
    }
}
