/*
 * Marks work whose workSpec.j.a is 5, and reports it constrained unless the tracked a_2 has both a
 * and c true.
 */
package app.work.constraints

import o2.m_2
import t2.a_2
import v2.f
import x2.o_2

class NetworkMeteredController(tracker: f) :
    ConstraintController<a_2>(tracker) {
    override fun hasConstraint(workSpec: o_2): Boolean =
        workSpec.j.a == 5

    override fun isConstrained(value: a_2): Boolean =
        !value.a || !value.c

    companion object {
        private val TAG = m_2.f("NetworkMeteredCtrlr")
    }
}
