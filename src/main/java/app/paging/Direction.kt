package app.paging

/** Which way a result list grows: UP to earlier journeys, DOWN to later ones. */
enum class Direction { UP, DOWN }
