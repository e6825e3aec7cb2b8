/*
 * Runs one background job per instance on a shared pool and hands the outcome back to the main
 * looper. The constructor chains an a_2 worker into a TaskFuture, whose done() calls postResult;
 * that posts a TaskResult to the lazily created MainHandler, which settles it against owner and
 * releases finishedLatch. state starts at 1 and MainHandler sets it to 3 after delivery.
 */
package app.asynctask;

import android.os.Handler;
import android.os.Looper;

import B4.e_2;
import G7.a_2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AsyncWorker implements Runnable {
    /**
     * Five core threads, up to 128 in all, with idle extras dropped after one second. Because the
     * queue holds ten jobs, a sixth thread starts only once ten jobs are waiting.
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            5, 128, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(10), new NamedThreadFactory(0));
    public static volatile ThreadPoolExecutor defaultExecutor;
    public static MainHandler mainHandler;
    public final CountDownLatch finishedLatch;
    public final a_2 worker;
    public final AtomicBoolean cancelled;
    public final e_2 owner;
    public final AtomicBoolean started;
    public final TaskFuture future;
    public volatile int state;

    static
    {
        defaultExecutor = THREAD_POOL_EXECUTOR;
    }

    public AsyncWorker(e_2 asyncTaskCompat) {
        this.owner = asyncTaskCompat;
        this.state = 1;
        this.started = new AtomicBoolean();
        this.cancelled = new AtomicBoolean();
        this.worker = new a_2(this, 1);
        this.future = new TaskFuture(this, this.worker);
        this.finishedLatch = new CountDownLatch(1);
    }

    public final void postResult(Object obj) {
        Handler handler;
        // The class lock ensures that concurrent first calls create only one handler.
        synchronized (AsyncWorker.class) {
            if (mainHandler == null) {
                mainHandler = new MainHandler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        // MainHandler acts only on code 1 and reads obj back as data[0], null included.
        handler.obtainMessage(1, new TaskResult(this, obj)).sendToTarget();
    }

    @Override 
    public final void run() {
        // Only delegates to owner.b(); the future runs worker, not this.
        this.owner.b();
    }
}
