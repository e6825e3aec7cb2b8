/*
 * Renders route-result list items in Compose. RouteItemContent sends each RouteItem either to a
 * provider-status row or to RouteDetails, a bordered card for one leg. The card stacks an optional
 * origin row, a subtitle describing the line or walk, the collapsible list of intermediate stops
 * and an optional destination row. All of these line up on a left column of width itemSpacing,
 * where dots sit and a vertical line is drawn behind them. The overflow-menu open flag lives in
 * RouteDetails and passes down through RouteSheet to RouteSurface, while stop-list visibility is
 * read from MapEffect.visible.
 */
package app.trip.email

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.datetime.DateUtils
import app.journey3.DetailedType
import app.journey3.RouteInfo
import app.journey3.TravelMode
import app.resources.Res.drawable as DrawableResources
import app.resources.Res.string as StringResources
import app.resources.alternateStatusIcon
import app.resources.alternateStatusLabel
import app.resources.direction
import app.resources.hideDetailsRoute
import app.resources.modeLabel
import app.resources.sectionHeader
import app.resources.showDetailsRoute
import app.resources.station
import app.resources.statusIcon
import app.resources.statusLabel
import app.color.colorFromHex as resolveColor
import app.ui.components.TravelModeIcon
import app.ui.icons.headerIcon
import app.ui.labels.chevronIcon
import app.ui.labels.detailedTypeLabel
import app.ui.labels.platformLabel
import app.filteroptions.travelModeLabel as travelModeName
import app.ui.notices.AddGraphPainter
import app.ui.theme.AppColors
import app.ui.theme.AppShapes
import app.ui.theme.Dimens
import app.ui.theme.DotStyle
import app.ui.util.rememberClickAction
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

/**
 * Width of the timeline column. DirectionLabel boxes, the subtitle's TravelModeIcon and the x of
 * the drawn line (itemSpacing / 2, the column's centre) all use it, so changing it here keeps
 * dots, icon and line aligned.
 */
val itemSpacing = 20.dp

/**
 * Two stacked chevrons in a 20×28dp box, with the second pushed down 8dp so they overlap. Each
 * visibility state rotates them in opposite directions (visible: top 0°, bottom 180°; hidden: the
 * reverse), and both carry the hide or show description that matches effect.visible. There is no
 * click handler here; in RouteAlternatives the toggle appears only with more than one stop, which
 * is exactly when the enclosing card is clickable.
 */
@Composable
fun ExpandToggle(effect: MapEffect) {
  Box(modifier = Modifier.size(width = 20.dp, height = 28.dp)) {
    Icon(
      imageVector = chevronIcon(),
      contentDescription =
        stringResource(
          if (effect.visible) StringResources.hideDetailsRoute
          else StringResources.showDetailsRoute
        ),
      modifier = Modifier.size(20.dp).rotate(if (effect.visible) 0f else 180f),
      tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
    )

    Icon(
      imageVector = chevronIcon(),
      contentDescription =
        stringResource(
          if (effect.visible) StringResources.hideDetailsRoute
          else StringResources.showDetailsRoute
        ),
      modifier = Modifier.padding(top = 8.dp).size(20.dp).rotate(if (effect.visible) 180f else 0f),
      tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
    )
  }
}

/**
 * A dropdown with a single item whose content is the origin step's label shown through
 * SectionHeader. Picking it calls onClick with the effect first and then onToggle; dismissing
 * outside also calls onToggle, so onToggle must always mean "close".
 */
@Composable
fun RouteSurface(
  effect: MapEffect,
  expanded: Boolean,
  onToggle: () -> Unit,
  onClick: (MapEffect) -> Unit,
) {
  DropdownMenu(
    expanded = expanded,
    onDismissRequest = { onToggle() },
  ) {
    DropdownMenuItem(
      text = { SectionHeader(effect.from.label) },
      onClick = {
        onClick(effect)
        onToggle()
      },
    )
  }
}

/**
 * Keeps the overflow button and its dropdown in one Box so the menu opens next to the button. The
 * caller owns the open flag: the button reports true and every close path in RouteSurface reports
 * false, so nothing is remembered here.
 */
