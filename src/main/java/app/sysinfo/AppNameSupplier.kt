/*
 * Derives a name from an AppInfo, chosen by id: id 0 gives the display name with prefix() in
 * front, and any other id gives the final package segment.
 */
package app.sysinfo

import appinfo.AppInfo

internal class AppNameSupplier(private val context: AppInfo, private val id: Int) : () -> String {
    override fun invoke(): String =
        context.run {
            when (id) {
                0 ->
                    prefix().let { prefix ->
                        val name = name as String
                        // Prefix "Beta" with name "Maps" gives "Beta Maps"; "Beta Maps" is left as
                        // it is, and so is any name when the prefix is blank.
                        if (prefix.isBlank() || name.startsWith(prefix)) name else "$prefix $name"
                    }
                else -> (packageName as String).split('.').last()
            }
        }
}
