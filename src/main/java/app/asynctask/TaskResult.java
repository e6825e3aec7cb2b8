/*
 * Pairs an AsyncWorker with the values it posts; MainHandler reads only data[0].
 */
package app.asynctask;

public final class TaskResult {
    public final AsyncWorker task;
    public final Object[] data;

    public TaskResult(AsyncWorker asyncTask, Object ...data) {
        this.task = asyncTask;
        this.data = data;
    }
}
