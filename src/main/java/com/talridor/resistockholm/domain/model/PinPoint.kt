package com.talridor.resistockholm.domain.model

/** A named point to pin on the map. */
data class PinPoint(val name: String, val coord: GcsCoord)
