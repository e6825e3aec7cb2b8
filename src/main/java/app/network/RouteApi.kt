package app.network

/**
 * Shared by route calls; baseUrl is joined to paths by plain concatenation.
 */
class RouteApi(
    val client: T6.d_2,
    val baseUrl: String,
    val ioDispatcher: p8.d_2,
)
