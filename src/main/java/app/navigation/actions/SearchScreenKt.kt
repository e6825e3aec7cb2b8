@file:Suppress("UNCHECKED_CAST")

package app.navigation.actions

import Q.p_2
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import callbacks.SearchScreenRestart
import callbacks.ViewModelCallbacks
import designsystem.Dimens
import app.nearby.model.EndpointItem
import app.nearby.model.SectionItem
import app.nearby.model.StopListItem
import app.navigation.handlers2.NavActionHandler
import resources.Images
import resources.LoadingStyle
import resources.Strings

/** Suggestion list, with a loading overlay while [isLoading] is set. */
fun SearchResults(
  items: List<SectionItem>,
  isLoading: Boolean,
  onSearchClick: () -> Unit,
  onStopClick: (StopListItem) -> Unit,
  onNearbyClick: (EndpointItem) -> Unit,
  onToggleFavoriteClick: (StopListItem) -> Unit,
  composer: p_2,
  changed: Int
) {
  composer.U(2027893336)
  var dirty = changed
  // Argument slots are three bits wide from bit 1: items 0x6, isLoading 0x30, onSearchClick 0x180,
  // onStopClick 0xc00, onNearbyClick 0x6000, onToggleFavoriteClick 0x30000.
  if ((changed and 6) == 0) {
    dirty = (if (composer.i(items)) 4 else 2) or changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composer.h(isLoading)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composer.i(onSearchClick)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composer.i(onStopClick)) 2048 else 1024)
  }
  if ((changed and 0x6000) == 0) {
    dirty = dirty or (if (composer.i(onNearbyClick)) 16384 else 8192)
  }
  if ((0x30000 and changed) == 0) {
    dirty = dirty or (if (composer.i(onToggleFavoriteClick)) 131072 else 65536)
  }
  // 74898 is 0x12492: every argument's slot reads "same" (2 shifted into place) and bit 0 is
  // clear.
  if ((0x12493 and dirty) == 74898 && composer.x()) {
    composer.N()
  } else {
    val alignment = c0.c_2.t
    composer.S(-1224400529)
    // Content is rebuilt when any callback or isLoading slot reads "changed" (for example 256 for
    // onSearchClick), or when items differs from the stored value.
    val invalid = ((dirty and 0x380) == 256) or composer.i(items) or ((dirty and 0x1c00) == 2048) or
      ((0xe000 and dirty) == 16384) or ((0x70000 and dirty) == 131072) or ((dirty and 0x70) == 32)
    var content = composer.H()
    if (invalid || content === Q.l_2.a) {
      val created = SearchListContent(items, onStopClick, onNearbyClick, onToggleFavoriteClick, isLoading, onSearchClick)
      composer.d0(created)
      content = created
    }
    val listContent = content as (Any?) -> Unit
    composer.p(false)
    k9.j_2.e(null, null, null, null, alignment, null, false, null, listContent, composer, 196608, 479)
    if (isLoading) {
      C3.g_2.f(null, LoadingStyle.primary(), LoadingStyle.secondary(), composer, 0)
    }
  }
  val scope = composer.r()
  if (scope != null) {
    scope.d = SearchResultsRestart(items, isLoading, onSearchClick, onStopClick, onNearbyClick, onToggleFavoriteClick, changed)
  }
}

/** Title and empty state that opens the search; shows the loading overlay while [loading] is set. */
fun SearchBar(
  onSearchClick: () -> Unit,
  loading: Boolean,
  composer: p_2,
  changed: Int
) {
  composer.U(3114454)
  var dirty = changed
  if ((changed and 6) == 0) {
    dirty = (if (composer.i(onSearchClick)) 4 else 2) or changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composer.h(loading)) 32 else 16)
  }
  if ((dirty and 0x13) == 18 && composer.x()) {
    composer.N()
  } else {
    U4.c_2.j(null, Strings.title.value, composer, 0, 1)
    // The flags move onSearchClick's slot from bits 1-3 to bits 10-12, its position as the fourth
    // argument; 0x180 writes the fixed value 3 into the third argument's slot.
    V4.c_2.d(
      Strings.emptyMessage.value,
      Images.emptyState(),
      androidx.compose.foundation.layout.b_2.m(
        androidx.compose.foundation.layout.c_2.a, 0.0f, Dimens.topSpacing,
        0.0f, 0.0f, 13
      ),
      onSearchClick,
      composer,
      ((dirty shl 9) and 0x1c00) or 0x180
    )
    if (loading) {
      C3.g_2.f(null, LoadingStyle.primary(), LoadingStyle.secondary(), composer, 0)
    }
  }
  val scope = composer.r()
  if (scope != null) {
    scope.d = SearchBarRestart(onSearchClick, loading, changed, 0)
  }
}

