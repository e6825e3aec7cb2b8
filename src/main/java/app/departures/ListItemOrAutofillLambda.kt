/*
 * Serves two unrelated jobs chosen by kind, so items and callback are typed loosely because their
 * meaning differs per branch. Kind 0 renders one entry of a mixed list. ListHeader entries go to
 * ListHeaderRow, ProviderResult entries go to a ListItemRow whose click action calls callback with
 * the item, and any other entry throws. Any other kind takes four Ints as node bounds and stores
 * them in the record held by items. It then asks that record's AutofillManager to autofill the
 * virtual id taken from callback.
 */
package app.departures

import android.view.autofill.AutofillManager
import app.callbacks.ItemClickLambda
import app.list.ListHeaderRow
import app.list.ListItemRow
import app.theme.listItemModifier
import kotlin.jvm.internal.Lambda

class ListItemOrAutofillLambda(
  val kind: Int,
  val items: Any?,
  val callback: Any?,
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
    when (kind) {
      0 -> {
        val scope = p1 as androidx.compose.foundation.lazy.a_2
        val index = p2 as Int
        val composer = p3 as Q.p_2
        var bits = p4 as Int
        // Compose changed-flags for the item scope and the index
        if ((bits and 6) == 0) bits = bits or if (composer.g(scope)) 4 else 2
        if ((bits and 0x30) == 0) bits = bits or if (composer.e(index)) 32 else 16
        if (composer.K(bits and 1, (bits and 0x93) != 146)) {
          // items must be a List whose elements are ProviderListItem, and any other element type
          // throws ClassCastException.
          val item = (items as List<*>)[index] as ProviderListItem
          composer.S(-1473335931)
          if (item is ListHeader) {
            composer.S(-463166588)
            // Headers receive no click action, only the scope-derived modifier.
            ListHeaderRow(listItemModifier(scope), item, composer, 0)
            composer.p(false)
          } else {
            if (item !is ProviderResult) {
              // Entries that are neither ListHeader nor ProviderResult end up here, and the branch
              // throws whatever r.p_2.a returns.
              throw r.p_2.a(-463168962, composer, false)
            }
            composer.S(-463159428)
            val modifier = listItemModifier(scope)
            composer.S(-1633490746)
            val onSelect = callback as Function1<ProviderResult, Unit>
            val changed = composer.g(onSelect) or composer.g(item)
            var onClick = composer.H()
            // A new ItemClickLambda is made only when onSelect or item changed according to
            // composer.g, or when the stored value is Q.l_2.a. Otherwise the stored one is reused,
            // so the click action stays the same object across passes with the same inputs.
            if (changed || onClick == Q.l_2.a) {
              onClick = ItemClickLambda(onSelect, item, 1)
              composer.d0(onClick)
            }
            val clickAction = onClick as () -> Unit
            composer.p(false)
            ListItemRow(modifier, item, false, clickAction, composer, 0, 4)
            composer.p(false)
          }
          composer.p(false)
        } else composer.N()
      }

      else -> {
        // Bounds of the autofilled node: left, top, right, bottom
        val left = p1 as Int
        val top = p2 as Int
        val right = p3 as Int
        val bottom = p4 as Int
        val record = items as d0.b_2
        // record.f is overwritten in place and then passed as the absolute bounds to
        // requestAutofill(view, virtualId, bounds), so each call replaces the previous bounds.
        record.f.set(left, top, right, bottom)
        val virtualId = (callback as A0.L).b
        (record.a.a_3 as AutofillManager).requestAutofill(record.c, virtualId, record.f)
      }
    }
  }
}
