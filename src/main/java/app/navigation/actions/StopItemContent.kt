package app.navigation.actions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.helpers.AppHelpers
import app.nearby.model.EndpointItem
import app.nearby.model.SectionItem
import app.nearby.model.StopListItem

/**
 * Content of one search list row: the item at [id] of [items], drawn by [AppHelpers.SectionRow] with
 * the row's click, nearby click and star callbacks.
 */
@Composable
fun LazyItemScope.StopItemContent(
  items: List<SectionItem>,
  id: Int,
  onItemClick: (StopListItem) -> Unit,
  onItemLongClick: (EndpointItem) -> Unit,
  onItemAction: (StopListItem) -> Unit,
) {
  // id must be a valid index into items, or this throws IndexOutOfBoundsException.
  val item = items[id]
  Column(Modifier.fillParentMaxWidth()) {
    // A separator goes above every stop row except the first one (id 0), and never above other
    // section items.
    if (id > 0 && item is StopListItem) {
      HorizontalDivider(Modifier.fillMaxWidth())
    }
    AppHelpers.SectionRow(item, onItemClick, onItemLongClick, onItemAction)
  }
}
