/*
 * Holds one shared ParseState with every field null, which InstantParser hands out as its starting
 * intermediate.
 */
package app.datetime.parse

internal object ParseStateHolder {
    val emptyParseState = ParseState(DateFields(), TimeFields(), OffsetFields(null, null, null, null), null)
}
