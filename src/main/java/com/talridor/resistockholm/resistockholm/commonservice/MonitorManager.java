/*
 * Keeps trip and departure monitors in step between a local table of Monitor rows, a remote
 * subscription service and a Firebase Realtime Database. Creation signs the user in anonymously if
 * needed, fetches the Firebase Messaging token, reserves a key under tripWatches, builds one Query
 * from the monitor and sends a Subscribe request, then writes or updates the local row with the
 * server id it gets back. Disabling and deleting send Unsubscribe and then either clear the row's
 * server link or remove the row. getAllMonitors matches the server's queries against local rows
 * and unsubscribes the stale ones. Outcomes of create, update and delete go to the single Listener
 * given to the constructor, while the two static helpers need no instance.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talridor.resistockholm.resistockholm.backend.model.trips.Leg;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.backend.network.monitor.GetAllMonitors;
import com.talridor.resistockholm.resistockholm.backend.network.monitor.GetAllMonitorsResponse;
import com.talridor.resistockholm.resistockholm.backend.network.monitor.Query;
import com.talridor.resistockholm.resistockholm.backend.network.monitor.Site;
import com.talridor.resistockholm.resistockholm.backend.network.monitor.Subscribe;
import com.talridor.resistockholm.resistockholm.backend.network.monitor.SubscribeResponse;
import com.talridor.resistockholm.resistockholm.backend.network.monitor.Unsubscribe;
import com.talridor.resistockholm.resistockholm.backend.network.monitor.UnsubscribeResponse;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.LegSpecification;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.Monitor;
import com.talridor.resistockholm.resistockholm.commonmodel.monitors.TripSpecification;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;
import com.talridor.resistockholm.resistockholm.database.tables.TableConnection;
import com.talridor.resistockholm.resistockholm.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This class is responsible for creating, deleting and querying monitors
 */
public class MonitorManager {

    /**
     * Receives every create, update and delete outcome; it may be null, so each callback below
     * checks it before use.
     */
    private final Listener mListener;