@Composable
fun RouteSheet(
  modifier: Modifier,
  effect: MapEffect,
  expanded: Boolean,
  onToggle: (Boolean) -> Unit,
  onClick: (MapEffect) -> Unit,
) {
  Box(modifier = modifier) {
    IconButton(onClick = rememberClickAction { onToggle(true) }) {
      Icon(Icons.Default.MoreVert, contentDescription = null)
    }
    RouteSurface(effect = effect, expanded = expanded, onToggle = { onToggle(false) }, onClick = onClick)
  }
}

/**
 * Primary-tinted header icon, a small gap, then the title in labelMedium; used as the content of
 * the menu's only item.
 */
@Composable
fun SectionHeader(title: String) {
  Row(verticalAlignment = Alignment.CenterVertically) {
    Icon(
      headerIcon(),
      stringResource(StringResources.sectionHeader),
      tint = MaterialTheme.colorScheme.primary,
    )
    Spacer(modifier = Modifier.width(Dimens.small))
    Text(
      title,
      style = MaterialTheme.typography.labelMedium,
    )
  }
}

/**
 * One origin or destination row: a timeline dot, the main time, an optional struck-through end
 * time, the stop name for transit modes, then any trailing content. expanded only switches font
 * sizes and is also passed to DateUtils.formatTime.
 */
@Composable
fun RouteStepRow(
  step: EndpointRowContent,
  mode: TravelMode,
  color: Color,
  locale: Locale,
  expanded: Boolean,
  trailingContent: (@Composable RowScope.() -> Unit)?,
) {
  // Style for the struck-through end time: 16sp when expanded, 14sp otherwise.
  val textStyle =
    if (expanded) {
      MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp)
    } else {
      MaterialTheme.typography.titleMedium.copy(fontSize = 14.sp)
    }

  // Style for the main time: the theme's titleMedium size when expanded, forced to 16sp when
  // collapsed.
  val labelStyle =
    if (expanded) {
      MaterialTheme.typography.titleMedium
    } else {
      MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp)
    }

  Row(
    modifier = Modifier.heightIn(min = Dimens.rowMinHeight),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // 8dp dot, larger than the 6dp stop dots in LabelText, marking the leg's end points on the
    // line that RouteDetails draws.
    DirectionLabel(color, 8.dp)

    Spacer(modifier = Modifier.width(Dimens.gap))

    // Step Time, highlighted when the step is selected
    val timeModifier =
      if (step.isSelected)
        Modifier.clip(AppShapes.pill)
          .background(AppColors.highlight)
          .padding(horizontal = Dimens.small, vertical = Dimens.xSmall)
      else Modifier
    // realtime is used whenever it is non-null; the scheduled time is only the fallback.
    val stepTime = DateUtils.formatTime(step.realtime ?: step.time, locale, expanded)
    val timeColor =
      if (step.isSelected) Color.White
      else MaterialTheme.colorScheme.onSurface

    Text(
      text = stepTime,
      modifier = timeModifier,
      color = timeColor,
      style = labelStyle,
    )

    // Optional End Time, struck through
    val endTime = step.endTime
    // Shown only when endTime is set, at half alpha and struck through beside the main time.
    if (endTime != null) {
      Spacer(modifier = Modifier.width(Dimens.small))
      Text(
        text = DateUtils.formatTime(endTime, locale, expanded),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        textDecoration = TextDecoration.LineThrough,
        style = textStyle,
      )
    }

    // Stop name inline
    if (mode.isTransit()) {
      Spacer(modifier = Modifier.width(Dimens.medium))

      // weight(1f) takes the row's leftover width, so long names wrap to two lines and then
      // ellipsize, and trailing content is pushed to the end. For non-transit modes nothing is
      // weighted, so trailing content follows the times directly.
      Text(
        text = step.label,
        modifier = Modifier.weight(1f),
        lineHeight = MaterialTheme.typography.titleSmall.fontSize,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.titleSmall,
      )
    }

    if (trailingContent != null) {
      trailingContent()
    }
  }
}

/**
 * Card for one MapEffect leg. Transit legs always show the origin and destination rows; other legs
 * show each one only when fromExpanded or toExpanded is set. The subtitle and stop list always
 * appear. Only the origin row carries the overflow menu, whose open flag menuExpanded is
 * remembered here. Card taps go to onClick and are enabled only when the leg has more than one
 * stop.
 */
