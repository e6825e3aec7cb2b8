/*
 * Draws a soft shadow behind content from inside a cache draw block. invoke turns the shape into
 * an outline at the scope's size and layout direction and copies it into a path. It then sets up a
 * paint with a blur mask filter whose radius grows with both density and blurRatio. Outline, path
 * and paint are built when the cache block runs, and the onDrawBehind lambda reuses them on each
 * draw.
 */
package app.map2

import android.graphics.BlurMaskFilter
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb

class BlurShadowDrawer(
    val shape: Shape,
    val blurRatio: Float,
    val color: Color
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult {
        val outline = shape.createOutline(
            scope.size,
            scope.layoutDirection,
            scope
        )
        val path = Path()
        // Each supported outline adds its shape to path; a generic outline whose path is not an
        // Android path throws.
        when (outline) {
            is Outline.Rectangle -> path.addRect(
                outline.rect
            )
            is Outline.Rounded -> path.addRoundRect(
                outline.roundRect
            )
            is Outline.Generic -> {
                val source = outline.path.asAndroidPath()
                // The source is added with no offset.
                path.asAndroidPath().addPath(
                    source,
                    0f,
                    0f)
            }
        }

        // With a density of 2 and blurRatio at 10, radius = 2 × 10 × 0.6 = 12; a zero blurRatio
        // gives radius 0.
        val radius = scope.density * blurRatio * BLUR_RATIO_IN_PIXELS
        val nativePaint = Paint()
        val blurMaskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
        val androidPaint = nativePaint.asFrameworkPaint()
        // The filter goes on the framework paint that nativePaint wraps, so drawing the path with
        // nativePaint draws it blurred.
        androidPaint.maskFilter = blurMaskFilter
        // copy replaces the alpha rather than scaling it, so opaque black becomes 25% black and a
        // fully transparent colour is raised to 0.25.
        androidPaint.color = color.copy(alpha = 0.25f).toArgb()
        return scope.onDrawBehind {
            drawIntoCanvas { it.drawPath(path, nativePaint) }
        }
    }

    companion object {
        private const val BLUR_RATIO_IN_PIXELS = 0.6f
    }
}
