/*
 * Draws one of three fixed lazy-list entries chosen by factory: 0 shows a localized text, 1 a
 * vertical gap of the primary spacing, and any other value a gap of the secondary spacing. The
 * companion holds one shared instance for each of 0, 1 and 2, and each branch first checks whether
 * the composer may skip it.
 */
package app.navigation.actions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.resources.StringResources
import app.ui.journey2.LocalizedText
import app.ui.spacing.VerticalGap
import app.ui.theme.Dimens

class LazyItemLambda(@JvmField val factory: Int) : Function3<LazyItemScope, Composer, Int, Unit> {
    companion object {

        @JvmField
        val FIRST = LazyItemLambda(0)

        @JvmField
        val SECOND = LazyItemLambda(1)

        @JvmField
        val THIRD = LazyItemLambda(2)
    }

    override fun invoke(
        any: LazyItemScope,
        composer: Composer,
        n: Int,
    ) {
        // Any factory other than 0 or 1, including negative values, falls to the secondary-spacing
        // branch.
        when (factory) {
            0 -> {
                // Nothing changed and the composer may skip: jump over this item.
                if ((n and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    LocalizedText(null, StringResources.lazyResource.value, composer, 0, 1)
                }
            }

            1 -> {
                // Uses the same skip test as the text branch, so the gap is only emitted when the
                // composer cannot skip.
                if ((n and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    VerticalGap(composer, androidx.compose.foundation.layout.c_2.c(Modifier, Dimens.spacingPrimary))
                }
            }

            else -> {
                if ((n and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    VerticalGap(composer, androidx.compose.foundation.layout.c_2.c(Modifier, Dimens.spacingSecondary))
                }
            }
        }
    }
}
