/*
 * Runs SharedPreferences reads and writes on a background looper thread for two values in one
 * private preferences file: a persistent random seed and the set of subscribed route numbers. Each
 * method posts a Runnable to the worker handler, which is created only in start(), so start() must
 * be called first. Tasks run one at a time in posting order, which keeps the read-modify-write
 * updates of the route set from interleaving with each other. Read results are passed to the
 * listener directly on the worker thread, not the main thread.
 */
package com.talridor.resistockholm.resistockholm.database;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class SharedPreferencesThread extends HandlerThread {

    private Handler handler;
    private Handler mainThreadHandler;

    /**
     * Preference file name and keys; every method opens the same file with MODE_PRIVATE.
     */
    private String NAMESPACE_MAIN = "namespace_main";
    private String KEY_RANDOM_SEED = "key_random_seed";
    private String KEY_FCM_ROUTE_NUMBERS = "key_fcm_route_numbers";

    public SharedPreferencesThread(String threadName, int priority, Context context) {
        super(threadName, priority);
        createMainThreadHandler(context);
    }

    @Override
    public synchronized void start() {
        super.start();

        if (handler == null) {
            handler = new Handler(getLooper());
        }
    }

    private void createMainThreadHandler(Context context) {
        if (mainThreadHandler == null) {
            mainThreadHandler = new Handler(context.getMainLooper());
        }
    }

    /**
     * The seed is generated once and then reused, so every call returns the same value until the
     * preferences are cleared.
     */
    public void getRandomSeed(final Context context, final ReadListener<Float> readListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A negative value means no seed has been stored yet
                float seed =
                        context
                        .getSharedPreferences(NAMESPACE_MAIN, Context.MODE_PRIVATE)
                        .getFloat(KEY_RANDOM_SEED, -1.00f);
                // Random.nextFloat() returns a value in [0, 1), so a generated seed is never
                // negative and is never mistaken for the -1 default on later reads.
                if (seed < 0) {
                    seed = new Random().nextFloat();
                    // commit() writes synchronously, so the seed is persisted before the listener
                    // receives it and later calls read the same value.
                    context
                    .getSharedPreferences(NAMESPACE_MAIN, Context.MODE_PRIVATE)
                    .edit()
                    .putFloat(KEY_RANDOM_SEED, seed)
                    .commit();
                    readListener.dataRead(seed);
                } else {
                    readListener.dataRead(seed);
                }
            }
        });
    }

    public void storeSubscribedRouteNumbers(final Context context, final Set<String> routeNumbers) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Overwrites the whole stored set; passing an empty set stores an empty set rather
                // than removing the key.
                context
                        .getSharedPreferences(NAMESPACE_MAIN, Context.MODE_PRIVATE)
                        .edit()
                        .putStringSet(KEY_FCM_ROUTE_NUMBERS, routeNumbers)
                        .commit();
            }
        });
    }

    public void loadSubscribedBusRouteNumbers(final Context context, final ReadListener<Set<String>> listener) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Set<String> storedNumbers =
                        context
                                .getSharedPreferences(NAMESPACE_MAIN, Context.MODE_PRIVATE)
                                .getStringSet(KEY_FCM_ROUTE_NUMBERS, new HashSet<String>());

                // The set returned by getStringSet must not be modified, so a copy is handed out
                // instead; the empty default makes a missing key yield an empty set.
                final HashSet<String> internalCopy = new HashSet<>(storedNumbers);

                listener.dataRead(internalCopy);
            }
        });
    }

    public void addSubcribedBusNumber(final Context context, final String busNumber) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Set<String> storedNumbers =
                        context
                                .getSharedPreferences(NAMESPACE_MAIN, Context.MODE_PRIVATE)
                                .getStringSet(KEY_FCM_ROUTE_NUMBERS, new HashSet<String>());

                // Editing a copy and writing it back stores a new instance instead of mutating the
                // one preferences returned; adding a number already present leaves the set
                // unchanged.
                final Set<String> internalCopy = new HashSet<>(storedNumbers);
                internalCopy.add(busNumber);

                context
                        .getSharedPreferences(NAMESPACE_MAIN, Context.MODE_PRIVATE)
                        .edit()
                        .putStringSet(KEY_FCM_ROUTE_NUMBERS, internalCopy)
                        .commit();
            }
        });
    }

    public void removeSubscribedBusNumber(final Context context, final String busNumber) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Set<String> storedNumbers =
                        context
                                .getSharedPreferences(NAMESPACE_MAIN, Context.MODE_PRIVATE)
                                .getStringSet(KEY_FCM_ROUTE_NUMBERS, new HashSet<String>());

               final Set<String> internalCopy = new HashSet<>(storedNumbers);
                // Removing a number that is not stored changes nothing, but the set is still
                // written back.
                internalCopy.remove(busNumber);

                context
                        .getSharedPreferences(NAMESPACE_MAIN, Context.MODE_PRIVATE)
                        .edit()
                        .putStringSet(KEY_FCM_ROUTE_NUMBERS, internalCopy)
                        .commit();
            }
        });
    }


    public interface WriteListener<T> {
        void dataWritten(T data);
    }

    public interface UpdateListener<T> {
        void dataUpdated(T data);
    }

    public interface DeleteListener<T> {
        void dataDeleted(T data);
    }

    public interface ExistListener<T> {
        void dataExists(T data, boolean exists);
    }

    public interface ReadListener<T> {
        void dataRead(T data);
    }

}
