/*
 * Chooses one check by kind. hasConstraint picks which workSpec.j field marks the work, and
 * isConstrained reads the tracked value as a Boolean or an a_2. Kind 4 and any other value share
 * both else branches.
 */
package app.work.constraints

import android.os.Build
import t2.a_2
import v2.f
import x2.o_2

// kind selects which single constraint this controller tracks
class MultiConstraintController(
    tracker: f,
    val kind: Int
) : ConstraintController<Any>(tracker) {
    override fun isConstrained(value: Any): Boolean {
        return when (kind) {
            0 -> !(value as Boolean)
            1 -> !(value as Boolean)
            2 -> (value as a_2).let { !it.a || !it.b }
            3 -> (value as a_2).let { !it.a || it.c }
            else -> !(value as Boolean)
        }
    }

    override fun hasConstraint(workSpec: o_2): Boolean =
        when (kind) {
            0 -> workSpec.j.b
            1 -> workSpec.j.d
            2 -> workSpec.j.a == 2
            // Kind 3 also matches j.a == 6, but only on SDK 30 or later.
            3 -> workSpec.j.a == 3 ||
                (Build.VERSION.SDK_INT >= 30 &&
                    workSpec.j.a == 6)
            else -> workSpec.j.e
        }
}
