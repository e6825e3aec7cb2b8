/*
 * Defines an unchecked exception whose constructors forward to RuntimeException, with one that
 * appends parcel details to the message.
 */
package app.exception

import android.os.Parcel

open class ParcelException : RuntimeException {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, code: Int) : super(message)
    constructor(cause: Throwable) : super(cause)
    constructor(message: String, cause: Throwable) : super(message, cause)

    /**
     * The message gets the parcel's read position and data size added, so "Bad" at position 4 of
     * 16 bytes becomes "Bad Parcel: pos=4 size=16".
     */
    constructor(message: String, parcel: Parcel) : super(
        "$message Parcel: pos=${parcel.dataPosition()} size=${parcel.dataSize()}"
    )
}
