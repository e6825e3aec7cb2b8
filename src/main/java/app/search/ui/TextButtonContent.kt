/*
 * Renders one of two localized labels from a three-argument composable lambda, and kind decides
 * which label appears. Kinds 0 and 3 resolve DistanceStrings.item_km, while kinds 1 and 2 resolve
 * TimeStrings.item_minutes. Each label method first tests the change flags for an early return. It
 * then resolves the string against the composer and passes it to A3_2.b, leaving every other
 * argument at zero, null or false.
 */
package app.search.ui

import N.A3_2
import Q8.H_2
import app.resources.DistanceStrings
import app.resources.TimeStrings

/** Label content of the sheet's text buttons; [kind] selects which label is shown. */
class TextButtonContent(
    val kind: Int,
) : X7.g_2 {

    /**
     * Four shared instances, one for each kind, so callers can reuse them instead of allocating a
     * new lambda per use.
     */
    companion object {
        val variantZero: TextButtonContent = TextButtonContent(0)
        val variantOne: TextButtonContent = TextButtonContent(1)
        val variantTwo: TextButtonContent = TextButtonContent(2)
        val variantThree: TextButtonContent = TextButtonContent(3)
    }

    /**
     * o1 is never read. o2 must be the composer and o3 a Number of change flags. Any kind other
     * than 0, 1 or 2 falls through to secondKmLabel.
     */
    override fun e(o1: Any?, o2: Any?, o3: Any?): Any? {
        return when (kind) {
            0 -> firstKmLabel(o2 as Q.p_2, (o3 as Number).toInt())
            1 -> firstMinutesLabel(o2 as Q.p_2, (o3 as Number).toInt())
            2 -> secondMinutesLabel(o2 as Q.p_2, (o3 as Number).toInt())
            else -> secondKmLabel(o2 as Q.p_2, (o3 as Number).toInt())
        }
    }

    private fun firstKmLabel(composer: Q.p_2, changed: Int): Any? {
        // Example: changed 16 gives 16 and 0x11 = 16, so composer.x() is checked and may end the
        // call early. Changed 17 gives 17, so the label is always drawn.
        if ((changed and 0x11) == 16) {
            if (composer.x()) {
                composer.N()
                return Unit
            }
        }
        // The resource is resolved on every pass that gets this far, so the label follows the
        // current locale.
        A3_2.b(
            C3.g_2.R(DistanceStrings.item_km.getValue() as H_2, composer, 0),
            null,
            0L,
            0L,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            composer,
            0,
            0,
            131070,
        )
        return Unit
    }

    /**
     * Identical to secondMinutesLabel; only kind differs between the two.
     */
    private fun firstMinutesLabel(composer: Q.p_2, changed: Int): Any? {
        if ((changed and 0x11) == 16) {
            if (composer.x()) {
                composer.N()
                return Unit
            }
        }
        A3_2.b(
            C3.g_2.R(TimeStrings.item_minutes.getValue() as H_2, composer, 0),
            null,
            0L,
            0L,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            composer,
            0,
            0,
            131070,
        )
        return Unit
    }

    private fun secondMinutesLabel(composer: Q.p_2, changed: Int): Any? {
        if ((changed and 0x11) == 16) {
            if (composer.x()) {
                composer.N()
                return Unit
            }
        }
        A3_2.b(
            C3.g_2.R(TimeStrings.item_minutes.getValue() as H_2, composer, 0),
            null,
            0L,
            0L,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            composer,
            0,
            0,
            131070,
        )
        return Unit
    }

    /**
     * Identical to firstKmLabel and reached from kind 3 or any unknown kind.
     */
    private fun secondKmLabel(composer: Q.p_2, changed: Int): Any? {
        if ((changed and 0x11) == 16) {
            if (composer.x()) {
                composer.N()
                return Unit
            }
        }
        A3_2.b(
            C3.g_2.R(DistanceStrings.item_km.getValue() as H_2, composer, 0),
            null,
            0L,
            0L,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            composer,
            0,
            0,
            131070,
        )
        return Unit
    }
}
