package app.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** The outcome of a sign-in. */
class SignInResult(val authResult: AuthResult)

/** Firebase Authentication as AuthService uses it: the current user and anonymous sign-in. */
class FirebaseAuthClient(val firebaseAuth: FirebaseAuth) {
    suspend fun signInAnonymously(): SignInResult = SignInResult(firebaseAuth.signInAnonymously().await())
}

/**
 * Waits for the task and returns its result, or throws its exception. The listener runs on the
 * thread that completes the task, so a caller blocking the main thread does not wait forever.
 */
internal suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
    addOnCompleteListener({ it.run() }) { task ->
        val error = task.exception
        if (error == null) continuation.resume(task.result) else continuation.resumeWithException(error)
    }
}
