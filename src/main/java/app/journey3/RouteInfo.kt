package app.journey3

/**
 * The travel modes of a leg or departure; [id] is the mode's name in the backend's answers and in
 * the stored filter settings.
 */
enum class RouteInfo(val id: String) {
    METRO("METRO"),
    TRAIN("TRAIN"),
    TRAM("TRAM"),
    BUS("BUS"),
    FERRY("FERRY"),
    WALK("WALK"),
    ;

    /** The mode as the deviations request names it. */
    val code: String get() = id

    companion object {
        fun findById(id: String): RouteInfo? = entries.firstOrNull { it.id.equals(id, ignoreCase = true) }
    }
}
