/*
 * Runs on the main looper and settles each posted TaskResult against the worker's owner. For code
 * 1 it checks whether the worker is still the owner's current g or h job and clears that slot. It
 * then either pushes the data into the owner's a field or calls owner.b(). finishedLatch is
 * counted down on every code-1 path, and state then becomes 3.
 */
package app.asynctask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import B4.e_2;

import androidx.lifecycle.I_2;

import java.util.concurrent.CountDownLatch;

public final class MainHandler extends Handler {
    public MainHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public final void handleMessage(Message msg) {
        TaskResult result = (TaskResult) msg.obj;
        int msgWhat = msg.what;
        // Any code other than 1 or 2 is ignored, and code 2 only touches the task.
        if (msgWhat != 1) {
            if (msgWhat == 2) {
                AsyncWorker task = result.task;
                task.getClass();
                return;
            }
            return;
        }
        AsyncWorker task2 = result.task;
        Object data = result.data[0];
        // When started is set, only the h slot is checked and the data is dropped.
        if (task2.started.get()) {
            CountDownLatch countDownLatchUncaughtException = task2.finishedLatch;
            try {
                e_2 asyncTaskCompat = task2.owner;
                // A result from a worker that the owner no longer holds in h changes nothing, but
                // the latch still opens.
                if (asyncTaskCompat.h == task2) {
                    SystemClock.uptimeMillis();
                    asyncTaskCompat.h = null;
                    asyncTaskCompat.b();
                }
            } finally {
                countDownLatchUncaughtException.countDown();
            }
        } else {
            try {
                e_2 asyncTaskCompat2 = task2.owner;
                if (asyncTaskCompat2.g == task2) {
                    // With owner.c set, g is left in place and nothing is delivered.
                    if (!asyncTaskCompat2.c) {
                        SystemClock.uptimeMillis();
                        asyncTaskCompat2.g = null;
                        I_2 liveData = asyncTaskCompat2.a;
                        if (liveData != null) {
                            I_2 liveData2 = liveData;
                            // i is used on the main looper, and g on any other thread.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                liveData2.i(data);
                            } else {
                                liveData2.g(data);
                            }
                        }
                    }
                } else if (asyncTaskCompat2.h == task2) {
                    SystemClock.uptimeMillis();
                    asyncTaskCompat2.h = null;
                    asyncTaskCompat2.b();
                }
            } finally {
                task2.finishedLatch.countDown();
            }
        }
        // Reached only after a code-1 message, because code 2 returns earlier.
        task2.state = 3;
    }
}