/** Search screen: the empty state while the state is empty, the suggestion list otherwise. */
fun SearchScreen(
  modifier: c0.r_2,
  state: SearchState,
  onSearchClick: () -> Unit,
  onStopClick: (StopListItem) -> Unit,
  onNearbyClick: (EndpointItem) -> Unit,
  onToggleFavoriteClick: (StopListItem) -> Unit,
  composer: p_2,
  changed: Int
) {
  composer.U(1852523695)
  var dirty = changed
  if ((changed and 6) == 0) {
    // Slot layout matches SearchResults, so slots 2 to 5 can be handed down unchanged.
    dirty = (if (composer.g(modifier)) 4 else 2) or changed
  }
  if ((changed and 0x30) == 0) {
    dirty = dirty or (if (composer.i(state)) 32 else 16)
  }
  if ((changed and 0x180) == 0) {
    dirty = dirty or (if (composer.i(onSearchClick)) 256 else 128)
  }
  if ((changed and 0xc00) == 0) {
    dirty = dirty or (if (composer.i(onStopClick)) 2048 else 1024)
  }
  if ((changed and 0x6000) == 0) {
    dirty = dirty or (if (composer.i(onNearbyClick)) 16384 else 8192)
  }
  if ((0x30000 and changed) == 0) {
    dirty = dirty or (if (composer.i(onToggleFavoriteClick)) 131072 else 65536)
  }
  if ((0x12493 and dirty) == 74898 && composer.x()) {
    composer.N()
  } else {
    val modifier2 = o2.s_2.H(modifier)
    val measurePolicy = x.r_2.a(x.k_2.c, composer, 0)
    val keyHash = composer.P
    val localMap = composer.m()
    val materialized = c0.a_2.c(composer, modifier2)
    val factory = A0.i_2.b
    composer.W()
    if (composer.O) {
      composer.l(factory)
    } else {
      composer.g0()
    }
    Q.c_2.x(composer, A0.i_2.e, measurePolicy)
    Q.c_2.x(composer, A0.i_2.d, localMap)
    val setKeyHash = A0.i_2.f
    if (composer.O || composer.H() != keyHash) {
      a6.b_2.v(keyHash, composer, keyHash, setKeyHash)
    }
    Q.c_2.x(composer, A0.i_2.c, materialized)
    if (state.isEmpty.value) {
      composer.S(-863106042)
      // Shifting right by 6 moves onSearchClick's slot (bits 7-9) to bits 1-3; the loading slot
      // stays 0, so SearchBar checks that value itself.
      SearchBar(onSearchClick, !state.isLoadingFirstTime, composer, (dirty shr 6) and 0xe)
      composer.p(false)
    } else {
      composer.S(-863099454)
      val isLoading = state.isLoading.value
      SearchResults(
        state.suggestionItems,
        isLoading,
        onSearchClick,
        onStopClick,
        onNearbyClick,
        onToggleFavoriteClick,
        composer,
        0x7ff80 and dirty
      )
      composer.p(false)
    }
    composer.p(true)
  }
  val scope = composer.r()
  if (scope != null) {
    scope.d = SearchScreenRestart(modifier, state, onSearchClick, onStopClick, onNearbyClick, onToggleFavoriteClick, changed)
  }
}

