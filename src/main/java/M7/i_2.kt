/*
 * Acts as the identity context: lookups find nothing, folding returns the initial value, and
 * adding another context yields that context.
 */
package M7

import java.io.Serializable

/**
 * An empty coroutine context.
 */
object i_2 : CoroutineContext, Serializable {
    override fun <E : Element> get(key: Key): E? = null
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = initial
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: Key): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
    private fun readResolve(): Any = i_2
}
