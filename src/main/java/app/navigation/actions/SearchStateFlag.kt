package app.navigation.actions

/** The flags of [SearchState], by [kind]: 0 nothing to list yet, 1 the first load still running. */
class SearchStateFlag(
  private val state: SearchState,
  private val kind: Int,
) : () -> Boolean {
  override fun invoke(): Boolean = when (kind) {
    0 -> state.suggestionItems.isEmpty()
    else -> state.isLoadingFirstTime
  }
}
