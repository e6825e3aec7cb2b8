package app.auth.user

import app.auth.await
import com.google.firebase.auth.FirebaseUser

/** A signed-in user, whose ID token authorizes requests to the backend. */
class UserToken(val user: FirebaseUser) {
    suspend fun getIdToken(): String? = user.getIdToken(false).await().token
}
