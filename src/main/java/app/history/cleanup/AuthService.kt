/*
 * Gets an ID token for the current auth user, signing in anonymously first when no user is signed
 * in. The work runs in two caught stages: first getting a UserToken, then asking it for its token.
 * Each stage turns an exception into a failed Result logged as a warning, while coroutine
 * cancellation is rethrown. Any failure is logged once more as an error before it is returned.
 */
package app.history.cleanup

import android.util.Log
import app.auth.FirebaseAuthClient
import app.auth.user.UserToken
import app.logging.Logger
import java.util.concurrent.CancellationException

class AuthService(
    private val auth: FirebaseAuthClient,
) {
    /**
     * Success never carries null, because a missing user or token is thrown inside the try blocks
     * and so ends up as a failure.
     */
    suspend fun fetchIdToken(): Result<String?> {
        val user =
            try {
                val userToken =
                    auth.firebaseAuth.currentUser?.also {
                        if (Logger.logcat != null) {
                            Log.d(TAG, "Already signed in")
                        }
                        Logger.reporter?.debug(TAG, "Already signed in")
                        Logger.recorder?.debug(TAG, "Already signed in")
                    }?.let {
                        UserToken(it)
                    }

                Result.success(
                    userToken ?: run {
                        if (Logger.logcat != null) {
                            Log.d(TAG, "Sign in new user")
                        }
                        Logger.reporter?.debug(TAG, "Sign in new user")
                        Logger.recorder?.debug(TAG, "Sign in new user")
                        // The sign-in result may carry no user; that case is thrown so the catch
                        // below turns it into a failure instead of going on without a token.
                        val userData = auth.signInAnonymously()
                        userData.authResult.user?.let { UserToken(it) }
                            ?: throw Exception("Unexpected null user")
                    },
                )
            } catch (e: Throwable) {
                // Cancellation must propagate so the calling coroutine stops; wrapping it in a
                // failed Result would hide the cancellation.
                if (e is CancellationException) throw e
                if (Logger.logcat != null) {
                    Log.w("CoroutineUtil", "runCatchingAsync caught an error", e)
                }
                Logger.reporter?.log("Warn", "CoroutineUtil", "runCatchingAsync caught an error", e)
                Logger.recorder?.warn("CoroutineUtil", "runCatchingAsync caught an error", e)
                Result.failure(e)
            }

        // A failed first stage passes through unchanged, so getIdToken is called only when a
        // UserToken was obtained.
        val token: Result<String?> =
            user.fold(
                onSuccess = { userToken ->
                    try {
                        Result.success(userToken.getIdToken() ?: throw Exception("Unexpected null token"))
                    } catch (e: Throwable) {
                        if (e is CancellationException) throw e
                        if (Logger.logcat != null) {
                            Log.w("CoroutineUtil", "mapCatchingAsync caught an error", e)
                        }
                        Logger.reporter?.log("Warn", "CoroutineUtil", "mapCatchingAsync caught an error", e)
                        Logger.recorder?.warn("CoroutineUtil", "mapCatchingAsync caught an error", e)
                        Result.failure(e)
                    }
                },
                onFailure = { Result.failure(it) },
            )

        // Failures from either stage get this error log as well as the warning already logged
        // where they were caught.
        return token.onFailure {
            if (Logger.logcat != null) {
                Log.e(TAG, "Get id token failed", it)
            }
            Logger.reporter?.error(TAG, "Get id token failed", it)
            Logger.recorder?.error(TAG, "Get id token failed", it)
        }
    }

    companion object {
        private const val TAG = "AuthService"
    }
}
