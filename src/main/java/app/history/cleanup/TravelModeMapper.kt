package app.history.cleanup

import app.journey3.DetailedType
import app.journey3.RouteInfo

/** Reads the backend's travel mode names. */
internal object TravelModeMapper {
    /** The travel mode named [code]; a mode the app does not know shows as a bus. */
    fun modeCodeToString(code: String): RouteInfo = RouteInfo.findById(code) ?: RouteInfo.BUS
}

/** The kind of a leg within its travel mode, from the backend's name for it. */
internal fun subModeFromCode(code: String?): DetailedType = DetailedType.fromCode(code)
