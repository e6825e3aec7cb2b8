/*
 * Runs a feature named "logs" through two calls: e registers it with sdkCore under that name,
 * keeps the context's package name, builds a new writer from appInfoProvider and sdkCore.f(), then
 * sets initialized; b calls sdkCore.l with the name and puts back a fresh e_2 writer, an empty
 * package name, a false flag and an empty cache.
 */
package app.logs

import F5.e_2
import J2.c_2
import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import app.firebase.x_2
import x2.r_2

class LogsFeature(
    val sdkCore: M2.a_2,
    val appInfoProvider: p3.a_2
) : c_2 {
    override val name: String = "logs"
    val metrics: L2.c_2 = L2.c_2.a
    val initialized: AtomicBoolean = AtomicBoolean(false)
    val contextProvider: r_2 = r_2(null, 15)
    var packageName: String = ""
    val cache: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    var dataWriter: L2.a_2 = e_2()
    val lazyPersistence: I7.o_2 = U4.c_2.U(T2.b_2(this, 23))

    /**
     * The cast throws if the value is not a K2.c_2.
     */
    override fun d(): K2.c_2 =
        lazyPersistence.value as K2.c_2

    override fun b() {
        sdkCore.l(name)
        dataWriter = e_2()
        packageName = ""
        initialized.set(false)
        cache.clear()
    }

    override fun e(appContext: Context) {
        sdkCore.a(name, this)
        packageName = appContext.packageName
        dataWriter = x2.l_2().apply {
            a_3 = k7.a_2(
                x_2(
                    appInfoProvider,
                    sdkCore.f()
                ),
                x2.c_2(
                    sdkCore.f()
                )
            )
            b = sdkCore.f()
        }
        initialized.set(true)
    }

    override fun f(): L2.c_2 = metrics
}
