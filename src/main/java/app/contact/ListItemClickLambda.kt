/*
 * Handles two click paths in one function object. The id chooses the path and decides what each of
 * the five untyped slots must hold, and both paths return Unit.
 */
package app.contact

import android.os.Bundle
import kotlin.jvm.internal.Ref

/**
 * Shared lambda: 0 dispatches a clicked contact item to its handler,
 * any other id restores the back stack entries up to the given entry.
 */
public class ListItemClickLambda(
        private val first: Any?,
        private val second: Any?,
        private val third: Any?,
        private val fourth: Any?,
        private val fifth: Any?,
        private val id: Int
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (id) {
        0 -> {
            val item = value as ActionItem
            val action = item.action
            // Each action type takes its callback from its own slot, first to fifth in this order.
            // Any other ContactAction type throws.
            when (action) {
                is CallbackAction -> (first as () -> Unit).invoke()
                is CallAction -> (second as (String) -> Unit).invoke(action.phoneNumber)
                is UrlAction -> (third as (String) -> Unit).invoke(action.url)
                is MailAction -> (fourth as (String, String) -> Unit).invoke(action.email, action.subject)
                is DataConsentAction -> (fifth as DataConsentState).setShowDialog(true)
                else -> throw NoWhenBranchMatchedException()
            }
            Unit
        }
        else -> {
            val entry = value as S1.k_2
            (first as Ref.BooleanRef).element = true
            val entries = second as ArrayList<S1.k_2>
            val index = entries.indexOf(entry)
            val restored: List<S1.k_2>
            if (index != -1) {
                val lastIndex = third as Ref.IntRef
                val start = lastIndex.element
                val end = index + 1
                // The slice runs from the saved index through the match, then the saved index
                // moves past it: a saved 2 and a match at 4 give items 2 to 4 and save 5. The
                // saved index must not exceed the match.
                restored = entries.subList(start, end)
                lastIndex.element = end
            } else {
                // An entry not in the list yields an empty slice and keeps the saved index.
                restored = emptyList()
            }
            val destination = entry.b
            (fourth as V1.g_2).a(destination, fifth as Bundle?, entry, restored)
            Unit
        }
    }
}
