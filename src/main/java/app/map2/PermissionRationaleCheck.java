/*
 * A coroutine body that decides how to proceed when fine-location access is needed. If V4.c_2.Q
 * returns true for the context, the callback gets true and nothing else happens. Otherwise it
 * resolves an Activity from the context and asks Android whether a rationale should be shown,
 * choosing how to ask by API level. A false answer sets the shared rationale state to true so the
 * caller can show its own explanation. A true answer launches the system permission request.
 * invoke builds a fresh instance through create and runs it.
 */
package app.map2;

import I7.z_2;
import Q.Y_2;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import i8.D_2;
import java.lang.reflect.InvocationTargetException;
import app.firebase.x_2;

public final class PermissionRationaleCheck extends O7.i_2 implements X7.f {
    public final X7.d_2 $callback;
    public final Context $context;
    public final c.f $launcher;
    public final Y_2 $rationaleState;

    public PermissionRationaleCheck(Context context, X7.d_2 function1, c.f permissionLauncher, Y_2 rationaleState, M7.c_2 continuation) {
        super(2, continuation);
        this.$context = context;
        this.$callback = function1;
        this.$launcher = permissionLauncher;
        this.$rationaleState = rationaleState;
    }

    @Override
    public final M7.c_2 create(Object obj, M7.c_2 continuation) {
        return new PermissionRationaleCheck(this.$context, this.$callback, this.$launcher, this.$rationaleState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PermissionRationaleCheck) create((D_2) obj, (M7.c_2) obj2)).invokeSuspend(z_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        N7.a_2 coroutineSingletons = N7.a_2.COROUTINE_SUSPENDED;
        V4.c_2.a0(result);
        Context context = this.$context;
        if (V4.c_2.Q(context)) {
            this.$callback.invoke(Boolean.TRUE);
        } else {
            // A null result here leaves the rationale flag false, so the flow ends by setting the
            // rationale state instead of launching the request.
            Activity activity = V4.c_2.E(context);
            boolean shouldShowRequestPermissionRationale = false;
            if (activity != null) {
                // The TextUtils call compares two different fixed strings, so it is false, its
                // negation is true, and this branch runs on every API level whenever an Activity
                // exists.
                if (Build.VERSION.SDK_INT >= 33 || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", "android.permission.ACCESS_FINE_LOCATION")) {
                    // API 32 and above ask the Activity, API 31 goes through PackageManager, and
                    // lower levels ask the Activity as well.
                    if (Build.VERSION.SDK_INT >= 32) {
                        shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
                    } else if (Build.VERSION.SDK_INT == 31) {
                        // On API 31 the answer is taken from PackageManager by reflection, falling back to the activity
                        try {
                            PackageManager packageManager = activity.getApplication().getPackageManager();
                            Class[] parameterTypes = {String.class};
                            shouldShowRequestPermissionRationale = (Boolean) PackageManager.class.getMethod("shouldShowRequestPermissionRationale", parameterTypes)
                                    .invoke(packageManager, "android.permission.ACCESS_FINE_LOCATION");
                        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException unused) {
                            shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
                        }
                    } else {
                        shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION");
                    }
                }
            } else {
                // The exception is only passed to the log sinks, never thrown.
                Exception exc = new Exception("Could not find activity from context");
                // Each sink has its own null check, so any of them may be unset. The platform log
                // line is written only when fallbackLoggerProvider is non-null.
                if (MapComposables.fallbackLoggerProvider != null) {
                    Log.e("ContextUtil", "Failed to check should request permission rationale", exc);
                }
                x_2 appLogger = MapComposables.logger;
                if (appLogger != null) {
                    appLogger.j("ContextUtil", "Failed to check should request permission rationale", exc);
                }
                k7.a_2 wrappedAdapter = MapComposables.analyticsLogger;
                if (wrappedAdapter != null) {
                    wrappedAdapter.q("ContextUtil", "Failed to check should request permission rationale", exc);
                }
            }
            // False covers both a real negative answer and the no-Activity case.
            if (!shouldShowRequestPermissionRationale) {
                this.$rationaleState.setValue(Boolean.TRUE);
            } else {
                this.$launcher.b0("android.permission.ACCESS_FINE_LOCATION");
            }
        }
        return z_2.a;
    }
}
