/*
 * A section header for a travel mode and an optional category. Its key is
 * "header_<id>_<category>", so a null category appears as "null" in the string. Equality uses both
 * fields.
 */
package app.departures

import app.journey3.RouteInfo

class HeaderItem(val travelMode: RouteInfo, val category: String?) : LabelProvider() {
  override val key: String = "header_" + travelMode.id + "_" + category

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HeaderItem) return false
    return travelMode == other.travelMode && category == other.category
  }

  override fun hashCode(): Int {
    var result = travelMode.hashCode()
    result = 31 * result + (category?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "Header(travelMode=$travelMode, category=$category)"
  }
}
