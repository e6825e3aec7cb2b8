/*
 * Caches each KClass's JVM binary name in a concurrent map.
 */
package app.reflect

import kotlin.reflect.KClass
import java.util.concurrent.ConcurrentHashMap

object ClassNames {
    val cache = ConcurrentHashMap<KClass<*>, String>()

    fun getClassName(c: KClass<*>): String {
        var name = cache[c]
        // Two threads that miss at once both compute and store the same name.
        if (name == null) {
            name = c.java.name
            cache[c] = name
        }
        return name
    }
}
