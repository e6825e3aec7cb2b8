/*
 * Immutable state of the search screen, with an EMPTY starting value and two flags that each
 * instance computes lazily.
 */
package app.navigation.actions

import app.nearby.model.SectionItem

/**
 * The generated equals, hashCode and copy cover only the five constructor values; each copy builds
 * its own fresh lazy flags.
 */
data class SearchState(
  val nearby: List<SectionItem>,
  val isLoadingFirstTime: Boolean,
  val favorites: List<SectionItem>,
  val searchHistory: List<SectionItem>,
  val suggestionItems: List<SectionItem>

) {
  // Flags derived from the lists on first access
  val isEmpty: Lazy<Boolean> = lazy(SearchStateFlag(this, 0))

  val isLoading: Lazy<Boolean> = lazy(SearchStateFlag(this, 1))

  /**
   * Lists only the constructor values and never reads the lazy flags, so printing does not compute
   * them.
   */
  override fun toString(): String {
    return "State(nearby=" + nearby + ", isLoadingFirstTime=" + isLoadingFirstTime + ", favorites=" + favorites +
      ", searchHistory=" + searchHistory + ", suggestionItems=" + suggestionItems + ")"
  }

  companion object {
    /**
     * Starting state, with no lists yet and isLoadingFirstTime set to true.
     */
    val EMPTY = SearchState(
      nearby = emptyList(),
      isLoadingFirstTime = true,
      favorites = emptyList(),
      searchHistory = emptyList(),
      suggestionItems = emptyList()
    )
  }


}
