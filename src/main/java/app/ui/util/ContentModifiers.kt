package app.ui.util

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import common.rememberOnClick

/**
 * Fills the width up to the widest a screen's content is drawn, so lists stay readable on tablets.
 */
fun Modifier.maxContentWidth(): Modifier = widthIn(max = 600.dp).fillMaxWidth()

/**
 * The whole row is the touch target.
 */
fun Modifier.clickableRow(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/**
 * The surface colour behind a list item.
 */
@Composable
fun Modifier.itemBackground(): Modifier = background(MaterialTheme.colorScheme.surface)

/**
 * A remembered click handler that ignores a second tap right after the first (see [rememberOnClick]).
 */
@Composable
fun rememberClickAction(onClick: () -> Unit): () -> Unit = rememberOnClick(onClick)
