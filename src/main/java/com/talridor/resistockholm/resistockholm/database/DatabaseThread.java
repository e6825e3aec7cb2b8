/*
 * Serializes database work on one background looper thread and delivers results back on the main
 * thread. Each public operation posts a Runnable to the worker handler. That Runnable calls either
 * the shared DatabaseHelper directly or a DatabaseTable given that helper, then posts a second
 * Runnable to the main-looper handler that invokes the listener with the result. Because both
 * handlers sit on single loopers, operations run one at a time in posting order and their
 * callbacks arrive in that same order.
 */
package com.talridor.resistockholm.resistockholm.database;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.talridor.resistockholm.resistockholm.backend.model.trafficstatus.TrafficEvent;
import com.talridor.resistockholm.resistockholm.commonmodel.FavoriteStop;
import com.talridor.resistockholm.resistockholm.commonmodel.Stop;

import java.util.Collection;
import java.util.List;

public class DatabaseThread extends HandlerThread {

    /**
     * Worker-side handler that stays null until start() runs, so start() must be called before any
     * operation is posted or handler.post throws a NullPointerException.
     */
    private Handler handler;
    /**
     * Posts to the application's main looper; every listener callback goes through it, so
     * listeners run on the main thread.
     */
    private Handler mainThreadHandler;

    /**
     * Shared by every operation and passed as the SQLiteOpenHelper to each DatabaseTable call.
     */
    private DatabaseHelper databaseHelper;

    public DatabaseThread(String threadName, int priority, Context context, DatabaseHelper databaseHelper) {
        super(threadName, priority);
        this.databaseHelper = databaseHelper;
        // Built from the context's main looper right away, so it exists even before start() is
        // called.
        createMainThreadHandler(context);
    }

    @Override
    public synchronized void start() {
        super.start();

        if (handler == null) {
            // getLooper() blocks until the newly started thread has prepared its looper, so the
            // handler is bound to a live message queue.
            handler = new Handler(getLooper());
        }
    }

