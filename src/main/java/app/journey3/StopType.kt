package app.journey3

/** What a search result is: a stop (station) or an address. */
enum class StopType { STOP, ADDRESS }
