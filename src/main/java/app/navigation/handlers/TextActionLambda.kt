/*
 * Each invoke casts p1 to Q.p_2 and p2 to Number, returns early after composer.N() when the guard
 * holds, and otherwise makes at most one drawing call with text. Kinds 0, 2 and 4 call x1_2.b with
 * an image from Z7.a_2.D(), or from C3.g_2.z() for kind 4, plus a color read through
 * composer.k(f0_2.a). Every other kind calls A3_2.b with a style read through composer.k(T3_2.a).
 * The only state is the two constructor fields, so one instance serves a single text and kind, and
 * every branch returns Unit.
 */
package app.navigation.handlers

import N.A3_2
import N.S3_2
import N.T3_2
import N.d0_2
import N.f0_2
import N.x1_2
import java.util.Locale
import kotlin.jvm.functions.Function2

/**
 * Composable content that shows [text] either as an icon's content description or as text
 * in one of the theme's text styles, picked by [kind].
 */
class TextActionLambda(@JvmField val text: String?, @JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Q.p_2
        val changed = p2 as Number
        when (kind) {
            0 -> {
                // Every branch opens with this guard. It looks only at the low two bits of changed
                // and returns early only when they equal 2 and composer.x() is true. Example:
                // changed 6 gives 6 and 3 = 2, so composer.x() is consulted; changed 7 gives 3, so
                // drawing goes ahead.
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // text goes in as the second argument with the color field a. A null text is
                // passed through as is.
                x1_2.b(
                    Z7.a_2.D(),
                    text,
                    null,
                    (composer.k(f0_2.a) as d0_2).a,
                    composer,
                    0,
                    0x4,
                )
                return Unit
            }
            1 -> {
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // The style field n and the color field q are both read before the call. This is
                // one of the two A3_2.b branches, with kind 9, that pass a non-zero third
                // argument. Their mask, 65530, differs from the 65534 of the other A3_2.b branches
                // only in the bit of value 4.
                val style = (composer.k(T3_2.a) as S3_2).n
                val color = (composer.k(f0_2.a) as d0_2).q
                A3_2.b(
                    text,
                    null,
                    color,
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
                    style,
                    composer,
                    0,
                    0,
                    65530,
                )
                return Unit
            }
            2 -> {
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // This branch renders exactly as kind 0: the same image, arguments and color
                // field.
                x1_2.b(
                    Z7.a_2.D(),
                    text,
                    null,
                    (composer.k(f0_2.a) as d0_2).a,
                    composer,
                    0,
                    0x4,
                )
                return Unit
            }
            3 -> {
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // text!! throws NullPointerException for a null text. Locale.ROOT makes the case
                // change independent of the device locale, so for example "i" always becomes "I".
                // Kind 8 renders exactly the same.
                A3_2.b(
                    text!!.uppercase(Locale.ROOT),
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
                    (composer.k(T3_2.a) as S3_2).n,
                    composer,
                    0,
                    0,
                    65534,
                )
                return Unit
            }
            4 -> {
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // This differs from kinds 0 and 2 in two ways: the image comes from C3.g_2.z(),
                // and the color field is q instead of a.
                x1_2.b(
                    C3.g_2.z(),
                    text,
                    null,
                    (composer.k(f0_2.a) as d0_2).q,
                    composer,
                    0,
                    0x4,
                )
                return Unit
            }
            5 -> {
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // With a null text, nothing is drawn and the branch still returns Unit. Only this
                // branch skips the call for null, and it uses style field o.
                text?.let {
                    A3_2.b(
                        it,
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
                        (composer.k(T3_2.a) as S3_2).o,
                        composer,
                        0,
                        0,
                        65534,
                    )
                }
                return Unit
            }
            6 -> {
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // This uses style field g with the default third argument. Any kind outside 0 to 9
                // falls to the else branch, which renders exactly the same.
                A3_2.b(
                    text,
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
                    (composer.k(T3_2.a) as S3_2).g,
                    composer,
                    0,
                    0,
                    65534,
                )
                return Unit
            }
            7 -> {
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // This uses style field k with the default third argument; kind 9 uses the same
                // style but adds a color.
                A3_2.b(
                    text,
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
                    (composer.k(T3_2.a) as S3_2).k,
                    composer,
                    0,
                    0,
                    65534,
                )
                return Unit
            }
            8 -> {
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // This is identical to kind 3, including the null check and the uppercase with
                // Locale.ROOT.
                A3_2.b(
                    text!!.uppercase(Locale.ROOT),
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
                    (composer.k(T3_2.a) as S3_2).n,
                    composer,
                    0,
                    0,
                    65534,
                )
                return Unit
            }
            9 -> {
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // The color comes from j0.p_2.b, given 0.5f and the color field q, so it follows
                // the q value read here.
                A3_2.b(
                    text,
                    null,
                    j0.p_2.b(0.5f, (composer.k(f0_2.a) as d0_2).q),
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
                    (composer.k(T3_2.a) as S3_2).k,
                    composer,
                    0,
                    0,
                    65530,
                )
                return Unit
            }
            else -> {
                if ((changed.toInt() and 0x3) == 0x2 && composer.x()) {
                    composer.N()
                    return Unit
                }
                // This is the same call as kind 6, reached for kind 10 and above as well as for
                // negative kinds.
                A3_2.b(
                    text,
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
                    (composer.k(T3_2.a) as S3_2).g,
                    composer,
                    0,
                    0,
                    65534,
                )
                return Unit
            }
        }
    }
}
