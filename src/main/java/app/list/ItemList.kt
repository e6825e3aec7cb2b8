package app.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.theme.Dimens

/** A screen's list, with room at its end for a card drawn over it. */
@Composable
fun ItemList(content: LazyListScope.() -> Unit) {
  LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = Dimens.bottomSpacing), content = content)
}