    private void createMainThreadHandler(Context context) {
        if (mainThreadHandler == null) {
            mainThreadHandler = new Handler(context.getMainLooper());
        }
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * Stores the stop through the helper's storeStop under the name "favoritestops", then reports
     * the same Stop object back on the main thread; a null listener just skips the callback.
     */
    public void storeFavoriteStop(final Stop stop, final WriteListener<Stop> listener) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                databaseHelper.storeStop("favoritestops", stop, true);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.dataWritten(stop);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the stop via the helper and echoes the input Stop back; the callback does not say
     * whether a row actually existed.
     */
    public void deleteFavoriteStop(final Stop stop, final DeleteSingleListener<Stop> listener) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                databaseHelper.deleteFavorite(stop);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.dataDeleted(stop);
                        }
                    }
                });
            }
        });
    }



    /**
     * Unlike the write paths, this calls the listener without a null check, so the listener must
     * be non-null.
     */
    public void lookForFavoriteStop(final Stop stop, final ExistListener<Stop> listener) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Computed on the worker thread and held in a final local so the main-thread
                // Runnable can capture it.
                final boolean doesExist = databaseHelper.doesFavoriteStopExist(stop);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dataExists(stop, doesExist);
                    }
                });
            }
        });
    }

    /**
     * typeOfLocation and withSID are passed straight to the helper's query; the listener is called
     * without a null check and must be non-null.
     */
    public void readFavoriteStops(final Context context, final String typeOfLocation, final boolean withSID, final ReadListener<List<FavoriteStop>> listener) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                final List<FavoriteStop> favoriteStops =
                        databaseHelper.getAllFavoriteStops(typeOfLocation, withSID);

                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dataRead(favoriteStops);
                    }
                });
            }
        });

    }

    /**
     * Reads the stored traffic events with the caller's context and hands the list to the listener
     * on the main thread; the listener must be non-null.
     */
    public void loadTrafficEvents(final Context context, final ReadListener<List<TrafficEvent>> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final List<TrafficEvent> trafficEvents =
                        databaseHelper.getTrafficEventList(context);

                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dataRead(trafficEvents);
                    }
                });
            }
        });
    }

    /**
     * Replaces the stored traffic events with newList through the helper, then returns the same
     * list object to the listener. The caller should leave newList unchanged until the callback,
     * because the worker reads it after this method returns.
     */
    public void updateTrafficEvents(final Context context,
                                    final List<TrafficEvent> newList,
                                    final UpdateListener<List<TrafficEvent>> listener) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                databaseHelper.updateTrafficEvents(newList,context);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.dataUpdated(newList);
                        }
                    }
                });
            }
        });
    }

    /**
     * displayTime goes to the helper's markMessagesAsRead and is echoed back as a Long, which is
     * why UpdateListener carries no entity bound.
     */
    public void markTrafficEventsAsRead(final Context context,
                                        final long displayTime,
                                        final UpdateListener<Long> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                databaseHelper.markMessagesAsRead(displayTime,context);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.dataUpdated(displayTime);
                        }
                    }
                });
            }
        });
    }

    public <T extends DatabaseEntity> void write(final DatabaseTable<T> table,
                                                 final T data, final WriteListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // table.write returns the new row id, and it is set on data before the callback is
                // posted, so the listener already sees it. Example: a write returning 42 means
                // data.setId(42) has run by the time dataWritten(data) is called.
                long id = table.write(data, databaseHelper);
                data.setId(id);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.dataWritten(data);
                        }
                    }
                });
            }
        });
    }

    public <T extends DatabaseEntity> void update(final DatabaseTable<T> table,
                                                 final T data, final UpdateListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                table.update(data, databaseHelper);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.dataUpdated(data);
                        }
                    }
                });
            }
        });
    }

    public <T extends DatabaseEntity> void delete(final DatabaseTable<T> table,
                                                  final String selection,
                                                  final String[] selectionArgs,
                                                  final DeleteListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The row count from table.delete is the only result reported; the deleted
                // entities are not returned.
                final int numOfDeleted = table.delete(selection, selectionArgs, databaseHelper);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.dataDeleted(numOfDeleted);
                        }
                    }
                });
            }
        });
    }

    public <T extends DatabaseEntity> void deleteSingle(final DatabaseTable<T> table,
                                                  final T data,
                                                  final DeleteSingleListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The table's own result is dropped; the listener receives the input entity
                // instead.
                table.delete(data, databaseHelper);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.dataDeleted(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * selection and selectionArgs go unchanged to the table's read; the listener is called without
     * a null check, so it must be non-null.
     */
    public <T extends DatabaseEntity> void read(final DatabaseTable<T> table,
                                            final String selection,
                                            final String[] selectionArgs,
                                            final ReadListener<List<T>> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final List<T> data = table.read(selection, selectionArgs, databaseHelper);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dataRead(data);
                    }
                });
            }
        });
    }

    /**
     * The table's result is delivered as-is, so if readSingle returns null, the listener receives
     * null.
     */
    public <T extends DatabaseEntity> void readSingle(final DatabaseTable<T> table,
                                            final String selection,
                                            final String[] selectionArgs,
                                            final ReadSingleListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final T data = table.readSingle(selection, selectionArgs, databaseHelper);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dataRead(data);
                    }
                });
            }
        });
    }

    /**
     * Reports the input entity together with the table's exists() answer; the listener must be
     * non-null.
     */
    public <T extends DatabaseEntity> void exists(final DatabaseTable<T> table,
                                                    final T data,
                                                    final ExistListener<T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final boolean exists = table.exists(data, databaseHelper);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dataExists(data, exists);
                    }
                });
            }
        });
    }

    /**
     * Runs arbitrary work in the same queue as the database operations, so it is ordered after
     * anything already posted. The done callback is posted to the main thread only when a listener
     * is given.
     */
    public void postRunnable(final Runnable runnable,
                             final RunnableDoneListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here escapes run() on the worker thread, and no completion
                // callback is posted.
                runnable.run();
                if (listener != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.runnableDone();
                        }
                    });
                }
            }
        });
    }

    public interface WriteListener<T extends DatabaseEntity> {
        void dataWritten(T data);
    }

    public interface UpdateListener<T> {
        void dataUpdated(T data);
    }

    /**
     * Receives only the number of rows removed; T just ties the listener to the table's entity
     * type.
     */
    public interface DeleteListener<T extends DatabaseEntity> {
        void dataDeleted(int numOfDeleted);
    }

    public interface DeleteSingleListener<T extends DatabaseEntity> {
        void dataDeleted(T data);
    }

    /**
     * Bounded to collections of entities, so T is the whole collection type, such as
     * List<FavoriteStop> or List<TrafficEvent>.
     */
    public interface ReadListener<T extends Collection<? extends DatabaseEntity>> {
        void dataRead(T data);
    }

    public interface ReadSingleListener<T extends DatabaseEntity> {
        void dataRead(T data);
    }

    public interface ExistListener<T extends DatabaseEntity> {
        void dataExists(T data, boolean exists);
    }

    public interface RunnableDoneListener {
        void runnableDone();
    }
}
