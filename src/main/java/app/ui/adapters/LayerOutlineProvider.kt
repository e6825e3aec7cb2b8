/*
 * Supplies view outlines chosen by outlineKind. Kind 0 copies a ViewLayer's resolved outline,
 * kinds 1 to 3 set a full-size rectangle with alpha 0, and other kinds copy a LayerView's
 * layerOutline when it has one.
 */
package app.ui.adapters

import layer.LayerView

class LayerOutlineProvider(@JvmField val outlineKind: Int) : android.view.ViewOutlineProvider() {

    override fun getOutline(view: android.view.View, outline: android.graphics.Outline) {
        when (outlineKind) {
            0 -> {
                val outlineCache = (view as ViewLayer).outlineResolver
                // The !! throws when the resolver returns null, so kind 0 needs a ViewLayer with a
                // resolvable outline.
                outline.set(outlineCache.resolveOutline()!!)
            }
            1 -> {
                outline.setRect(0, 0, view.width, view.height)
                outline.setAlpha(0.0f)
            }
            2 -> {
                outline.setRect(0, 0, view.width, view.height)
                outline.setAlpha(0.0f)
            }
            3 -> {
                outline.setRect(0, 0, view.width, view.height)
                outline.setAlpha(0.0f)
            }
            else -> {
                if (view is LayerView) {
                    val outline2 = view.layerOutline
                    if (outline2 != null) {
                        outline.set(outline2)
                    }
                }
            }
        }
    }
}
