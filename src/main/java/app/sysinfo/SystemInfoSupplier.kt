/*
 * Gives one system-info value through two shared instances: ERROR returns a fixed message and ARCH
 * returns the CPU architecture.
 */
package app.sysinfo

/**
 * The constructor is private, so ERROR and ARCH are the only instances.
 */
internal class SystemInfoSupplier private constructor(private val id: Int) : () -> Any {
    override fun invoke(): Any =
        when (id) {
            0 -> "Error handling system info broadcast intent."
            else -> System.getProperty("os.arch") ?: "unknown"
        }

    companion object {
        internal val ERROR = SystemInfoSupplier(0)

        internal val ARCH = SystemInfoSupplier(1)
    }
}
