/*
 * Builds the content of a lazy list when invoked with a LazyListScope: three fixed header items,
 * then one row per element of items, then an optional trailing item. They are emitted in that
 * order, and the call order fixes their position on screen.
 */
package app.navigation.actions

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.ComposableLambdaImpl
import app.ui.journey.ItemIndexLambda
import app.lists.ListItemLambda

class LazyColumnContent(
    @JvmField val items: List<*>,
    @JvmField val itemType: Function1<*, *>,
    @JvmField val listener: Function1<*, *>,
    @JvmField val jiffyContent: Function1<*, *>,
    @JvmField val hideTrailing: Boolean,
    @JvmField val onAction: Function0<*>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(obj: LazyListScope) {
        obj.item(null, null, LazyColumnSections.leading)
        val itemFactory = ComposeLambda(onAction, 0)
        obj.item(null, null, ComposableLambdaImpl(1407438028, true, itemFactory))
        obj.item(null, null, LazyColumnSections.middle)

        val keyLambda = ItemKeyLambda(0)
        val size = items.size
        val keyFactory = ItemIndexLambda(11, keyLambda, items)
        val typeFactory = ListItemLambda(1, items)
        val rowContent = ItemRowContent(items, itemType, listener, jiffyContent, 0)
        // All rows come from this one items call sized to the list, so an empty list still shows
        // the three header items and only drops the rows.
        obj.items(size, keyFactory, typeFactory, ComposableLambdaImpl(-1091073711, true, rowContent))

        if (!hideTrailing) {
            obj.item(null, null, LazyColumnSections.trailing)
        }
    }
}
