/*
 * Combines a trip monitor's local copy with the server's latest version of its trip.
 * fetchReminderForServerId starts two lookups: the local monitor row by server id, and the
 * Firebase value at tripWatches/<serverId>/encodedTrip after making sure a user is signed in.
 * Whichever result arrives second calls onDone, and isDone keeps it from running twice. onDone
 * copies local leg tracks onto matching server legs and passes the server trip, the monitor and
 * the search parameters to the listener. The fields hold the state of a single fetch.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Trip;
import com.talridor.resistockholm.resistockholm.commonmodel.TripSearchParameters;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripMonitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSearchSpecification;
import com.talridor.resistockholm.resistockholm.database.DatabaseSupplier;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.util.GzipUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Class used to download trips and combine them with the track information of the local trip.
 */
public class TripMonitorFetcher {

    /**
     * Receives either the merged trip or the server id of a failed fetch.
     */
    private TripListener listener;
    private Trip serverTrip;
    private Trip localTrip;
    /**
     * Set just before onDone runs, so data arriving second cannot trigger it again.
     */
    private boolean isDone = false;
    private TripSearchSpecification searchSpec;
    private TripMonitor tripMonitor;
    private TripSearchParameters parameters;

    public TripMonitorFetcher(TripListener listener) {
        this.listener = listener;
    }

    /**
     * The local read and the Firebase read meet only through the shared fields, and the code
     * allows them to finish in either order.
     */
    public void fetchReminderForServerId(DatabaseSupplier database, final String serverId) {
        Log.d("TripMonitorFetcher", "fetchReminderForServerId() " + serverId);
        database.database().monitors().readSingle("serverId = ?", new String[] {serverId}, new DatabaseThread.ReadSingleListener<TripMonitor>() {
            @Override
            public void dataRead(TripMonitor data) {
                // With no local row, the failure goes to Crashlytics and the listener, while the
                // Firebase read is still started below.
                if (data == null) {
                    FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("No local trip monitor with that server id"));
                    listener.onFailure(serverId);
                } else {
                    Log.d("TripMonitorFetcher", "Have local monitor " + data.getServerId() + " " + serverId);
                    Gson gson = new Gson();
                    tripMonitor = data;
                    String tripJson = data.getTripJson();
                    // The local trip, search spec and parameters are stored before the check,
                    // because readFromFirebase needs all three to be non-null.
                    localTrip = gson.fromJson(tripJson, Trip.class);
                    Log.d("TripMonitorFetcher", "Have local trip " + localTrip.toString() + " " + serverId);
                    searchSpec = data.getSearchSpec();
                    parameters = new TripSearchParameters(searchSpec);
                    // onDone runs here only if the server trip has already arrived.
                    if (!TripMonitorFetcher.this.isDone && TripMonitorFetcher.this.serverTrip != null) {
                        TripMonitorFetcher.this.isDone = true;
                        TripMonitorFetcher.this.onDone(serverId);
                    }
                }
            }
        });
        // Without a user, this signs in anonymously and stores the messaging token under
        // users/<uid>/token before reading. If sign-in or the token fetch fails, the read never
        // starts and the listener gets onFailure.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // continueWithTask chains the token fetch onto sign-in, and a failed sign-in becomes a
            // failed task, so one completion listener handles both cases.
            FirebaseAuth.getInstance().signInAnonymously().continueWithTask(task -> {
                if (task.isSuccessful()) {
                    // Update token to the database
                    return FirebaseMessaging.getInstance().getToken();
                } else {
                    Exception e = task.getException();
                    // A generic exception is used when the task reports none, so the chained task
                    // still fails.
                    return Tasks.forException(e != null ? e : new Exception("Unable to retrieve task exception"));
                }
            }).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // getCurrentUser() is non-null here because sign-in succeeded. The token write
                    // is not awaited before the read starts.
                    FirebaseDatabase.getInstance().getReference().child("users")
                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .child("token").setValue(task.getResult());
                    readFromFirebase(serverId);
                } else {
                    listener.onFailure(serverId);
                }
            });
        } else {
            readFromFirebase(serverId);
        }
    }

    private void readFromFirebase(final String serverId) {
        Log.d("TripMonitorFetcher", "Adding Firebase DB listener " + serverId);
        // The value is read once; later server changes are not delivered to this listener.
        FirebaseDatabase.getInstance().getReference().child("tripWatches").
                child(serverId).child("encodedTrip").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String encodedTrip = (String) dataSnapshot.getValue();
                        if (encodedTrip == null) {
                            listener.onFailure(serverId);
                        } else {
                            try {
                                // The stored value is Base64 text without line breaks, wrapping
                                // gzip-compressed trip JSON, and it is decoded in that order.
                                byte[] decodedBytes = Base64.decode(encodedTrip, Base64.NO_WRAP);
                                String decompressed = GzipUtil.decompress(decodedBytes, 0);
                                serverTrip = new Gson().fromJson(decompressed, Trip.class);
                                Log.d("TripMonitorFetcher", "Have server trip " + serverTrip.toString() + " " + serverId);
                                // Completes the pair only if the local row has already been
                                // parsed; otherwise the local read callback calls onDone.
                                if (!TripMonitorFetcher.this.isDone && localTrip != null && searchSpec != null && parameters != null) {
                                    TripMonitorFetcher.this.isDone = true;
                                    TripMonitorFetcher.this.onDone(serverId);
                                }
                            } catch (IOException e) {
                                // A decode failure is printed and reported as a failure.
                                e.printStackTrace();
                                listener.onFailure(serverId);
                            }
                        }
                    }

                    // A cancelled read is reported as a failure.
                    @Override
                    public void onCancelled(DatabaseError error) {
                        listener.onFailure(serverId);

                    }
                }
        );
    }

    private void onDone(final String serverId) {
        Log.d("TripMonitorFetcher", "onDone() " + serverTrip.toString() + " " + serverId);
        // The anonymous TypeToken subclass keeps the List<Leg> element type, which Gson needs in
        // order to build Leg objects instead of maps.
        Type tripListType = new TypeToken<List<Leg>>(){}.getType();
        List<Leg> localLegs = new Gson().fromJson(tripMonitor.getLegsJson(), tripListType);
        List<Leg> serverLegs = serverTrip.getLegsMergeWalks();
        // Tracks are copied by position only when both lists have the same number of legs. For
        // local [walk, bus 4] and server [walk, bus 4], the bus leg gets its local track. Legs
        // whose line is null on either side are skipped.
        if (localLegs.size() == serverLegs.size()) {
            Log.d("TripMonitorFetcher", "Leg count matches... " + serverId);
            for (int i = 0; i < localLegs.size(); i++) {
                Leg legA = localLegs.get(i);
                Leg legB = serverLegs.get(i);
                if (legA.getTransport().getLine() != null && legB.getTransport().getLine() != null) {
                    if (legA.getTransport().getLine().equals(legB.getTransport().getLine())) {
                        // The delivered trip is the server's version, carrying track data from the
                        // local copy.
                        legB.attachTrack(legA.getTrack());
                    }
                }
            }
        } else {
            // On a count mismatch no tracks are copied, but the server trip is still delivered.
            Log.d("TripMonitorFetcher", "Leg count mismatch!");
        }
        listener.onTripRetrieved(serverTrip, tripMonitor, parameters);
    }

    public interface TripListener {
        public void onTripRetrieved(Trip trip, TripMonitor monitor, TripSearchParameters searchParameters);
        public void onFailure(String serverId);
    }
}
