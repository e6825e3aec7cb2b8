/*
 * Stores a trip, with its search parameters attached, as a new entry under dynamicLinkTrips in the
 * Firebase realtime database, and reports the generated entry key. When no user is signed in, it
 * first signs in anonymously. It also stores the device's messaging token under users, then the
 * user's uid, then token, before saving. Any failed step in that chain goes to onFailure. The
 * parameters field is set on the passed trip for the write and cleared again when the write
 * completes.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.service;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;

public class TripLinkDataSaver {
    private TripLinkSaverListener listener;

    public interface TripLinkSaverListener {
        void onTripLinkSaved(String entryName, Trip trip);
        void onFailure();
    }

    public TripLinkDataSaver(TripLinkSaverListener listener) {
        this.listener = listener;
    }

    public void saveTripLink(FirebaseAuth firebaseAuth,
                             FirebaseDatabase firebaseDatabase,
                             Trip forTrip,
                             TripSearchParameters tripSearchParameters) {
        // Attached so the stored entry includes the search parameters; doSaveTripLink resets the
        // field to null on both outcomes.
        forTrip.parameters = tripSearchParameters;

        // An already signed-in user skips both the sign-in and the token write.
        if (firebaseAuth.getCurrentUser() == null) {
            firebaseAuth.signInAnonymously()
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                FirebaseUser user = firebaseAuth.getCurrentUser();
                                if (user != null) {
                                    FirebaseMessaging.getInstance()
                                            .getToken()
                                            .addOnCompleteListener(task2 -> {
                                                if (task2.isSuccessful()) {
                                                    // The token write is issued without waiting for its
                                                    // result, and the trip save starts right after it.
                                                    firebaseDatabase.getReference()
                                                            .child("users")
                                                            .child(user.getUid())
                                                            .child("token")
                                                            .setValue(task2.getResult());
                                                    doSaveTripLink(firebaseDatabase, forTrip);
                                                } else {
                                                    listener.onFailure();
                                                }
                                            });
                                } else {
                                    listener.onFailure();
                                }
                            } else {
                                listener.onFailure();
                            }
                        }
                    });
        } else {
            doSaveTripLink(firebaseDatabase, forTrip);
        }
    }

    private void doSaveTripLink(FirebaseDatabase firebaseDatabase, Trip forTrip) {
        // push creates a child with a unique key generated on the client, so the entry name is
        // known before the write completes.
        DatabaseReference reference = firebaseDatabase.getReference()
                .child("dynamicLinkTrips")
                .push();
        final String entryName = reference.getKey();
        reference.setValue(forTrip)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Cleared before the listener runs, so the trip it receives no
                                // longer carries parameters.
                                forTrip.parameters = null;
                                listener.onTripLinkSaved(entryName, forTrip);
                            } else {
                                forTrip.parameters = null;
                                listener.onFailure();
                            }
                        }
                    });
    }


}
