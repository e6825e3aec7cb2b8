package app.resources

/** The texts of the departures screen's empty state. */
object EmptyStateResources {
  fun title(): Int = Res.string.noDeparturesTitle

  fun message(): Int = Res.string.noDeparturesMessage
}
