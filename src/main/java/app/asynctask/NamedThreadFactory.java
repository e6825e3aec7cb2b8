/*
 * Builds threads with numbered names chosen by mode. Mode 0 gives "ModernAsyncTask #n" counting
 * from 1, and mode 1 gives "arch_disk_io_n" counting from 0. The AtomicLong constructor sets mode
 * 2, which wraps the runnable in t_2, creates the thread through the default factory and numbers
 * it from the long counter. Counters are atomic, so one factory can serve many pool threads
 * without repeating a number.
 */
package app.asynctask;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.firebase.t_2;

public final class NamedThreadFactory implements ThreadFactory {
    public final int mode;
    /**
     * Typed as Number because it holds either an AtomicInteger or an AtomicLong, depending on the
     * constructor.
     */
    public final Number counter;

    public NamedThreadFactory(int mode) {
        this.mode = mode;
        // Any mode other than 1 starts at 1, so the first mode-0 thread is "ModernAsyncTask #1".
        switch (mode) {
            default:
                counter = new AtomicInteger(1);
                break;
            case 1:
                this.counter = new AtomicInteger(0);
                break;
        }
    }

    @Override
    public final Thread newThread(Runnable threadRunnable) {
        Number number;
        int modeValue = this.mode;
        switch (modeValue) {
            // Reached by mode 2, whose counter is the AtomicLong passed in.
            default:
                Thread CreatedPooledThread = Executors.defaultThreadFactory().newThread(new t_2(threadRunnable));
                StringBuilder ThreadString = new StringBuilder("awaitEvenIfOnMainThread task continuation executor");
                // The number follows "executor" with no separator.
                ThreadString.append(((AtomicLong) this.counter).getAndIncrement());
                CreatedPooledThread.setName(ThreadString.toString());
                return CreatedPooledThread;
            case 1:
                Thread archThread = new Thread(threadRunnable);
                StringBuilder archString = new StringBuilder("arch_disk_io_");
                number = this.counter;
                archString.append(((AtomicInteger) number).getAndIncrement());
                archThread.setName(archString.toString());
                return archThread;
            case 0:
                StringBuilder taskName = new StringBuilder("ModernAsyncTask #");
                number = this.counter;
                taskName.append(((AtomicInteger) number).getAndIncrement());
                return new Thread(threadRunnable, taskName.toString());
        }
    }

    public NamedThreadFactory(AtomicLong atomicLong) {
        this.mode = 2;
        this.counter = atomicLong;
    }
}