@Composable
fun RouteDetails(
  effect: MapEffect,
  locale: Locale,
  expanded: Boolean,
  fromExpanded: Boolean,
  toExpanded: Boolean,
  onClick: () -> Unit,
  onOpenMapLocationClick: (MapEffect) -> Unit,
) {
  val info = effect.info
  // Line colour shared by the dots, the mode icon and the timeline.
  val color = resolveColor(Color.Unspecified, info.color)
  val menuExpanded = remember { mutableStateOf(false) }
  val border = BorderStroke(0.4.dp, MaterialTheme.colorScheme.outlineVariant)

  val multi = effect.items.size > 1
  val configuration = LocalConfiguration.current
  val width = configuration.screenWidthDp.toFloat()
  val height = configuration.screenHeightDp.toFloat()
  // Ripple radius grows with the number of stops in the leg
  val maxHeight =
    (when {
        // Buckets step every 5 stops, each adding 5% of screen height. For example, 12 stops fall
        // in the >= 10 bucket, so on an 800dp-tall screen the radius is 0.40 × 800 = 320dp. Under
        // 5 stops the width is used instead, e.g. 0.55 × 400 = 220dp.
        effect.items.size >= 40 -> height * 0.70f
        effect.items.size >= 35 -> height * 0.65f
        effect.items.size >= 30 -> height * 0.60f
        effect.items.size >= 25 -> height * 0.55f
        effect.items.size >= 20 -> height * 0.50f
        effect.items.size >= 15 -> height * 0.45f
        effect.items.size >= 10 -> height * 0.40f
        effect.items.size >= 5 -> height * 0.35f
        else -> width * 0.55f
      })
      .dp

  // bounded = true keeps the ripple inside the card's clipped shape; Color.Unspecified leaves the
  // colour to the ripple's default.
  val indication = ripple(bounded = true, radius = maxHeight, color = Color.Unspecified)
  // Remembered so the same source survives recomposition and the ripple keeps its press state.
  val interactionSource = remember { MutableInteractionSource() }

  // Order matters. clip comes before border and background so both follow the card shape.
  // clickable comes before padding so the whole card is the touch target. drawBehind comes after
  // padding so its coordinates start inside the padding, where the itemSpacing column begins.
  Box(
    modifier =
      Modifier.fillMaxWidth()
        .clip(AppShapes.card)
        .border(border, AppShapes.card)
        .background(MaterialTheme.colorScheme.surfaceContainerHigh)
        .clickable(
          interactionSource = interactionSource,
          indication = indication,
          enabled = multi,
          onClick = rememberClickAction(onClick),
        )
        .padding(start = Dimens.startPadding, top = Dimens.gap, bottom = Dimens.gap)
        .drawBehind {
          // Timeline line behind the stop dots
          val x = itemSpacing.toPx() / 2
          // Starts the line at the first row's vertical centre (half of rowMinHeight) when the
          // origin row is drawn, so it begins at that row's dot; otherwise the line runs from the
          // top edge. This only meets the dot while the row stays at its minimum height.
          val top =
            if (effect.info.isTransit() || fromExpanded) Dimens.rowMinHeight.toPx() / 2 else 0f
          // Mirrors top for the destination row, ending half a minimum row height above the bottom
          // edge.
          val bottom =
            if (effect.info.isTransit() || toExpanded) size.height - Dimens.rowMinHeight.toPx() / 2
            else size.height
          drawLine(
            color = color,
            start = Offset(x, top),
            end = Offset(x, bottom),
            strokeWidth = 2.dp.toPx(),
          )
        },
  ) {
    Column {
      // Same condition as the line's top offset in drawBehind; change both together or the line
      // and the row fall out of step.
      if (info.isTransit() || fromExpanded) {
        RouteStepRow(
          step = effect.from,
          mode = info,
          color = color,
          locale = locale,
          expanded = expanded,
          trailingContent = {
            RouteSheet(
              modifier = Modifier,
              effect = effect,
              expanded = menuExpanded.value,
              onToggle = { menuExpanded.value = it },
              onClick = onOpenMapLocationClick,
            )
          },
        )
      }

      // Route label (always shown)
      Spacer(modifier = Modifier.height(Dimens.small))
      StepSubtitle(
        effect = effect,
        color = color,
      )
      Spacer(modifier = Modifier.height(Dimens.small))
      RouteAlternatives(
        effect = effect,
        color = color,
        locale = locale,
        expanded = expanded,
      )

      if (info.isTransit() || toExpanded) {
        // trailingContent is an empty lambda, so this row never shows the menu.
        RouteStepRow(
          step = effect.to,
          mode = info,
          color = color,
          locale = locale,
          expanded = expanded,
          trailingContent = {},
        )
      }
    }
  }
}

