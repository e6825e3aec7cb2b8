package app.history.cleanup

import app.journey3.StopType
import com.talridor.resistockholm.domain.model.GcsCoord
import com.talridor.resistockholm.domain.model.Stop
import com.talridor.resistockholm.network.api.dto.generated.StopDto

/** A stop or address of the backend's answer; one without an id, or typed ADDRESS, is an address. */
internal fun StopDto.toStop(): Stop =
    Stop(
        id = id,
        type = if (id == null || type.equals("ADDRESS", ignoreCase = true)) StopType.ADDRESS else StopType.STOP,
        name = name,
        coord = GcsCoord(lat, lon),
        region = region,
        designation = designation,
        distance = distance,
    )
