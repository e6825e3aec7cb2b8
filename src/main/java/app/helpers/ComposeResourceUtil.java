/*
 * Copies a Context from the composition into AndroidContextProvider.a and also looks up the
 * instrumentation context. ProvideAndroidContext opens a group keyed 1587247798 and does its work
 * unless the composer reports it can skip. It then registers a CallbackDispatcher, built from
 * changed and 9, on the scope returned by r().
 */
package app.helpers;

import android.app.Instrumentation;
import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.test.platform.app.InstrumentationRegistry;

import app.navigation.actions.CallbackDispatcher;

import B0.T0_2;

import Q.p0_2;

import org.jetbrains.compose.resources.AndroidContextProvider;

public abstract class ComposeResourceUtil {
    public static final void ProvideAndroidContext(int changed, Q.p_2 composable) {
        composable.U(1587247798);
        if (changed != 0 || !composable.x()) {
            Object isProvided = composable.k(T0_2.a);
            // The Context is replaced only when the Boolean read for T0_2.a is true; otherwise the
            // previous value stays.
            if (((Boolean) isProvided).booleanValue()) {
                Context context = AndroidContextProvider.a;
                AndroidContextProvider.a = (Context) composable.k(AndroidCompositionLocals_androidKt.b);
            }
        } else {
            composable.N();
        }
        p0_2 scopeUpdate = composable.r();
        if (scopeUpdate != null) {
            scopeUpdate.d = new CallbackDispatcher(changed, 9);
        }
    }

    public static final Context getTestContext() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // getContext() returns the instrumentation package's own Context, not the target app's.
        return instrumentation.getContext();
    }
}
