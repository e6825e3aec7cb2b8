/*
 * Pairs a list of coordinates with a colour hex string. Two lines are equal only when both lists
 * match element by element in order and the strings match exactly.
 */
package app.map2

class MapJourneyLine(
    val coords: List<*>,
    val colorHex: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MapJourneyLine) {
            return false
        }
        return coords == other.coords && colorHex == other.colorHex
    }

    override fun hashCode(): Int {
        var result = coords.hashCode()
        return 31 * result + colorHex.hashCode()
    }

    override fun toString(): String = "MapJourneyLine(coords=$coords, colorHex=$colorHex)"
}
