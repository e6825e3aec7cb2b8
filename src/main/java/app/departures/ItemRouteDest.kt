/*
 * A value pair of route and destination, compared by value.
 */
package app.departures

data class ItemRouteDest(
  @JvmField val route: String,
  @JvmField val destination: String
)