/**
 * Lays out a mode icon beside a column holding an annotated route description, an optional
 * platform line and one AddGraphPainter per remark. Bold spans use onSurface at 0.825 alpha over a
 * base text colour of 0.65, so names stand out from the connecting words.
 */
@Composable
fun StepSubtitle(effect: MapEffect, color: Color) {
  val info = effect.info

  val routeLabel = buildAnnotatedString {
    // A walking leg takes branch 6 (its ordinal in the app's build), the others show the line label
    when (if (info.type == RouteInfo.WALK) 6 else info.type.ordinal) {
      // Line branch: the optional detailed-type prefix, a space, then the effect's label, all
      // bold; e.g. prefix P and label 42 give "P 42".
      0,
      1,
      2,
      3,
      4,
      5 ->
        withStyle(
          SpanStyle(
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.825f),
            fontWeight = FontWeight.SemiBold,
          )
        ) {
          val prefix = detailedTypeLabel(info.detailedType)?.let { stringResource(it) } ?: ""
          append(prefix)
          append(" ")
          append(effect.label)
        }
      // Walk branch: the mode name, a distance such as "350 m", then "station" for WALK_STATION or
      // "direction" otherwise (lowercased), and the bold destination name. A null distance leaves
      // only the spaces around it.
      6 -> {
        append(travelModeName(info.type))
        append(" ")
        append(effect.distance?.let { "$it m" } ?: "")
        append(" ")
        if (info.detailedType == DetailedType.WALK_STATION) {
          append(stringResource(StringResources.station).lowercase())
        } else {
          append(stringResource(StringResources.direction).lowercase())
        }
        append(" ")
        withStyle(
          SpanStyle(
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.825f),
            fontWeight = FontWeight.SemiBold,
          )
        ) {
          append(effect.to.label)
        }
      }
      // Bold mode label followed by the effect's label; any other ordinal throws.
      7 ->
        withStyle(
          SpanStyle(
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.825f),
            fontWeight = FontWeight.SemiBold,
          )
        ) {
          append(stringResource(StringResources.modeLabel))
          append(" ")
          append(effect.label)
        }
      else -> throw NoWhenBranchMatchedException()
    }

    // Via text is appended only for transit legs with a non-null via, after the line description,
    // using the same lowercased direction word.
    if (info.isTransit()) {
      val via = effect.via
      if (via != null) {
        append(" ")
        append(stringResource(StringResources.direction).lowercase())
        append(" ")
        withStyle(
          SpanStyle(
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.825f),
            fontWeight = FontWeight.SemiBold,
          )
        ) {
          append(via)
        }
      }
    }
  }

  // A null or blank platform produces no second line; otherwise the text is platformLabel for the
  // mode type followed by the platform value.
  val platform = effect.from.platform?.takeUnless { it.isBlank() }
  val originLabel =
    if (platform == null) {
      null
    } else {
      buildAnnotatedString {
        withStyle(
          SpanStyle(
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.825f),
            fontWeight = FontWeight.SemiBold,
          )
        ) {
          append(stringResource(platformLabel(info.type)))
          append(" ")
          append(platform)
        }
      }
    }

  Row(verticalAlignment = Alignment.CenterVertically) {
    TravelModeIcon(mode = info.type, tint = color, size = itemSpacing)

    Spacer(modifier = Modifier.width(Dimens.gap))

    Column(modifier = Modifier.weight(1f)) {
      Text(
        text = routeLabel,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
        style = MaterialTheme.typography.bodySmall,
      )

      if (originLabel != null) {
        Spacer(modifier = Modifier.height(Dimens.xSmall))

        Text(
          text = originLabel,
          color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
          style = MaterialTheme.typography.bodySmall,
        )
      }

      // Each remark is drawn by AddGraphPainter with its flag false, spaced xSmall apart below a
      // small gap.
      if (effect.remarks.isNotEmpty()) {
        Spacer(modifier = Modifier.height(Dimens.small))

        effect.remarks.forEach { remark ->
          AddGraphPainter(
            remark,
            false,
            modifier = Modifier.padding(top = Dimens.xSmall),
          )
        }
      }
    }

    // Right-hand margin so text stops short of the card edge, since the card's padding sets only
    // start, top and bottom.
    Spacer(modifier = Modifier.width(Dimens.medium))
  }
}

