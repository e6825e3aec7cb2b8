package app.departures

import app.journey3.Departure
import app.journey3.DepartureDeviation

/**
 * The orders of the departures list, by [kind]: 0 departures by time to departure, 1 rows by
 * minutes to their next departure, 2 bus headers by line name, 3 deviations most severe first.
 */
class DeparturesComparator(private val kind: Int) : Comparator<Any> {
  override fun compare(a: Any, b: Any): Int = when (kind) {
    0 -> (a as Departure).departureIn.compareTo((b as Departure).departureIn)
    1 -> (a as DeparturesItem).minutesTo.compareTo((b as DeparturesItem).minutesTo)
    2 -> ((a as ItemGroup).category ?: "").compareTo((b as ItemGroup).category ?: "")
    else -> (b as DepartureDeviation).level.compareTo((a as DepartureDeviation).level)
  }
}
