/*
 * Holds a context as a chain of nodes, each with one element and the rest of the context on the
 * left, ending in a lone element. Lookup walks the chain from the outside in, fold visits the
 * innermost element first, and plus and minusKey rebuild the chain so each key occurs once.
 */
package M7

import java.io.Serializable

/**
 * A [CoroutineContext] consisting of a single [element] and a remaining [left] context.
 */
class b_2(
    @JvmField val element: Element,
    @JvmField val left: CoroutineContext
) : CoroutineContext, Serializable {
    /**
     * Loops over nested nodes rather than recursing, then delegates to the final left once it is
     * no longer a node.
     */
    override fun <E : Element> get(key: Key): E? {
        var cur = this
        while (true) {
            cur.element.get<E>(key)?.let { return it }
            val next = cur.left
            if (next is b_2) {
                cur = next
            } else {
                return next.get(key)
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key): CoroutineContext {
        element.get<Element>(key)?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // When only the empty context remains on the left, the element alone replaces the
            // node.
            newLeft === i_2 -> element
            else -> b_2(element, newLeft)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === i_2) {
            this
        } else {
            context.fold<CoroutineContext>(this) { acc, added ->
                val removed = acc.minusKey(added.key)
                // Each added element first drops any entry with the same key, then becomes the new
                // outermost node.
                if (removed === i_2) added else b_2(added, removed)
            }
        }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the last node counts its own element plus its non-node left.
        var size = 2
        while (true) {
            cur = cur.left as? b_2 ?: return size
            size++
        }
    }

    private fun contains(element: Element): Boolean =
        get<Element>(element.key) == element

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is b_2 || other.size() != size()) return false
        var cur = this
        while (true) {
            if (!other.contains(cur.element)) return false
            val next = cur.left
            if (next is b_2) {
                cur = next
            } else {
                return other.contains(next as Element)
            }
        }
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()
    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
