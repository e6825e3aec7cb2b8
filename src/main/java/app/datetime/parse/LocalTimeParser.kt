/*
 * Plugs into ParserFormat to parse an offset: parsing fills an OffsetFields taken from
 * LocalTimeFormat.emptyIntermediate, and fromIntermediate turns the filled fields into a
 * UtcOffset.
 */
package app.datetime.parse

import kotlinx.datetime.UtcOffset
import structure.ParseInput

/**
 * A [ParserFormat] implementation which parses a [UtcOffset].
 */
internal class LocalTimeParser(private val input: ParseInput) : ParserFormat<UtcOffset, OffsetFields>() {
    override fun fromIntermediate(intermediate: OffsetFields): UtcOffset {
        return intermediate.toUtcOffset()
    }

    override fun getInput(): ParseInput {
        return input
    }

    override fun getIntermediateFactory(): OffsetFields {
        return LocalTimeFormat.emptyIntermediate
    }
}
