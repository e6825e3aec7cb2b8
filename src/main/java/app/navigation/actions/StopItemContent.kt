package app.navigation.actions

import Q.p_2
import androidx.compose.foundation.lazy.LazyItemScope
import designsystem.ComposerHelper
import app.nearby.model.EndpointItem
import app.nearby.model.SectionItem
import app.nearby.model.StopListItem
import kotlin.jvm.internal.Lambda
import app.helpers.AppHelpers

/**
 * Content of one search list row. With [variant] 0 the click callbacks are wrapped in
 * remembered [ClickForwarder]s, otherwise they are handed over as they are.
 */
class StopItemContent(
  val items: List<SectionItem>,
  val onItemClick: (StopListItem) -> Unit,
  val onItemLongClick: (EndpointItem) -> Unit,
  val onItemAction: (StopListItem) -> Unit,
  val variant: Int,
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, p_2, Int, Unit> {

  /**
   * The row at index id is drawn with the callbacks either wrapped (variant 0) or passed straight
   * through; the two branches differ only in that.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(
    scope: LazyItemScope,
    id: Int,
    composer: p_2,
    changed: Int
  ) {
    var dirty = changed
    // Two bits per argument: when the caller's bits for scope are 0, the composer is asked, and 4
    // (changed) or 2 (same) is recorded in bits 1-2.
    if ((changed and 6) == 0) {
      dirty = (if (composer.g(scope)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
      dirty = dirty or (if (composer.e(id)) 32 else 16)
    }
    // 0x93 keeps bit 0 and the low bit of each argument's slot; 146 (0x92) is the value when both
    // scope and id were reported as "same".
    if (composer.K(dirty and 1, (dirty and 0x93) != 146)) {
      // id must be a valid index into items, or this throws IndexOutOfBoundsException.
      val item = items[id]
      if (variant == 0) {
        composer.S(-435774649)
        val modifier = ComposerHelper.itemModifier(scope)
        val measurePolicy = x.r_2.a(x.k_2.c, composer, 0)
        val keyHash = composer.P
        val localMap = composer.m()
        val materialized = c0.a_2.c(composer, modifier)
        val factory = A0.i_2.b
        composer.W()
        if (composer.O) {
          composer.l(factory)
        } else {
          composer.g0()
        }
        Q.c_2.x(composer, A0.i_2.e, measurePolicy)
        Q.c_2.x(composer, A0.i_2.d, localMap)
        val setKeyHash = A0.i_2.f
        // keyHash is written on first insertion or when the stored value differs from the current
        // one.
        if (composer.O || composer.H() != keyHash) {
          a6.b_2.v(keyHash, composer, keyHash, setKeyHash)
        }
        Q.c_2.x(composer, A0.i_2.c, materialized)
        composer.S(1382539681)
        // A separator goes above every stop row except the first one (id 0), and never above other
        // section items.
        if (id > 0 && item is StopListItem) {
          ComposerHelper.separator.Content(6, composer)
        }
        composer.p(false)
        composer.S(5004770)
        val clickDelegate = onItemClick
        val clickChanged = composer.g(clickDelegate)
        var clickForwarder = composer.H()
        val empty = Q.l_2.a
        // A new forwarder is created only when onItemClick changed or nothing is stored yet, so
        // the row keeps the same callback instance between passes.
        if (clickChanged || clickForwarder === empty) {
          clickForwarder = ClickForwarder(0, clickDelegate)
          composer.d0(clickForwarder)
        }
        val onClick = clickForwarder as (StopListItem) -> Unit
        composer.p(false)
        composer.S(5004770)
        val longClickDelegate = onItemLongClick
        val longClickChanged = composer.g(longClickDelegate)
        var longClickForwarder = composer.H()
        // Same rule for the long-click forwarder, keyed on onItemLongClick alone.
        if (longClickChanged || longClickForwarder === empty) {
          longClickForwarder = ClickForwarder(1, longClickDelegate)
          composer.d0(longClickForwarder)
        }
        val onLongClick = longClickForwarder as (EndpointItem) -> Unit
        composer.p(false)
        AppHelpers.SectionRow(item, onClick, onLongClick, onItemAction, composer, 0)
        composer.p(true)
        composer.p(false)
      } else {
        composer.S(-1438231498)
        val modifier = ComposerHelper.itemModifier(scope)
        val measurePolicy = x.r_2.a(x.k_2.c, composer, 0)
        val keyHash = composer.P
        val localMap = composer.m()
        val materialized = c0.a_2.c(composer, modifier)
        val factory = A0.i_2.b
        composer.W()
        if (composer.O) {
          composer.l(factory)
        } else {
          composer.g0()
        }
        Q.c_2.x(composer, A0.i_2.e, measurePolicy)
        Q.c_2.x(composer, A0.i_2.d, localMap)
        val setKeyHash = A0.i_2.f
        if (composer.O || composer.H() != keyHash) {
          a6.b_2.v(keyHash, composer, keyHash, setKeyHash)
        }
        Q.c_2.x(composer, A0.i_2.c, materialized)
        composer.S(-273298622)
        if (id > 0 && item is StopListItem) {
          ComposerHelper.separator.Content(6, composer)
        }
        composer.p(false)
        // With a variant other than 0, the raw callbacks go to the row, so a new lambda from the
        // caller reaches SectionRow as a new instance.
        AppHelpers.SectionRow(item, onItemClick, onItemLongClick, onItemAction, composer, 0)
        composer.p(true)
        composer.p(false)
      }
    } else {
      composer.N()
    }
  }

}
