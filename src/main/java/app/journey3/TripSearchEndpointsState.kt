package app.journey3

/** Whether the search time is a departure after it or an arrival before it. */
enum class TripSearchEndpointsState { DEPART_AFTER, ARRIVE_BEFORE }
