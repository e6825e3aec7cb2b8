package repository

/** The trip screens' top bar actions that the navigation view model hands on (see TopAppBarContent). */
interface TripRepository {
    fun refresh()

    fun refreshDepartures()

    fun onTravelPlanAction()
}
