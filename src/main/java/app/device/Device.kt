/*
 * Describes the running Android device from the static Build fields. Two lazy properties,
 * deviceName and osName, each take their text from a DeviceNameSupplier the first time they are
 * read and keep it after that. toString, hashCode and equals read the Build fields again on every
 * call, so every Device instance reflects the same hardware.
 */
package app.device

import android.os.Build

internal class Device {
    /**
     * lazy accepts the supplier because DeviceNameSupplier is a () -> String, so the supplier runs
     * at most once per Device.
     */
    val deviceName by lazy(DeviceNameSupplier(this, 0))
    val osName by lazy(DeviceNameSupplier(this, 1))

    override fun toString(): String =
        "Device" + "(platform=Android" + ", osVersion=${Build.VERSION.RELEASE}" + ", osVersionIncremental=${Build.VERSION.INCREMENTAL}" + ", manufacturer=${Build.MANUFACTURER}" + ", model=${Build.MODEL}" + ")"

    /**
     * The result is built from the platform name and four Build fields with multiplier 31, so
     * every instance on one device hashes the same.
     */
    override fun hashCode(): Int {
        var result = "Android".hashCode()
        result = 31 * result + Build.VERSION.RELEASE.hashCode()
        result = 31 * result + Build.VERSION.INCREMENTAL.hashCode()
        result = 31 * result + Build.MANUFACTURER.hashCode()
        result = 31 * result + Build.MODEL.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Each Build field is compared with itself, so any Device equals any other Device.
        return (other is Device) && "Android" == "Android" && Build.VERSION.RELEASE == Build.VERSION.RELEASE && Build.VERSION.INCREMENTAL == Build.VERSION.INCREMENTAL && Build.MANUFACTURER == Build.MANUFACTURER && Build.MODEL == Build.MODEL
    }
}
