/*
 * A deviation notice; isCancelled is true only when type equals "CANCELLED" exactly, and false for
 * null.
 */
package app.journey3

data class DepartureDeviation(
    val level: Int,
    val text: String,
    val type: String?
) {
    val isCancelled: Boolean = type == "CANCELLED"
}
