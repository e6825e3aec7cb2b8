/*
 * Combines the trip search screen's form options, results, selected journey, suggestions and
 * location permission prompt flag into one state; DEFAULT is built from each part's DEFAULT.
 */
package app.tripsearch

data class State(
    val options: OptionsState,
    val result: ResultState,
    val selected: SelectedResultState,
    val suggestions: SuggestionsState,
    val askForLocationPermission: Boolean
) {

    companion object {
        val DEFAULT: State = State(
            options = OptionsState.DEFAULT,
            result = ResultState.DEFAULT,
            selected = SelectedResultState.DEFAULT,
            suggestions = SuggestionsState.DEFAULT,
            askForLocationPermission = false
        )
    }
}
