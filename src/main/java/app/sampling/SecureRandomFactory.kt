/*
 * Each call of this lambda creates a new SecureRandom instance.
 */
package app.sampling

import java.security.SecureRandom

val SecureRandomFactory = { SecureRandom() }
