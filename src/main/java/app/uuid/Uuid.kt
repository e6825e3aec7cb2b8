/*
 * A 128-bit identifier stored as two Longs. It prints as five hyphen-separated groups and orders
 * both halves as unsigned values. Equality compares both halves. Hashing xors the halves, so
 * swapping them yields the same hash. NIL holds both halves as zero.
 */
package app.uuid

import hex.formatBytesInto
import java.io.Serializable

class Uuid(val mostSignificantBits: Long, val leastSignificantBits: Long) : Comparable<Uuid>, Serializable {
    companion object {
        val NIL = Uuid(0L, 0L)
    }

    override fun toString(): String {
        // There are 36 positions, and the hyphens at 8, 13, 18 and 23 leave groups of 8, 4, 4, 4
        // and 12 characters.
        val bytes = ByteArray(36)
        mostSignificantBits.formatBytesInto(bytes, 0, 0, 4)
        bytes[8] = '-'.code.toByte()
        mostSignificantBits.formatBytesInto(bytes, 9, 4, 6)
        bytes[13] = '-'.code.toByte()
        mostSignificantBits.formatBytesInto(bytes, 14, 6, 8)
        bytes[18] = '-'.code.toByte()
        leastSignificantBits.formatBytesInto(bytes, 19, 0, 2)
        bytes[23] = '-'.code.toByte()
        leastSignificantBits.formatBytesInto(bytes, 24, 2, 8)
        return bytes.decodeToString()
    }

    override fun equals(other: Any?) = other === this || other is Uuid &&
            mostSignificantBits == other.mostSignificantBits && leastSignificantBits == other.leastSignificantBits

    override fun hashCode() = (mostSignificantBits xor leastSignificantBits).hashCode()

    // Both halves are compared as unsigned values.
    override fun compareTo(other: Uuid): Int =
        if (mostSignificantBits != other.mostSignificantBits)
            /**
             * For example, -1L becomes ULong.MAX_VALUE, so a half with the top bit set sorts after
             * every half without it.
             */
            mostSignificantBits.toULong().compareTo(other.mostSignificantBits.toULong())
        else
            leastSignificantBits.toULong().compareTo(other.leastSignificantBits.toULong())
}
