/*
 * Pairs a nullable installation fid with an auth token; toString prints both.
 */
package app.firebase

data class InstallationId(
  val fid: String?,
  val authToken: String?,
) {
  override fun toString(): String = "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
