/*
 * Receives a status and a PendingIntent through zzb. It hands both, with the TaskCompletionSource
 * given at construction, to UiHelpers.completeTask. The source is fixed for the callback's
 * lifetime, so every call targets the same task.
 */
package app.fido;

import android.app.PendingIntent;

import app.ui.util.UiHelpers;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.zzq;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class FidoResultCallback extends zzq {
    public final TaskCompletionSource taskSource;

    public FidoResultCallback(TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void zzb(Status status, PendingIntent pendingIntent) {
        TaskCompletionSource taskCompletionSource = this.taskSource;
        UiHelpers.completeTask(status, pendingIntent, taskCompletionSource);
    }
}
