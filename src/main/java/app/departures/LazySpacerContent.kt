/*
 * Emits a single spacer in a lazy list, sized by kind: kinds 0 and 1 both use Dimens.listSpacing,
 * and any other kind uses Dimens.listEndSpacing. Each branch calls only composer.N() when flags
 * masked with 0x11 equal 16 and composer.x() returns true.
 */
package app.departures

import androidx.compose.foundation.lazy.LazyItemScope

import app.theme.Dimens

internal class LazySpacerContent(private val kind: Int) :
    Function3<LazyItemScope, Q.p_2, Int, Unit?> {
    override fun invoke(scope: LazyItemScope, composer: Q.p_2, flags: Int) {
        when (kind) {
            0 -> {
                if ((flags and 0x11) == 16 && composer.x()) {
                    composer.N()
                } else {
                    x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(c0.o_2.a, Dimens.listSpacing))
                }
            }
            1 -> {
                if ((flags and 0x11) == 16 && composer.x()) {
                    composer.N()
                } else {
                    x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(c0.o_2.a, Dimens.listSpacing))
                }
            }
            else -> {
                if ((flags and 0x11) == 16 && composer.x()) {
                    composer.N()
                } else {
                    x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(c0.o_2.a, Dimens.listEndSpacing))
                }
            }
        }
    }

    /**
     * These are shared instances; topSpacer and bottomSpacer render identically, and dividerItem
     * emits only the Dimens.listEndSpacing spacer.
     */
    companion object {
        val topSpacer: LazySpacerContent = LazySpacerContent(0)
        val bottomSpacer: LazySpacerContent = LazySpacerContent(1)
        val dividerItem: LazySpacerContent = LazySpacerContent(2)
    }
}
