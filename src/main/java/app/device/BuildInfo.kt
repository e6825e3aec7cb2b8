package app.device

import app.di.Environment

enum class BuildVariant { DEV, RELEASE }

/** What was built: the variant, and the backend environment it talks to. */
class BuildInfo(val variant: BuildVariant, val environment: Environment) {
    private val debug by lazy(BuildInfoSupplier(this, 0))

    /** True only for the DEV variant. */
    fun isDebug(): Boolean = debug as Boolean
}
