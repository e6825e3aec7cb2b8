package app.journey3

/** The expected time of a departure, as the backend forecasts it. */
data class Forecast(val expectedTime: Long)