    /**
     * The constructor for the monitorManager
     *
     * @param mListener this will get results if it's success or failure
     */
    public MonitorManager(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Static function for querying a monitor from the database
     * this object can later receive either the object if found or null result
     *
     * @param monitorsTable it is the database
     * @param id            the id of the object
     * @param listener      the feedback when query is completed
     */
    public static void queryMonitor(TableConnection<Monitor> monitorsTable, String id,
                                    final QueryListener listener) {
        // Looks up the row whose serverId column equals the given id, so this matches on the id
        // from the server, not on the local row id. The static method never touches an instance
        // listener, only the QueryListener passed in.
        monitorsTable.readSingle("serverId=?", new String[]{id},
                new DatabaseThread.ReadSingleListener<Monitor>() {
                    @Override
                    public void dataRead(Monitor data) {
                        // A null listener makes the read a no-op for the caller; the looked-up
                        // value, found or not, is passed through unchanged.
                        if (listener != null) listener.onMonitor(data);
                    }
                });
    }

    /**
     * This function checks if there are exsiting monitors to the selected trip
     *
     * @param monitors   All the items in the database
     * @param suggestion The object to query
     * @param minimum    minimum percentage of likeness to one suggestion
     * @return Returns null if there aren't any objecs that fits the query
     */
    public static Monitor getMonitor(List<Monitor> monitors, TripSpecification suggestion,
                                     double minimum) {
        // Keeps the first monitor with the strictly highest likeness. For likeness scores 0.4, 0.7
        // and 0.7, the first 0.7 monitor wins because a tie does not replace it.
        Monitor bestMatch = null;
        // Starting at 0 means a monitor whose likeness is 0 or lower is never picked, so an empty
        // list or all-zero scores leave bestMatch null.
        double bestResult = 0;
        for (Monitor monitor : monitors) {
            //noinspection ConstantConditions
            double likeness = suggestion.likeness(monitor.getSuggestionSpecification());
            if (likeness > bestResult) {
                bestResult = likeness;
                bestMatch = monitor;
            }
        }
        // The threshold is applied only to the best score. With scores 0.4 and 0.7, a minimum of
        // 0.6 returns the 0.7 monitor and a minimum of 0.8 returns null.
        if (bestResult >= minimum) {
            return bestMatch;
        } else {
            return null;
        }
    }

    /**
     * Updates the monitor
     *
     * @param monitors how to connect with the database
     * @param monitor  the object to update
     */
    public void update(TableConnection<Monitor> monitors, final Monitor monitor) {
        // The table reports the updated row, but the listener is given the caller's monitor object
        // rather than that row.
        monitors.update(monitor, new DatabaseThread.UpdateListener<Monitor>() {
            @Override
            public void dataUpdated(Monitor data) {
                if (mListener != null) mListener.onMonitorUpdate(monitor);
            }
        });
    }

    /**
     * Sets the monitor with the correct settings
     *
     * @param monitors      how to connect to the database
     * @param auth          the authorisation for the user
     * @param cloudDatabase The connection to the firebase
     * @param monitor       the monitor will be sent here
     * @param enable        do I want to enable or disable the monitor?
     * @param context       the app in cocntext
     */

    public void setEnabled(final TableConnection<Monitor> monitors, final FirebaseAuth auth,
                           final FirebaseDatabase cloudDatabase,
                           final Monitor monitor, boolean enable, final Context context) {
        // The flag is set on the object before branching, so the create path persists the enabled
        // state through its later write or update.
        monitor.setEnabled(enable);
        if (enable) {
            // Enabling goes through the full create flow, including anonymous sign-in and a new
            // Subscribe request.
            create(monitors, auth, cloudDatabase, monitor, context);
        } else {
            // Calls the private delete, which skips the sign-in check, with deleteLocal false. A
            // monitor saved on the server is unsubscribed and kept with its token and server id
            // cleared.
            delete(monitors, monitor, false, context);
        }
    }

    /**
     * Creates a new monitor object
     *
     * @param monitorsTable how to connect with the database
     * @param auth          The auth for the user
     * @param cloudDatabase Database access
     * @param monitor       The monitor object
     * @param context       What app in context
     */

    public void create(final TableConnection<Monitor> monitorsTable, final FirebaseAuth auth,
                       final FirebaseDatabase cloudDatabase, final Monitor monitor, final Context context) {
        // Without a signed-in user, the sign-in has to finish before the token lookup, because the
        // token is stored under the new user's uid.
        if (auth.getCurrentUser() == null) {
            auth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    // Only a successful sign-in continues; a failed one reports
                    // onMonitorCreateFailed with a null exception.
                    if (task.isSuccessful()) {
                        FirebaseMessaging.getInstance().getToken()
                                .addOnSuccessListener(new OnSuccessListener<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        // Writes the messaging token to users/<uid>/token. This
                                        // happens only right after an anonymous sign-in, not on
                                        // the path where a user already exists.
                                        cloudDatabase.getReference().
                                                child("users")
                                                .child(auth.getCurrentUser().getUid())
                                                .child("token").setValue(s);
                                        doCreate(monitorsTable,
                                                s, cloudDatabase, monitor, context);
                                    }
                                });
                    } else {
                        if (mListener != null) {
                            mListener.onMonitorCreateFailed(null);
                        }
                    }
                }
            });
        } else {
            // An already signed-in user goes straight to fetching the token and creating the
            // monitor.
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            doCreate(monitorsTable, s, cloudDatabase, monitor, context);
                        }
                    });
        }
    }

    /**
     * Runs the create steps on a new thread. The subscription query is built inside the completion
     * callback of the Firebase write, so a missing field or an unknown type is reported through
     * the catch block at the end of that callback.
     */
    private void doCreate(final TableConnection<Monitor> monitorsTable, final String token,
                          final FirebaseDatabase cloudDatabase, final Monitor monitor,
                          final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // push() makes a new unique child key under tripWatches on the client; the monitor
                // carries it as its server id until the Subscribe response replaces it.
                String key =
                        cloudDatabase.getReference().child("tripWatches").push().getKey();
                monitor.setServerId(key);
                // Writing null to the new path is a delete in the Realtime Database; everything
                // else waits on its completion listener.
                cloudDatabase.getReference().child("tripWatches").child(monitor.getServerId())
                        .setValue(null).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        try {
                            List<Query> queries = new ArrayList<>();
                            Query query = new Query();
                            // Kind, recurrence and type are sent as the enum names produced by
                            // toString.
                            query.kind = monitor.getKind().toString();
                            query.recurrence = monitor.getRecurrence().toString();
                            query.type = monitor.getType().toString();
                            switch (monitor.getType()) {
                                case DEPARTURE:
                                    // An empty interval leaves query.interval untouched, so the
                                    // departure query is sent without a time window.
                                    if (!monitor.getInterval().isEmpty()) {
                                        query.interval = new ArrayList<>();
                                        // The interval is read as two fixed five-character pieces
                                        // split by one separator character at index 5. For
                                        // example, "07:30-09:00" becomes "07:30" and "09:00". A
                                        // non-empty interval shorter than 11 characters throws
                                        // here, and the catch at the end of this callback reports
                                        // that exception as a create failure.
                                        query.interval.add(monitor.getInterval().substring(0, 5));
                                        query.interval.add(monitor.getInterval().substring(6, 11));
                                    }
                                    // A departure query names its stop by the id of the from site
                                    // and may narrow it to a line and direction.
                                    query.stop_id = monitor.getFrom().getId();
                                    query.line = monitor.getLine();
                                    query.direction = monitor.getDirection();
                                    break;
                                case TRIP:
                                    // Without a suggestion specification, the trip query has no
                                    // lines, transport types, date or time, only season and the
                                    // two sites.
                                    TripSpecification suggestion =
                                            monitor.getSuggestionSpecification();
                                    if (suggestion != null) {
                                        query.transport_types = new ArrayList<>();
                                        query.lines = new ArrayList<>();
                                        for (LegSpecification leg : suggestion.getLegs()) {
                                            // A line number that ends in a non-digit loses its
                                            // last character, so "17B" is sent as "17" and "14"
                                            // stays "14". An empty line number throws on charAt,
                                            // and the catch reports it as a create failure.
                                            if (!Character.isDigit(leg.transport.lineNumber.
                                                    charAt(leg.transport.lineNumber.length() - 1))) {
                                                query.lines.add(leg.transport.lineNumber.substring(0,
                                                        leg.transport.lineNumber.length() - 1));
                                            } else {
                                                query.lines.add(leg.transport.lineNumber);
                                            }
                                            // Adds each transport type only once, in first-seen
                                            // order, so legs of types bus, metro and bus yield
                                            // [bus, metro].
                                            boolean has = false;
                                            for (String t : query.transport_types) {
                                                if (t.equals(leg.transport.type)) {
                                                    has = true;
                                                    break;
                                                }
                                            }
                                            if (!has) {
                                                query.transport_types.add(leg.transport.type);
                                            }
                                        }
                                        // The first leg of the stored trip supplies the query's
                                        // departure date and timetable time, so a trip with no
                                        // legs throws here and the catch reports it.
                                        Leg l = (Leg) monitor.getTrip().getLegs().get(0);
                                        query.date = l.getDateOfDeparture();
                                        query.time = l.getTableTimeOfDeparture();
                                    }
                                    // An UNKNOWN season is sent as null instead of its name.
                                    query.season = monitor.getSeason()
                                            == Monitor.Season.UNKNOWN ? null :
                                            monitor.getSeason().toString();
                                    // A site with an empty id is sent by name and coordinates; one
                                    // with an id is sent by that id alone. The to site below
                                    // follows the same rule.
                                    query.from = monitor.getFrom().getId().isEmpty() ?
                                            new Site(monitor.getFrom().getName(),
                                                    monitor.getFrom().getLon(),
                                                    monitor.getFrom().getLat()) :
                                            new Site(monitor.getFrom().getId());
                                    query.to = monitor.getTo().getId().isEmpty() ?
                                            new Site(monitor.getTo().getName(),
                                                    monitor.getTo().getLon(),
                                                    monitor.getTo().getLat()) :
                                            new Site(monitor.getTo().getId());
                                    break;
                                default:
                                    // Any type other than DEPARTURE or TRIP is reported as a
                                    // create failure through the catch below.
                                    throw new Exception("Unknown type");
                            }
                            // Each Subscribe request carries exactly one query, and only the first
                            // success entry of the response is read.
                            queries.add(query);
                            Subscribe.request(0, context, token, queries,
                                    new NetworkListener<SubscribeResponse>() {
                                        @Override
                                        public void onSuccess(int requestId,
                                                              SubscribeResponse result) {
                                            // A response missing either list counts as a failure,
                                            // with a null exception.
                                            if (result.failure == null || result.success == null) {
                                                if (mListener != null) {
                                                    mListener.onMonitorCreateFailed(null);
                                                }
                                                return;
                                            }
                                            // Success needs no failures and at least one success
                                            // entry. A response with both lists non-empty is
                                            // treated as a failure.
                                            if (result.failure.isEmpty() && !result.success.isEmpty()) {
                                                SubscribeResponse.Success success = result.success.get(0);
                                                // The token and the id from the response replace the
                                                // pushed key set earlier, so the stored row points
                                                // at the service's own subscription id.
                                                monitor.setToken(token);
                                                monitor.setServerId(success.id);
                                                // A local id of -1 leads to a fresh write to the
                                                // table; any other id updates the existing row
                                                // instead.
                                                if (monitor.getId() == -1) {
                                                    monitorsTable.write(monitor,
                                                            new DatabaseThread.WriteListener
                                                                    <Monitor>() {
                                                                @Override
                                                                public void dataWritten(Monitor data) {
                                                                    if (mListener != null) {
                                                                        mListener.onMonitorCreateSuccess(data);
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    monitorsTable.update(monitor,
                                                            new DatabaseThread.UpdateListener<Monitor>() {
                                                                @Override
                                                                public void dataUpdated(Monitor data) {
                                                                    // Sets the token again on the row reported by the
                                                                    // table before handing it to the listener.
                                                                    data.setToken(token);
                                                                    if (mListener != null) {
                                                                        mListener.onMonitorCreateSuccess(data);
                                                                    }
                                                                }
                                                            });
                                                }
                                            } else {
                                                if (mListener != null) {
                                                    mListener.onMonitorCreateFailed(null);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(int requestId, Exception exception) {
                                            // Network failures pass the exception to the listener,
                                            // unlike the response checks above, which pass null.
                                            exception.printStackTrace();
                                            if (mListener != null) {
                                                mListener.onMonitorCreateFailed(exception);
                                            }
                                        }

                                        @Override
                                        public Handler callbackHandler() {
                                            // Runs the subscribe callbacks on the main looper, off
                                            // the worker thread that started the request.
                                            return new Handler(Looper.getMainLooper());
                                        }

                                        @Override
                                        public void onTimeout(int requestId) {
                                        }
                                    });
                        } catch (Exception e) {
                            // Catches exceptions from building the query, such as a short interval
                            // or the unknown type, and any exception thrown synchronously by
                            // Subscribe.request.
                            e.printStackTrace();
                            if (mListener != null) {
                                mListener.onMonitorCreateFailed(e);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Gets all the monitors that is outstanding
     *
     * @param monitorsTable    how to connect to the database
     * @param token            The firebase token for verification
     * @param mMonitorsListener The listener for monitors when completed
     * @param context          What app is this referring to
     */


    public void getAllMonitors(final TableConnection<Monitor> monitorsTable, final String token,
                               final DatabaseThread.ReadListener<List<Monitor>> mMonitorsListener
            , final Context context) {
        // The request starts on a new thread. The result reaches mMonitorsListener only when the
        // server returns a non-null query list; failures and timeouts produce no callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetAllMonitors.getAllMonitors(0, context, token, new NetworkListener
                        <GetAllMonitorsResponse>() {
                    @Override
                    public void onSuccess(int requestId, GetAllMonitorsResponse result) {
                        // Server queries are turned into Monitor objects first, so they can be
                        // matched against local rows by server id.
                        List<Query> queries = result.getQueries();
                        if (queries != null) {
                            final List<Monitor> monitors = mapMonitorsFromQueries(queries, token);
                            // Reads with no selection or arguments, which loads the local rows to
                            // compare against the server's list.
                            monitorsTable.read(null, null,
                                    new DatabaseThread.ReadListener<List<Monitor>>() {
                                        @Override
                                        public void dataRead(List<Monitor> data) {
                                            // Receives the monitors that exist both locally and on
                                            // the server and are still valid. Stale entries are
                                            // unsubscribed as a side effect.
                                            List<Monitor> res =
                                                    unSubscribeFromOldMonitors
                                                            (monitorsTable, monitors, data, token,
                                                            context);
                                            mMonitorsListener.dataRead(res);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(int requestId, Exception exception) {
                    }

                    @Override
                    public Handler callbackHandler() {
                        return null;//No callbacks necessary
                    }

                    @Override
                    public void onTimeout(int requestId) {
                    }
                });
            }
        }).start();
    }

    /**
     * Deletes a monitor
     *
     * @param monitors    how to connect to the database
     * @param auth        Verification from firebase
     * @param monitor     The monitor that is to be deleted
     * @param deleteLocal Delete the data that is locally saved
     * @param context     What app is this
     */

    public void delete(final TableConnection<Monitor> monitors, FirebaseAuth auth,
                       final Monitor monitor, final boolean deleteLocal, final Context context) {
        // Signs in anonymously when no user is present, then continues with the delete whether or
        // not the sign-in succeeded.
        if (auth.getCurrentUser() == null) {
            auth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    // Sends a token update before the delete, once the anonymous sign-in
                    // completes.
                    FCMService.sendTokenUpdate();
                    delete(monitors, monitor, deleteLocal, context);
                }
            });
        } else {
            delete(monitors, monitor, deleteLocal, context);
        }
    }

    private void delete(final TableConnection<Monitor> monitors,
                        final Monitor monitor, final boolean deleteLocal, Context context) {
        // Only a monitor that reports being saved on the server needs an Unsubscribe call;
        // otherwise its row is deleted directly, even when deleteLocal is false.
        if (monitor.isSavedOnServer()) {
            try {
                List<String> items = new ArrayList<>();
                items.add(monitor.getServerId());
                // Unsubscribes with the token stored on the monitor itself, not the current
                // messaging token.
                Unsubscribe.request(0, context, monitor.getToken(), items,
                        new NetworkListener<UnsubscribeResponse>() {
                            @Override
                            public void onSuccess(int requestId, UnsubscribeResponse result) {
                                // With deleteLocal, the row is removed; otherwise it is kept with
                                // its token and server id cleared, which marks it as no longer
                                // linked to a subscription.
                                if (deleteLocal) {
                                    deleteLocalData(monitors, monitor);
                                } else {
                                    monitor.setToken("");
                                    monitor.setServerId("");
                                    update(monitors, monitor);
                                }
                            }

                            @Override
                            public void onFailure(int requestId, Exception exception) {
                                // A network failure is handled the same way as success, so the
                                // local side is updated even when the server may still hold the
                                // subscription.
                                if (deleteLocal) {
                                    deleteLocalData(monitors, monitor);
                                } else {
                                    monitor.setToken("");
                                    monitor.setServerId("");
                                    update(monitors, monitor);
                                }
                            }

                            @Override
                            public void onTimeout(int requestId) {
                                // A timeout is the only request outcome here reported as a delete
                                // failure, with a null exception and no local change.
                                if (mListener != null) mListener.onMonitorDeleteFailed(null);
                            }

                            @Override
                            public Handler callbackHandler() {
                                return new Handler(Looper.getMainLooper());
                            }
                        });
            } catch (Exception e) {
                // Catches exceptions thrown synchronously while sending the Unsubscribe request.
                if (mListener != null) mListener.onMonitorDeleteFailed(e);
            }
        } else {
            deleteLocalData(monitors, monitor);
        }
    }

    /**
     * Unsubscribes all given server ids in one request using the caller's token, and deletes the
     * table rows only after a successful reply. A failure or timeout leaves the rows in place with
     * no listener callback.
     */
    private void deleteMultiple(final TableConnection<Monitor> monitors,
                                final List<Monitor> monitorsToDelete, String token,
                                Context context) {

        try {
            List<String> items = new ArrayList<>();
            for (Monitor monitor : monitorsToDelete) {
                items.add(monitor.getServerId());
            }
            Unsubscribe.request(0, context, token, items,
                    new NetworkListener<UnsubscribeResponse>() {
                        @Override
                        public void onSuccess(int requestId, UnsubscribeResponse result) {
                            for (Monitor m : monitorsToDelete) {
                                // Deletes each monitor from the table without a listener, so
                                // onMonitorDeleteSuccess is not called for these.
                                monitors.delete(m);
                            }
                        }

                        @Override
                        public void onFailure(int requestId, Exception exception) {
                        }

                        @Override
                        public void onTimeout(int requestId) {
                        }

                        @Override
                        public Handler callbackHandler() {
                            return new Handler(Looper.getMainLooper());
                        }
                    });
        } catch (Exception e) {
            if (mListener != null) mListener.onMonitorDeleteFailed(e);
        }
    }

    /**
     * Deletes the monitor locally from the database
     *
     * @param monitors the connection point
     * @param monitor  the monitor to be deleted
     */

    private void deleteLocalData(TableConnection<Monitor> monitors, final Monitor monitor) {
        // The listener is given the monitor passed in rather than the row reported by the table.
        monitors.delete(monitor, new DatabaseThread.DeleteSingleListener<Monitor>() {
            @Override
            public void dataDeleted(Monitor data) {
                if (mListener != null) mListener.onMonitorDeleteSuccess(monitor);
            }
        });
    }

    /**
     * Builds one enabled Monitor per server query, turning its type, kind and recurrence strings
     * into enums and its coordinates into strings with String.valueOf. Date and token are copied,
     * while interval, season and time are not.
     */
    private List<Monitor> mapMonitorsFromQueries(List<Query> queries, String token) {
        List<Monitor> res = new ArrayList<>();
        for (Query query : queries) {
            Monitor.Type type = Monitor.Type.getTypeFromString(query.type);
            Monitor.Kind kind = Monitor.Kind.getKindFromString(query.kind);
            Monitor.Recurrence recurrence = Monitor.Recurrence.
                    getRecurrenceFromString(query.recurrence);
            // A query without a from or to site gives a null Site on the monitor.
            com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site from = query.from != null ?
                    new com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site(query.from.id,
                            query.from.name, String.valueOf(query.from.lon), String.valueOf(query.from.lat)) :
                    null;
            com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site to = query.to != null ?
                    new com.talridor.resistockholm.resistockholm.commonmodel.monitors.Site(query.to.id,
                            query.to.name, String.valueOf(query.to.lon), String.valueOf(query.to.lat)) : null;
            Monitor monitor = new Monitor(type, kind, recurrence, query.id, from, to,
                    query.line, query.direction);
            monitor.setDate(query.date);
            monitor.setEnabled(true);
            monitor.setToken(token);
            res.add(monitor);
        }
        return res;
    }

    /**
     * Queues invalid local rows for deletion first, then walks the server list. Example: local A
     * (valid, server id "a") and B (expired one-time trip, "b"), server ids a, b and c, give
     * toDelete [B, c] and return [A]. A valid local row unknown to the server is neither returned
     * nor unsubscribed.
     */
    private List<Monitor> unSubscribeFromOldMonitors(TableConnection<Monitor> monitors,
                                                     List<Monitor> monitorOnServer,
                                                     List<Monitor> monitorsLocal,
                                                     String token,
                                                     Context context) {
        List<Monitor> res = new ArrayList<>();
        List<Monitor> toDelete = new ArrayList<>();
        for (Monitor local : monitorsLocal) {
            if (!isMonitorValid(local)) toDelete.add(local);
        }
        // Mutates the list passed in, which here is the list the table read returned, so later
        // matches see only valid local rows.
        monitorsLocal.removeAll(toDelete);
        for (Monitor server : monitorOnServer) {
            Monitor local = containsInList(server, monitorsLocal);
            if (local == null) {
                // Skips a server entry whose server id is already queued through an invalid local
                // copy, so the same id is not sent twice.
                Monitor queuedCopy = containsInList(server, toDelete);
                if (queuedCopy == null) toDelete.add(server);
            } else if (!isMonitorValid(local)) {
                toDelete.add(local);
            } else {
                res.add(local);
            }
        }
        deleteMultiple(monitors, toDelete, token, context);
        return res;
    }

    /**
     * Returns the first monitor whose server id equals the target's, or null when none matches.
     */
    private Monitor containsInList(Monitor target, List<Monitor> monitors) {
        for (Monitor m : monitors) {
            if (m.getServerId().equals(target.getServerId())) return m;
        }
        return null;
    }

    private boolean isMonitorValid(Monitor monitor) {
        // A null monitor or an UNKNOWN type is invalid. Recurring trips and departure monitors
        // stay valid regardless of date.
        if (monitor == null || monitor.getType() == Monitor.Type.UNKNOWN) return false;
        if (monitor.getType() == Monitor.Type.TRIP &&
                monitor.getRecurrence() == Monitor.Recurrence.ONCE) {
            // A one-time trip expires once its date plus time is before now. A null or empty time
            // means midnight of that date, so such a trip expires as soon as its date starts.
            Calendar calendar = DateUtil.getCalendarFromDateString(monitor.getDate());
            addTimeToCal(calendar, monitor.getTime());
            if (calendar.getTime().before(Calendar.getInstance().getTime())) return false;
        }
        return true;
    }

    /**
     * Sets only hour and minute and leaves the other calendar fields as they were. "08:15" gives 8
     * and 15, "8" gives 8 and 0, and ":30" gives 0 and 30. A non-numeric part throws
     * NumberFormatException.
     */
    private void addTimeToCal(Calendar calendar, String time) {
        int hour = 0;
        int minute = 0;
        if (time != null && !time.isEmpty()) {
            String[] t = time.split(":");
            if (t != null && t.length > 0) {
                String h = t[0];
                String m = t.length > 1 ? t[1] : null;
                if (h != null && !h.isEmpty()) hour = Integer.parseInt(h);
                else hour = 0;
                if (m != null && !m.isEmpty()) minute = Integer.parseInt(m);
                else minute = 0;
            } else {
                hour = 0;
                minute = 0;
            }
        } else {
            hour = 0;
            minute = 0;
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
    }

    /**
     * The output listener for the monitors
     */
    public interface Listener {
        /**
         * Gets the row reported by the table after the write or update that follows a successful
         * subscription.
         */
        void onMonitorCreateSuccess(Monitor monitor);

        /**
         * Gets null for a failed sign-in or an unusable Subscribe response, and the exception for
         * network errors or query-building errors.
         */
        void onMonitorCreateFailed(Exception e);

        /**
         * Gets the caller's monitor after a table update, including the update that clears a
         * disabled monitor's server link.
         */
        void onMonitorUpdate(Monitor monitor);

        /**
         * Gets the monitor passed to delete once its row has been removed.
         */
        void onMonitorDeleteSuccess(Monitor monitor);

        /**
         * Gets null on an Unsubscribe timeout, and the exception when sending the request throws.
         */
        void onMonitorDeleteFailed(Exception e);
    }

    /**
     * Used by queryMonitor, which may be given null as the listener.
     */
    public interface QueryListener {
        void onMonitor(Monitor monitor);
    }

}
