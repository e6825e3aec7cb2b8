/*
 * Holds the state that the suspending toggleEndpointsBookmark keeps between suspensions: the
 * endpoints, the label and the resumed result. invokeSuspend stores the resumed value, sets the
 * sign bit of label and calls toggleEndpointsBookmark again with this object.
 */
package app.navigation.handlers2;

import com.talridor.resistockholm.domain.model.JourneyEndpoints;
import com.talridor.resistockholm.ui.navigation.NavigationViewModel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EndpointsContinuation extends ContinuationImpl {
    public JourneyEndpoints endpoints;
    public int label;
    public Object result;
    public final NavigationViewModel viewModel;

    public EndpointsContinuation(NavigationViewModel navigationViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = navigationViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Mark the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The null argument is not what the resumed call relies on; it reads what it needs from
        // this continuation instead.
        return NavigationViewModel.toggleEndpointsBookmark(this.viewModel, null, this);
    }
}
