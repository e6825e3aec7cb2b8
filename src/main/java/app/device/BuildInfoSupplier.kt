/*
 * Returns one build fact, chosen by id, from the wrapped BuildInfo: whether the variant is DEV,
 * the variant name, a "Variant:" label, or a fixed version string.
 */
package app.device

import java.util.Locale

internal class BuildInfoSupplier(private val owner: BuildInfo, private val id: Int) : () -> Any {
    override fun invoke(): Any {
        val info = owner
        return when (id) {
            0 -> info.variant == BuildVariant.DEV
            // Ids 1 and 2 both give the lowercased variant name, so DEV becomes "dev".
            1 -> info.variant.name.lowercase(Locale.ROOT)
            2 -> info.variant.name.lowercase(Locale.ROOT)
            // trim only removes the space after the capitalized name, leaving text such as
            // "Variant: " followed by that name.
            3 -> "Variant: ${capitalize(info.variant.name.lowercase(Locale.ROOT))} ".trim()
            else -> "Version: 5.1.1 (98)"
        }
    }
}
