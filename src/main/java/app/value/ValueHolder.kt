/*
 * Wraps one nullable value as a Value and prints it as Value(value=...).
 */
package app.value

data class ValueHolder(
    val value: Any?,
) : Value {
    override fun toString(): String = "Value(value=$value)"
}
