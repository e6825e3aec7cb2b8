/*
 * Serializes TripSearchFilterOptions as four named elements in a fixed index order: minimizeWalk,
 * travelModes, includeRoutes and excludeRoutes, all held by one descriptor shared through the
 * companion. Writing hands the fields to TripSearchFilterOptions.writeSelf between encoder.h and
 * output.L. Reading loops over element indices, storing each field and marking it in a bit mask,
 * then builds the object with that mask. Indices 1 to 3 use serializers from
 * TripSearchFilterOptions.childSerializers, and index 0 uses I8.g_2.a.
 */
package app.search.ui

import I8.D_2
import I8.d0_2
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions

/** Kotlinx serializer for [TripSearchFilterOptions]. */
class TripSearchFilterOptionsSerializer : D_2 {
    companion object {
        val instance: TripSearchFilterOptionsSerializer = TripSearchFilterOptionsSerializer()

        /**
         * Indices 0 to 3 follow the order of the k calls. Both the when branches in c and the
         * array in b rely on that order, so reordering one without the others pairs fields with
         * the wrong serializers.
         */
        private val descriptor: G8.g_2 =
            d0_2("com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions", instance, 4).apply {
                k("minimizeWalk", false)
                k("travelModes", false)
                k("includeRoutes", false)
                k("excludeRoutes", false)
            }
    }

    override fun a(encoder: a9.b_2, value: Any?) {
        val filterOptions = value as TripSearchFilterOptions
        val serialDesc = Companion.descriptor
        val output = encoder.h(serialDesc)
        TripSearchFilterOptions.writeSelf(filterOptions, output, serialDesc)
        output.L(serialDesc)
    }

    /**
     * Entries follow element-index order. childSerializers[0] is never read here, because index 0
     * uses I8.g_2.a.
     */
    override fun b(): Array<E8.a_2<*>> {
        val childSerializers = TripSearchFilterOptions.childSerializers
        return arrayOf<E8.a_2<*>>(
            I8.g_2.a,
            childSerializers[1].value as E8.a_2<*>,
            childSerializers[2].value as E8.a_2<*>,
            childSerializers[3].value as E8.a_2<*>,
        )
    }

    override fun c(decoder: H8.b_2): Any? {
        val serialDesc = Companion.descriptor
        val input = decoder.t(serialDesc)
        val childSerializers = TripSearchFilterOptions.childSerializers
        // Bit n is set when element n is read. Example: input with only minimizeWalk and
        // excludeRoutes gives 1 or 8 = 9. Fields that were not read keep the defaults declared
        // here, and the mask goes to the constructor as its first argument.
        var bitMask = 0
        var minimizeWalk = false
        var travelModes: Map<*, *>? = null
        var includeRoutes: List<*>? = null
        var excludeRoutes: List<*>? = null
        var running = true
        while (running) {
            // The loop accepts elements in any order and stops at -1. Each k call receives the
            // field's current value as its last argument. An index above 3 throws E8.k_2 with that
            // index.
            when (val elementIndex = input.b(serialDesc)) {
                -1 -> running = false
                0 -> {
                    minimizeWalk = input.i(serialDesc, 0)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    travelModes = input.k(
                        serialDesc,
                        1,
                        childSerializers[1].value as E8.a_2<Any?>,
                        travelModes,
                    ) as Map<*, *>?
                    bitMask = bitMask or (1 shl 1)
                }
                2 -> {
                    includeRoutes = input.k(
                        serialDesc,
                        2,
                        childSerializers[2].value as E8.a_2<Any?>,
                        includeRoutes,
                    ) as List<*>?
                    bitMask = bitMask or (1 shl 2)
                }
                3 -> {
                    excludeRoutes = input.k(
                        serialDesc,
                        3,
                        childSerializers[3].value as E8.a_2<Any?>,
                        excludeRoutes,
                    ) as List<*>?
                    bitMask = bitMask or (1 shl 3)
                }
                else -> throw E8.k_2(elementIndex)
            }
        }
        input.l(serialDesc)
        return TripSearchFilterOptions(bitMask, minimizeWalk, travelModes, includeRoutes, excludeRoutes, null)
    }

    override fun e(): G8.g_2 = Companion.descriptor
}
