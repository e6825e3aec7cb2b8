package app.value

/** A value that a list or setting holds. */
interface Value
