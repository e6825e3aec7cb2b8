package app.journey3

/** The kind of a leg within its travel mode; a walk inside a station is WALK_STATION. */
enum class DetailedType {
    WALK_STATION,
    OTHER,
    ;

    companion object {
        fun fromCode(code: String?): DetailedType = entries.firstOrNull { it.name == code } ?: OTHER
    }
}
