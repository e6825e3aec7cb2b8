/*
 * Wraps the a_2 job in a FutureTask and, once the job finishes or is cancelled, forwards the
 * outcome to its AsyncWorker unless the worker's own cancelled flag is set. A failure inside the
 * job resurfaces as a RuntimeException that carries the original cause.
 */
package app.asynctask;

import android.util.Log;

import G7.a_2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class TaskFuture extends FutureTask {
    public final AsyncWorker task;

    public TaskFuture(AsyncWorker task, a_2 asyncTaskWorker) {
        super(asyncTaskWorker);
        this.task = task;
    }

    @Override
    public final void done() {
        AsyncWorker asyncTask = this.task;
        try {
            // done() runs after completion, so get() returns without blocking.
            Object result = get();
            if (!asyncTask.cancelled.get()) {
                asyncTask.postResult(result);
            }
        } catch (InterruptedException ie) {
            Log.w("AsyncTask", ie);
        } catch (ExecutionException ee) {
            throw new RuntimeException("An error occurred while executing doInBackground()", ee.getCause());
        } catch (CancellationException ce) {
            // A cancelled future still posts null while the worker's flag is clear, so MainHandler
            // can still open the latch.
            if (!asyncTask.cancelled.get()) {
                asyncTask.postResult(null);
            }
        } catch (Throwable t) {
            throw new RuntimeException("An error occurred while executing doInBackground()", t);
        }
    }
}
