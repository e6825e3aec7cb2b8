package app.network

/**
 * Shared by journey calls; paths are appended to baseUrl as-is, so it should have no trailing
 * slash.
 */
class JourneyApi(
    val client: T6.d_2,
    val baseUrl: String,
    val ioDispatcher: p8.d_2,
)
