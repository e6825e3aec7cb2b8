package app.nearby.model

/** One entry of the stop search list: a section header, a stop row or the row of nearby stops. */
sealed interface SectionItem {
    /** The list key of the entry. */
    val key: String
}
