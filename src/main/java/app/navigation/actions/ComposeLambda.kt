/*
 * Holds several three-argument composable bodies in one class, and `kind` selects which one `e`
 * runs. In both bodies the second argument is the composer and the third is an integer that,
 * together with composer.x(), decides whether the body is skipped through composer.N(). Kind 0
 * renders a resource-backed element with a top spacing and passes `captured` as its click action,
 * and every other kind passes `captured` to j1.b.
 */
package app.navigation.actions

import N.j1
import N.k1_2

import Q8.H_2

import resources.ResourceDefaults
import resources.ResourceEntries

import theme.Dimens

// Three-argument composable bodies; `kind` selects the body, `captured` holds its state.
class ComposeLambda(@JvmField val captured: Any?, @JvmField val kind: Int) : X7.g_2 {

    override fun e(o1: Any?, o2: Any?, o3: Any?): Any? {
        return when (kind) {
            0 -> {
                val composer = o2 as Q.p_2
                val changed = (o3 as Number).toInt()
                // When the test on `changed` equals 16 and composer.x() is true, the body is
                // skipped through composer.N(), and nothing is emitted.
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.N()
                } else {
                    // `captured` must be a no-argument function, otherwise the cast fails on first
                    // composition.
                    @Suppress("UNCHECKED_CAST")
                    V4.c_2.d(
                        ResourceEntries.actionResource.value as H_2,
                        ResourceDefaults.current(),
                        androidx.compose.foundation.layout.b_2.m(
                            androidx.compose.foundation.layout.c_2.a,
                            0.0f,
                            Dimens.topSpacing,
                            0.0f,
                            0.0f,
                            13,
                        ),
                        captured as () -> Unit,
                        composer,
                        384,
                    )
                }
                Unit
            }
            else -> {
                val composer = o2 as Q.p_2
                val changed = (o3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.x()) {
                    composer.N()
                } else {
                    // `captured` must be a k1_2, and every other argument is passed as null, false
                    // or 0.
                    j1.b(
                        captured as k1_2,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        composer,
                        0,
                    )
                }
                Unit
            }
        }
    }
}
