package app.network

/**
 * Shared by stop calls; paths are appended to baseUrl with no separator check.
 */
class StopApi(
    val client: T6.d_2,
    val baseUrl: String,
    val ioDispatcher: p8.d_2,
)