/** Wires [SearchScreen] to the view model and the navigation handler. */
fun SearchRoute(
  modifier: c0.r_2,
  viewModel: StateViewModel?,
  navActionHandler: NavActionHandler,
  composer: p_2,
  changed: Int
) {
  composer.U(936753867)
  // viewModel's slot is always forced to 0x10, while modifier and navActionHandler are always
  // compared, whatever the caller passed.
  val dirty = changed or (if (composer.g(modifier)) 4 else 2) or 0x10 or
    (if (composer.i(navActionHandler)) 256 else 128)
  val resolvedViewModel: StateViewModel?
  if ((dirty and 0x93) == 146 && composer.x()) {
    composer.N()
    resolvedViewModel = viewModel
  } else {
    composer.P()
    val empty = Q.l_2.a
    val dirtyAfterDefaults: Int
    // A supplied view model is kept; its slot (0x70) is cleared either way, so it is not reported
    // as changed.
    if ((changed and 1) != 0 && !composer.w()) {
      composer.N()
      dirtyAfterDefaults = dirty and 0x70.inv()
      resolvedViewModel = viewModel
    } else {
      // Default view model, created through an initializer-based factory
      composer.S(1849434622)
      var creator = composer.H()
      if (creator === empty) {
        creator = SearchViewModelCreator(0)
        composer.d0(creator)
      }
      val initializer = creator as (Any?) -> StateViewModel
      composer.p(false)
      val owner = N1.a_2.a(composer)
      // Without a ViewModelStoreOwner in scope no default view model can be made, so this fails
      // fast.
      if (owner == null) {
        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
      }
      val viewModelClass = StateViewModel::class
      val factoryBuilder = M1.d_2(0)
      factoryBuilder.a(StateViewModel::class, initializer)
      resolvedViewModel = x2.f.Q(
        viewModelClass,
        owner,
        factoryBuilder.c(),
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else M1.a_2.b,
        composer
      ) as StateViewModel
      dirtyAfterDefaults = dirty and 0x70.inv()
    }
    composer.q()
    val lifecycleOwner = composer.k(K1.e_2.a) as androidx.lifecycle.z_2
    val title = C3.g_2.R(Strings.title.value, composer, 0)
    // Past this point resolvedViewModel must be non-null; a null viewModel passed together with
    // bit 0 of changed makes the !! throw.
    val stateHolder = L4.a_2.n(resolvedViewModel!!.uiState, composer)
    composer.S(-1633490746)
    val effectChanged = composer.i(resolvedViewModel) or composer.i(lifecycleOwner)
    var effect = composer.H()
    if (effectChanged || effect === empty) {
      effect = ViewModelCallbacks(2, lifecycleOwner, resolvedViewModel)
      composer.d0(effect)
    }
    val lifecycleEffect = effect as (Any?) -> Any?
    composer.p(false)
    Q.c_2.c(lifecycleOwner, lifecycleEffect, composer)
    val state = stateHolder.value as SearchState
    composer.S(-1633490746)
    // navBits equals 256 exactly when navActionHandler was reported as changed; the click lambdas
    // below are rebuilt on that.
    val navBits = dirtyAfterDefaults and 0x380
    // The search click is keyed on both the handler and the resolved title.
    val searchChanged = (navBits == 256) or composer.g(title)
    var searchClick = composer.H()
    if (searchChanged || searchClick === empty) {
      searchClick = SearchClick(navActionHandler, title, 0)
      composer.d0(searchClick)
    }
    val onSearchClick = searchClick as () -> Unit
    composer.p(false)
    composer.S(-1633490746)
    val stopChanged = composer.i(resolvedViewModel) or (navBits == 256)
    var stopClick = composer.H()
    if (stopChanged || stopClick === empty) {
      stopClick = ViewModelCallbacks(3, resolvedViewModel, navActionHandler)
      composer.d0(stopClick)
    }
    val onStopClick = stopClick as (StopListItem) -> Unit
    composer.p(false)
    composer.S(5004770)
    // The nearby click captures only navActionHandler, so only that slot is checked.
    val nearbyChanged = navBits == 256
    var nearbyClick = composer.H()
    if (nearbyChanged || nearbyClick === empty) {
      nearbyClick = NearbyClick(navActionHandler, 0)
      composer.d0(nearbyClick)
    }
    val onNearbyClick = nearbyClick as (EndpointItem) -> Unit
    composer.p(false)
    composer.S(5004770)
    val favoriteChanged = composer.i(resolvedViewModel)
    var favoriteToggle = composer.H()
    if (favoriteChanged || favoriteToggle === empty) {
      favoriteToggle = FavoriteToggle(resolvedViewModel, 0)
      composer.d0(favoriteToggle)
    }
    val onToggleFavoriteClick = favoriteToggle as (StopListItem) -> Unit
    composer.p(false)
    SearchScreen(
      modifier,
      state,
      onSearchClick,
      onStopClick,
      onNearbyClick,
      onToggleFavoriteClick,
      composer,
      dirtyAfterDefaults and 0xe
    )
  }
  val scope = composer.r()
  if (scope != null) {
    // The restart stores the caller's original changed bits, not the computed dirty value.
    scope.d = SearchRouteRestart(modifier, resolvedViewModel, navActionHandler, changed, 0)
  }
}
