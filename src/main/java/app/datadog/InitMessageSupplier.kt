/*
 * Supplies one of two fixed messages lazily: kind 0 yields the already-initialized text, and any
 * other kind yields the instance-ID failure text.
 */
package app.datadog

internal class InitMessageSupplier(private val kind: Int) : () -> String {
    override fun invoke(): String = when (kind) {
        0 -> "The Datadog library has already been initialized."
        else -> "Cannot create SDK instance ID, stopping SDK initialization."
    }

    companion object {
        val alreadyInitialized = InitMessageSupplier(0)
        val sdkIdFailure = InitMessageSupplier(1)
    }
}
