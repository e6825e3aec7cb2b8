package app.departures

/** An entry of the departures list (a header or a departure row), keyed by [key] in the list. */
abstract class LabelProvider {
  abstract val key: String

  fun getLabel(): String = key
}
