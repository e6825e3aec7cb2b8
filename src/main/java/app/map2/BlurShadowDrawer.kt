package app.map2

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import j0.B_2
import j0.C_2
import j0.D_2
import j0.F_2
import j0.H_2
import j0.p_2

class BlurShadowDrawer(
    val shape: E.d_2,
    val blurRatio: Float,
    val color: Long
) : (g0.c_2) -> Any {
    override fun invoke(scope: g0.c_2): Any {
        val outline = shape.f(
            scope.a.d(),
            scope.a.layoutDirection,
            scope
        )
        val path: j0.g_2 = j0.i_2.a()
        // Each supported outline adds its shape to path; a B_2 without a source, or any other
        // outline type, throws.
        when (outline) {
            is C_2 -> F_2.b(
                path,
                outline.e
            )
            is D_2 -> F_2.a(
                path,
                outline.e
            )
            is B_2 -> {
                val source = outline.e
                    ?: throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
                // Float.fromBits(0) is 0f, so the source is added with no offset.
                path.a.addPath(
                    source.a,
                    Float.fromBits(0),
                    Float.fromBits(0))
            }

            else -> throw D4.b_2()
        }

        // With scope.c() at 2 and blurRatio at 10, radius = 2 × 10 × 0.6 = 12; a zero blurRatio
        // gives radius 0.
        val radius = scope.c() * blurRatio * BLUR_RATIO_IN_PIXELS
        val nativePaint: V1.d_2 = H_2.g()
        val blurMaskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
        val androidPaint = nativePaint.b as Paint
        androidPaint.maskFilter = blurMaskFilter
        androidPaint.color = H_2.B(
            p_2
                .b(
                    0.25f,
                    color
                ))
        return scope.a(
            A6.k_2(
                24,
                path,
                nativePaint
            ))
    }

    companion object {
        private const val BLUR_RATIO_IN_PIXELS = 0.6f
    }
}
