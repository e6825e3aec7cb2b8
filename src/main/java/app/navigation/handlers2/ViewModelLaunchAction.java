/*
 * Callback that starts a coroutine in the view model scope, chosen by kind: kind 0 launches
 * SyncStopsFallbackSuspend and any other value launches SyncStopsSuspend. Each call starts one new
 * coroutine and returns Unit without waiting for it, so repeated calls can run several at once.
 */
package app.navigation.handlers2;

import com.talridor.resistockholm.ui.navigation.NavigationViewModel;

import androidx.lifecycle.ViewModelKt;

import i8.F_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewModelLaunchAction implements Function0 {
    public final int kind;
    public final NavigationViewModel viewModel;

    public ViewModelLaunchAction(NavigationViewModel navigationViewModel, int kind) {
        this.kind = kind;
        this.viewModel = navigationViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                NavigationViewModel navigationViewModel = this.viewModel;
                // Throws NullPointerException here if the view model is null, before anything is
                // launched.
                navigationViewModel.getClass();
                F_2.y(ViewModelKt.getViewModelScope(navigationViewModel), null, new SyncStopsFallbackSuspend(navigationViewModel, null), 3);
                return Unit.INSTANCE;
            }
            default: {
                // Every kind other than 0 takes this path, negatives included.
                NavigationViewModel navigationViewModel = this.viewModel;
                navigationViewModel.getClass();
                F_2.y(ViewModelKt.getViewModelScope(navigationViewModel), null, new SyncStopsSuspend(navigationViewModel, null), 3);
                return Unit.INSTANCE;
            }
        }
    }
}
