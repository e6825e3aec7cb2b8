/*
 * Looks up SDK instances by name in a map guarded by the registry object's lock, and a null name
 * resolves to the default key.
 */
package app.datadog

import java.util.LinkedHashMap

internal object SdkInstanceRegistry {
    // Falls back to the no-op instance when nothing is registered under the name.
    fun getInstance(sdkInstanceName: String?): M2.a_2 {
        val name = sdkInstanceName ?: "_dd.sdk_core.default"
        synchronized(registry) {
            @Suppress("UNCHECKED_CAST")
            val existing = (registry.b as LinkedHashMap<String, Any?>).get(name)
            if (existing == null) {
                // On a miss, the name and a freshly filled stack trace go to V4.c_2.S before the
                // fallback is returned.
                val throwable = Throwable().fillInStackTrace()
                V4.c_2.S(
                    k3.c_2.a,
                    4,
                    H2.b_2.USER,
                    A.p_2(13, name, throwable),
                    null,
                    false,
                    56,
                )
                return Q2.i_2.a
            }
            // A stored value of another type fails this cast.
            return existing as M2.a_2
        }
    }

    val registry: x2.e_2 = x2.e_2().also {
        it.a = k3.c_2.a
        it.b = LinkedHashMap<String, Any?>()
    }
    val queue: P0.q_2 = P0.q_2(3)
    val maxValue: Int = Int.MAX_VALUE
}
