/*
 * Holds the state that the suspending toggleStationBookmark keeps between suspensions: the
 * station, the label and the resumed result. invokeSuspend stores the resumed value, sets the sign
 * bit of label and calls toggleStationBookmark again with this object.
 */
package app.navigation.handlers2;

import com.talridor.resistockholm.domain.model.JourneyEndpoint;
import com.talridor.resistockholm.ui.navigation.NavigationViewModel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StationContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public JourneyEndpoint.Station station;
    public final NavigationViewModel viewModel;

    public StationContinuation(NavigationViewModel navigationViewModel, ContinuationImpl continuation) {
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
        return NavigationViewModel.toggleStationBookmark(this.viewModel, null, this);
    }
}