/**
 * One intermediate stop: a 6dp dot on the timeline column and a single ellipsized line of text,
 * with 3dp vertical padding per row.
 */
@Composable
fun LabelText(text: String, color: Color) {
  Row(
    modifier = Modifier.padding(vertical = 3.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    DirectionLabel(color, 6.dp)

    Spacer(modifier = Modifier.width(Dimens.gap))

    Text(
      text = text,
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      style = MaterialTheme.typography.bodySmall,
    )
  }
}

/**
 * Nothing renders when there are no stops. A single stop is always listed with no toggle. With two
 * or more stops the toggle appears, and the list shows only while effect.visible is true,
 * crossfading between the two states.
 */
@Composable
fun RouteAlternatives(
  effect: MapEffect,
  color: Color,
  locale: Locale,
  expanded: Boolean,
) {
  val empty = effect.items.isEmpty()
  val single = effect.items.size == 1
  val multi = effect.items.size > 1

  if (!empty) {
    AnimatedContent(
      targetState = effect.visible,
      transitionSpec = { fadeIn() togetherWith fadeOut() },
    ) { showAll ->
      Column {
        if (multi) {
          ExpandToggle(effect)
        }
        if (showAll || single) {
          effect.items.forEach { stop -> LabelText(text = stop, color = color) }
        }
      }
    }
  }
}

/**
 * Centres a dot of the given size in an itemSpacing-wide box, so dots of any size line up with the
 * line drawn at itemSpacing / 2.
 */
@Composable
fun DirectionLabel(color: Color, size: Dp) {
  Box(
    modifier = Modifier.width(itemSpacing),
    contentAlignment = Alignment.Center,
  ) {
    Box(Modifier.size(size).clip(DotStyle.shape).background(color))
  }
}

/**
 * Picks the label and icon by the status ordinal, 0 or 1; any other status throws. The text
 * upper-cases both label and name, e.g. label L and name "abc" give "L: ABC" with L upper-cased.
 */
@Composable
fun ProviderResultRow(result: ProviderResult) {
  val label =
    when (result.status.ordinal) {
      0 -> stringResource(StringResources.statusLabel)
      1 -> stringResource(StringResources.alternateStatusLabel)
      else -> throw NoWhenBranchMatchedException()
    }
  val icon =
    when (result.status.ordinal) {
      0 -> painterResource(DrawableResources.statusIcon)
      1 -> painterResource(DrawableResources.alternateStatusIcon)
      else -> throw NoWhenBranchMatchedException()
    }

  Row(
    modifier = Modifier.padding(vertical = Dimens.small),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(
      icon,
      label,
      tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
    )
    Spacer(modifier = Modifier.width(Dimens.small))
    Text(
      text = "${label.uppercase()}: ${result.name.uppercase()}",
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
      style = MaterialTheme.typography.labelSmall,
    )
  }
}

/**
 * Entry point per list item. A ProviderResult gets a status row, and a MapEffect gets a leg card
 * with the expand flags and callbacks passed through unchanged; any other RouteItem type throws.
 */
@Composable
fun RouteItemContent(
  item: RouteItem,
  locale: Locale,
  expanded: Boolean,
  expandedFrom: Boolean,
  expandedTo: Boolean,
  onClick: () -> Unit,
  onOpenMapLocationClick: (MapEffect) -> Unit,
) {
  when (item) {
    is ProviderResult -> ProviderResultRow(result = item)
    is MapEffect ->
      RouteDetails(
        effect = item,
        locale = locale,
        expanded = expanded,
        fromExpanded = expandedFrom,
        toExpanded = expandedTo,
        onClick = onClick,
        onOpenMapLocationClick = onOpenMapLocationClick,
      )
    else -> throw NoWhenBranchMatchedException()
  }
}
