/*
 * One single-argument callable holds three untyped slots whose meaning depends on `kind`. Kind 0
 * fills a LazyListScope with sorted deviations and a trailing spacer. Kinds 1 and 6 attach a
 * ViewModelLifecycleObserver to a lifecycle and remove it when the DisposableEffect is disposed.
 * Kinds 2 and 3 register navigation destinations on a NavGraphBuilder, kind 4 appends a back-stack
 * entry and then calls T1.l_2, and kind 5 replaces a stored setting. Any other kind starts a
 * coroutine that toggles cleanup. Every cast runs at invocation time, so the slots and `input`
 * must match the kind.
 */
package app.ui.journey

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import app.app.ProviderResult
import app.departures.StopDeparturesViewModel
import app.departures.ViewModelLifecycleObserver
import app.history.cleanup.CleanupController
import app.history.cleanup.CleanupScope
import app.history.cleanup.ConsentRepository
import app.navigation.handlers2.BuyTicketDestination
import app.navigation.handlers2.NavActionHandler
import app.settings.SettingsRepository
import com.talridor.resistockholm.db.SettingQueries
import com.talridor.resistockholm.domain.model.JourneyEndpoints
import com.talridor.resistockholm.ui.navigation.NavRoute
import com.talridor.resistockholm.ui.navigation.NavTypes
import com.talridor.resistockholm.ui.navigation.RootGraphDestination
import com.talridor.resistockholm.ui.navigation.StopSearchSheetDestination
import com.talridor.resistockholm.ui.navigation.SubGraphDestination
import com.talridor.resistockholm.ui.navigation.TripSearchResultsDestination
import kotlin.reflect.typeOf
import kotlinx.coroutines.launch

// Several single-argument callbacks sharing one class; `kind` selects the behaviour.
internal class ScreenLambda(
  private val first: Any?,
  private val second: Any?,
  private val third: Any?,
  private val kind: Int,
) : (Any?) -> Any? {

  /**
   * The arguments are placed into the slots as owner first, stopGid second and viewModel third
   * with kind 1, which is the order branch 1 casts them back from.
   */
  constructor(owner: LifecycleOwner, viewModel: StopDeparturesViewModel, stopGid: String) :
    this(owner, stopGid, viewModel, 1)

  override fun invoke(input: Any?): Any? {
    return when (kind) {
      0 -> {
        val scope = input as LazyListScope
        val details = (first as ProviderResult).details
        // The list is sorted once, and both ItemIndexLambda and JourneyItemContent share that
        // sorted list, so index i points to the same deviation in each.
        val list = details.deviations.sortedWith(DeviationOrder())
        val size = list.size
        // The content-type lambda reads the item but returns null, so every row has a null content
        // type.
        val contentType = ItemIndexLambda(0, list)
        val listLabel = second as String
        val designationLabel = third as String
        val itemContent = JourneyItemContent(list, listLabel, designationLabel, 0)
        // Keys are null, so the lazy list identifies rows by position.
        scope.items(size, null, contentType) { index -> itemContent.Content(this, index) }
        // The trailing spacer is added even when there are no deviations.
        scope.item { SpacerItemContent.Content() }
        Unit
      }
      1 -> {
        val viewModel = third as StopDeparturesViewModel
        val stopGid = second as String
        // The result of onDispose is returned, and removing the observer there keeps it from
        // staying attached after the effect leaves composition.
        val observer = ViewModelLifecycleObserver(0, viewModel, stopGid)
        val owner = first as LifecycleOwner
        owner.lifecycle.addObserver(observer)
        (input as DisposableEffectScope).onDispose { owner.lifecycle.removeObserver(observer) }
      }
      2 -> {
        val builder = input as NavGraphBuilder
        val handler = third as NavActionHandler
        val navController = first as NavHostController
        val modifier = second as Modifier
        // This branch registers four destinations: trip search, stop search, trip results and
        // travel plan.
        builder.composable<NavRoute.TripSearchScreen> { entry ->
          RootGraphDestination(navController, modifier, handler, entry)
        }
        builder.composable<NavRoute.StopSearchScreen> { entry ->
          StopSearchSheetDestination(navController, modifier, entry)
        }
        val endpointsType = NavTypes.journeyEndpoints
        // Typed routes that carry JourneyEndpoints need a NavType mapping, so the results route
        // and the travel-plan route each get a map to NavTypes.journeyEndpoints.
        val resultsTypeMap = mapOf(typeOf<JourneyEndpoints>() to endpointsType)
        builder.composable<NavRoute.TripSearchResultsScreen>(typeMap = resultsTypeMap) { entry ->
          TripSearchResultsDestination(navController, modifier, handler, entry)
        }
        val travelPlanTypeMap = mapOf(typeOf<JourneyEndpoints>() to endpointsType)
        builder.composable<NavRoute.TripTravelPlanScreen>(typeMap = travelPlanTypeMap) { entry ->
          SubGraphDestination(navController, modifier, entry)
        }
        Unit
      }
      3 -> {
        val builder = input as NavGraphBuilder
        val argument = second as String
        val label = third as String
        val modifier = first as Modifier
        builder.composable<NavRoute.BuyTicketScreen> { entry ->
          BuyTicketDestination(modifier, argument, label, entry)
        }
        Unit
      }
      4 -> {
        val entry = second as NavBackStackEntry
        @Suppress("UNCHECKED_CAST")
        val entries = first as SnapshotStateList<NavBackStackEntry>
        // The entry is appended to the observable list first, and then the same entry and list are
        // passed on with 0; the value of that call is returned.
        entries.add(entry)
        val navigator = third as T1.o_2
        T1.l_2(navigator, entry, entries, 0)
      }
      5 -> {
        val repository = first as SettingsRepository
        val settingQueries: SettingQueries = repository.database.settingQueries
        val key = second as String
        // Replace the stored value for this key.
        settingQueries.delete(key)
        repository.database.settingQueries.insert(key, third as String)
        Unit
      }
      6 -> {
        val consentRepository = third as ConsentRepository
        val cleanupScope = second as CleanupScope
        // This branch follows the same add and remove pattern as kind 1, but uses observer kind 2
        // with the cleanup scope and consent repository.
        val observer = ViewModelLifecycleObserver(2, cleanupScope, consentRepository)
        val owner = first as LifecycleOwner
        owner.lifecycle.addObserver(observer)
        (input as DisposableEffectScope).onDispose { owner.lifecycle.removeObserver(observer) }
      }
      else -> {
        val enabled = input as Boolean
        @Suppress("UNCHECKED_CAST")
        (second as MutableState<Boolean>).value = true
        // The Boolean input goes to setEnabled in a coroutine on the owner's lifecycleScope, which
        // is cancelled when that lifecycle is destroyed.
        val scope = (first as LifecycleOwner).lifecycleScope
        val controller = third as CleanupController
        scope.launch { controller.setEnabled(enabled) }
        Unit
      }
    }
  }
}
