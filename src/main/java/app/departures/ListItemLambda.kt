/*
 * Renders one row of a lazy list for the branch that kind selects. Each branch casts its four
 * arguments to an item scope, an index, a composer and a flag word. It folds checks on the scope
 * and the index into the flags, then either builds the row or calls composer.N(). Kind 0 shows a
 * ProviderResult through ListItemRow, and any other kind shows a StopDeparturesItem through
 * StopDepartureRow. items must hold the type the kind expects, or the cast at the lookup throws
 * ClassCastException.
 */
package app.departures

import N.d0_2
import N.f0_2
import app.components.StopDepartureRow
import app.list.ListItemRow
import app.stops.StopDeparturesItem
import app.theme.Dimens
import app.theme.dividerColor
import app.widgets.ListDivider
import kotlin.jvm.internal.Lambda

class ListItemLambda(
  val kind: Int,
  val items: ArrayList<Any>,
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {

  /**
   * Only kind 0 is tested, so every other value, negative ones included, takes the
   * StopDeparturesItem branch.
   */
  override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Unit = when (kind) {
    0 -> {
      val scope = p1 as androidx.compose.foundation.lazy.a_2
      val index = p2 as Int
      val composer = p3 as Q.p_2
      var bits = p4 as Int
      // Compose changed-flags for the item scope and the index
      if ((bits and 6) == 0) bits = bits or if (composer.g(scope)) 4 else 2
      // Worked example: flags that arrive as 0, with both checks false, become 2 or 16 = 18.
      if ((bits and 0x30) == 0) bits = bits or if (composer.e(index)) 32 else 16
      // The row is built only when composer.K returns true. Its second argument is false only when
      // the flags masked with 0x93 equal 146, so 18 masks to 18 and passes true.
      if (composer.K(bits and 1, (bits and 0x93) != 146)) {
        // An index past the end of items throws IndexOutOfBoundsException before anything is
        // emitted.
        val entry = items[index] as ProviderResult
        composer.S(-334806147)
        ListItemRow(
          androidx.compose.foundation.layout.b_2.k(c0.o_2.a, 0f, Dimens.itemVerticalPadding, 1),
          entry,
          false,
          null,
          composer,
          390,
          8,
        )
        composer.p(false)
      } else composer.N()
      Unit
    }

    else -> {
      val scope = p1 as androidx.compose.foundation.lazy.a_2
      val index = p2 as Int
      val composer = p3 as Q.p_2
      var bits = p4 as Int
      if ((bits and 6) == 0) bits = bits or if (composer.g(scope)) 4 else 2
      if ((bits and 0x30) == 0) bits = bits or if (composer.e(index)) 32 else 16
      if (composer.K(bits and 1, (bits and 0x93) != 146)) {
        // The flag handling is the same as in kind 0, but here items must hold StopDeparturesItem
        // values.
        val entry = items[index] as StopDeparturesItem
        composer.S(1581636016)
        composer.S(-1611547730)
        // Every entry but the first is preceded by a divider
        if (index != 0) {
          ListDivider(
            3,
            dividerColor(composer.k(f0_2.a) as d0_2, composer),
            q5.u0_2.k(
              androidx.compose.foundation.layout.b_2.k(c0.o_2.a, Dimens.horizontalPadding, 0f, 2),
              0.5f,
            ),
            composer,
            390,
          )
        }
        composer.p(false)
        // The row is given the entry's travelMode, color, label and minutes directly, with no
        // formatting in between.
        StopDepartureRow(
          null,
          entry.travelMode,
          entry.color,
          entry.label,
          entry.minutes,
          composer,
          196608,
        )
        composer.p(false)
      } else composer.N()
      Unit
    }
  }
}
