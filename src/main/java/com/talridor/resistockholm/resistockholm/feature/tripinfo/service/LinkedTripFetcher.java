/*
 * Reads a shared trip once from the Firebase realtime database under dynamicLinkTrips by its id.
 * It passes the trip, or the failure, to the listener together with that id. fetchTrip only
 * forwards to doFetchTrip.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo.service;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;

public class LinkedTripFetcher {

    public interface TripListener {
        void onTripFetched(String id, Trip trip);
        void onTripFetchFailed(String id);
    }

    private TripListener listener;

    public LinkedTripFetcher(TripListener listener) {
        this.listener = listener;
    }

    public void fetchTrip(FirebaseUser user, FirebaseDatabase firebaseDatabase, String tripId) {
        doFetchTrip(firebaseDatabase, tripId);
    }

    private void doFetchTrip(FirebaseDatabase firebaseDatabase, final String tripId) {
        DatabaseReference ref = firebaseDatabase.getReference();
        ref.child("dynamicLinkTrips")
                .child(tripId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A missing entry yields a null trip, which is still passed on as a
                        // fetched result.
                        Trip trip = snapshot.getValue(Trip.class);
                        listener.onTripFetched(tripId, trip);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Only a cancelled read, for example a denied one, is reported as a
                        // failure.
                        listener.onTripFetchFailed(tripId);
                    }
                });
    }
}
