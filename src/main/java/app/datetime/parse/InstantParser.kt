/*
 * Supplies the input, the starting state and the final conversion that let the ParserFormat
 * machinery turn parsed text into a ParsedInstant wrapping the ParseState it filled.
 */
package app.datetime.parse

import structure.ParseInput

/**
 * A [ParserFormat] implementation which parses a [ParsedInstant].
 */
internal class InstantParser(private val input: ParseInput) : ParserFormat<ParsedInstant, ParseState>() {
    override fun getInput(): ParseInput {
        return input
    }

    override fun getIntermediateFactory(): ParseState {
        return ParseStateHolder.emptyParseState
    }

    override fun fromIntermediate(intermediate: ParseState): ParsedInstant {
        return ParsedInstant(intermediate)
    }
}
