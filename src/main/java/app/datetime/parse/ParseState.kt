/*
 * Gathers the date, time, offset and time-zone fields that a parse collects into one mutable
 * object, and exposes each field through the reader and writer interfaces. Every overridden
 * property reads and writes straight through to the matching DateFields, TimeFields or
 * OffsetFields holder. A write made through ParseState therefore changes that holder, and any
 * other ParseState sharing it. clone, equals and hashCode cover all four parts, so parse states
 * can be copied and compared.
 */
package app.datetime.parse

import format.FormatSpec
import intermediate.ParseIntermediate

internal class ParseState(
    date: DateFields,
    time: TimeFields,
    offset: OffsetFields,
    timeZoneId: String?,
) : ParseIntermediate, ParseStateReader, ParseStateWriter, ParseStateCopyable {
    val date = date
    val time = time
    val offset = offset
    var timeZoneId = timeZoneId

    override var year: Int?
        get() = date.year
        set(value) {
            date.year = value
        }
    override var month: Int?
        get() = date.month
        set(value) {
            date.month = value
        }
    override var dayOfMonth: Int?
        get() = date.dayOfMonth
        set(value) {
            date.dayOfMonth = value
        }
    override var dayOfWeek: Int?
        get() = date.dayOfWeek
        set(value) {
            date.dayOfWeek = value
        }
    override var dayOfYear: Int?
        get() = date.dayOfYear
        set(value) {
            date.dayOfYear = value
        }
    override var hour: Int?
        get() = time.hour
        set(value) {
            time.hour = value
        }
    override var clockHour: Int?
        get() = time.clockHour
        set(value) {
            time.clockHour = value
        }
    override var zone: Zone?
        get() = time.zone
        set(value) {
            time.zone = value
        }
    override var minute: Int?
        get() = time.minute
        set(value) {
            time.minute = value
        }
    override var second: Int?
        get() = time.second
        set(value) {
            time.second = value
        }
    override var format: FormatSpec<*>?
        get() = time.format
        set(value) {
            time.format = value
        }
    /**
     * offsetSign is stored as offset.negative.
     */
    override var offsetSign: Boolean?
        get() = offset.negative
        set(value) {
            offset.negative = value
        }
    override var offsetHour: Int?
        get() = offset.hour
        set(value) {
            offset.hour = value
        }
    override var offsetMinute: Int?
        get() = offset.minute
        set(value) {
            offset.minute = value
        }
    override var offsetSecond: Int?
        get() = offset.second
        set(value) {
            offset.second = value
        }

    /**
     * Builds a new state from date.clone(), time.clone() and a fresh OffsetFields rebuilt from the
     * four offset values, so later writes to the copy's offset leave this state's offset
     * unchanged; timeZoneId is an immutable String and is shared.
     */
    override fun clone(): Any {
        return ParseState(
            date.clone(),
            time.clone(),
            OffsetFields(offset.negative, offset.hour, offset.minute, offset.second),
            timeZoneId
        )
    }

    override fun equals(other: Any?): Boolean {
        return (other is ParseState)
                && other.date == date
                && other.time == time
                && other.offset == offset
                && other.timeZoneId == timeZoneId
    }

    /**
     * XORs the hashes of the four parts; a null timeZoneId contributes 0 because hashCode on a
     * null Int? yields 0. Equal states hash alike, since equals compares the same four parts.
     */
    override fun hashCode(): Int {
        return date.hashCode() xor time.hashCode() xor offset.hashCode() xor timeZoneId?.hashCode().hashCode()
    }
}
