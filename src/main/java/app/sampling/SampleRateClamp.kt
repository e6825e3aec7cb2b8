/*
 * Supplies lazy lambdas for a sample rate and for the messages about clamping it into the 0 to 100
 * range. Text is built only when invoked.
 */
package app.sampling

fun sampleRateValue(sampleRate: Float): () -> Any = { sampleRate }

fun sampleRateBelowZeroMessage(sampleRate: Float): () -> Any =
  { "Sample rate value provided $sampleRate is below 0, setting it to 0." }

fun sampleRateAboveHundredMessage(sampleRate: Float): () -> Any =
  { "Sample rate value provided $sampleRate is above 100, setting it to 100." }
