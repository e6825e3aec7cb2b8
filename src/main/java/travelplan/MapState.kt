package travelplan

import androidx.lifecycle.ViewModel

/**
 * The view model the settings and the travel plan screens share, scoped to the root graph's entry;
 * the settings run their consent storing in its scope.
 */
class MapState : ViewModel()
