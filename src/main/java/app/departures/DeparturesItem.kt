/*
 * A departure row for the stop board: it holds route, travel mode, colour, destination, minutes to
 * departure, upcoming entries, alerts and a cancelled flag. It also derives a list key, a route
 * and destination pair, and a colour that is parsed on demand. Equality and hashCode use the nine
 * constructor fields in one fixed order.
 */
package app.departures

import app.journey3.RouteInfo

/**
 * Equality and hashCode cover only the constructor fields; key, routeDest and colorArgb are left
 * out.
 */
class DeparturesItem(
  @JvmField val route: String,
  @JvmField val travelMode: RouteInfo,
  @JvmField val colorHex: String,
  @JvmField val destination: String,
  @JvmField val designation: String?,
  @JvmField val minutesTo: Int,
  @JvmField val upcoming: ArrayList<Any>,
  @JvmField val alerts: ArrayList<Any>,
  @JvmField val isCancelled: Boolean
) : LabelProvider() {

  /**
   * The key is built from the mode id, route and destination only, as "departures_<id>_4_X" for
   * route "4" to "X". Two items that differ only in minutesTo therefore share a key but are not
   * equal.
   */
  override val key: String = buildString {
    append("departures_")
    append(travelMode.id)
    append("_")
    append(route)
    append("_")
    append(destination)
  }

  @JvmField
  val routeDest: ItemRouteDest = ItemRouteDest(route, destination)

  /**
   * Color.parseColor runs on the first read of value, so a malformed colorHex throws
   * IllegalArgumentException there, not when the item is built.
   */
  @JvmField
  val colorArgb: Lazy<Int> = lazy { android.graphics.Color.parseColor(colorHex) }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DeparturesItem) return false

    return route == other.route &&
        travelMode == other.travelMode &&
        colorHex == other.colorHex &&
        destination == other.destination &&
        designation == other.designation &&
        minutesTo == other.minutesTo &&
        upcoming == other.upcoming &&
        alerts == other.alerts &&
        isCancelled == other.isCancelled
  }

  override fun hashCode(): Int {
    var result = route.hashCode()
    result = 31 * result + travelMode.hashCode()
    result = 31 * result + colorHex.hashCode()
    result = 31 * result + destination.hashCode()
    // A null designation adds 0, so it still hashes consistently with equals.
    result = 31 * result + (designation?.hashCode() ?: 0)
    result = 31 * result + minutesTo
    result = 31 * result + upcoming.hashCode()
    result = 31 * result + alerts.hashCode()
    result = 31 * result + isCancelled.hashCode()
    return result
  }

  override fun toString(): String {
    return "Departures(route=$route, travelMode=$travelMode, colorHex=$colorHex, " +
        "destination=$destination, designation=$designation, minutesTo=$minutesTo, " +
        "upcoming=$upcoming, alerts=$alerts, isCancelled=$isCancelled)"
  }
}
