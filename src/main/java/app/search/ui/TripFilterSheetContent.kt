package app.search.ui

import N.A3_2
import N.S3_2
import N.T3_2
import Q.Y_2
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LayoutWeightElement
import app.common.StateUpdater
import app.model.TravelMode
import app.search.components.FilterSheetComponents
import app.theme.Dimensions
import app.ui.buttons.Buttons
import app.widgets.ButtonTextContent
import com.talridor.resistockholm.ui.features.trip_search_options.TripSearchFilterOptions
import app.util.u0_2
import app.map.v0_2
import x.T_2

/**
 * Sheet body, top to bottom: title, optional close button, five travel mode rows, walk switch,
 * hint, route field, note, then two buttons.
 */
class TripFilterSheetContent(
    val theme: v0_2,
    val header: String,
    val onClose: X7.a_2?,
    val onModeSelected: X7.d_2,
    val subtitle: String,
    val hint: String,
    val note: String,
    val placeholder: String,
    val onReset: X7.d_2,
    val onModeToggle: X7.f,
    val tripOptionsState: Y_2,
    val walkLabel: String,
    val onWalkChange: X7.d_2,
    val queryState: Y_2,
    val filterState: Y_2,
    val topTitle: String,
) : X7.g_2 {
    override fun e(o1: Any?, o2: Any?, o3: Any?): Any? {
        val composer = o2 as Q.p_2
        val intValue = (o3 as Number).toInt()
        // When the masked flags equal 16 and composer.x() is true, N() runs and nothing below is
        // emitted.
        if ((intValue and 0x11) == 16 && composer.x()) {
            composer.N()
        } else {
            val modifier = c0.o_2.a
            val fillMaxWidth = androidx.compose.foundation.layout.c_2.a
            val horizontalPadding = Dimensions.spaceMedium
            val columnModifier = x2.f.P(
                androidx.compose.foundation.layout.b_2.k(fillMaxWidth, horizontalPadding, 0.0f, 2),
                theme,
                false,
                14,
            )

            // Scrollable column holding the whole sheet.
            val columnPolicy = x.r_2.a(x.k_2.c, composer, 0)
            val columnKeyHash = composer.P
            val columnLocals = composer.m()
            val columnMaterialized = c0.a_2.c(composer, columnModifier)
            val nodeFactory = A0.i_2.b
            // The column node is created from nodeFactory only when composer.O is true; otherwise
            // g0() runs. Measure policy, locals, key hash and modifier are then set in that order,
            // and the key hash only on insert or when the stored value differs.
            composer.W()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.g0()
            }
            val setMeasurePolicy = A0.i_2.e
            Q.c_2.x(composer, setMeasurePolicy, columnPolicy)
            val setLocals = A0.i_2.d
            Q.c_2.x(composer, setLocals, columnLocals)
            val setKeyHash = A0.i_2.f
            if (composer.O || composer.H() != columnKeyHash) {
                a6.b_2.v(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            val setModifier = A0.i_2.c
            Q.c_2.x(composer, setModifier, columnMaterialized)

            val typography = T3_2.a
            val titleStyle = (composer.k(typography) as S3_2).g
            val titleAlignment = HorizontalAlignElement(c0.c_2.u)
            val titleTopPadding = Dimensions.spaceSmall
            val titleModifier =
                androidx.compose.foundation.layout.b_2.m(titleAlignment, 0.0f, titleTopPadding, 0.0f, 0.0f, 13)
            A3_2.b(header, titleModifier, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65532)
            x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifier, Dimensions.spaceTitleBottom))

            // This S pairs with the p(false) below, which runs whether or not the close button and
            // its spacer are shown, so the pair stays balanced.
            composer.S(-1568272070)
            val close = onClose
            if (close != null) {
                FilterSheetComponents.CloseButton(close, composer, 0)
                x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifier, horizontalPadding))
            }
            composer.p(false)

            // One toggle row per travel mode.
            val empty = Q.l_2.a
            val toggle = onModeToggle

            // Each toggle is built once and kept by the composer. It is created only while the
            // slot holds Q.l_2.a, so later passes reuse the first instance even if onModeToggle
            // changes. The index 0 to 4 follows the row order.
            val metro = TravelMode.METRO
            // onModeSelected must return a Boolean for each mode, or this cast throws.
            val metroSelected = onModeSelected.invoke(metro) as Boolean
            composer.S(5004770)
            var metroToggle: Any? = composer.H()
            if (metroToggle === empty) {
                metroToggle = TravelModeToggle(toggle, 0)
                composer.d0(metroToggle)
            }
            composer.p(false)
            FilterSheetComponents.TravelModeRow(metro, metroSelected, metroToggle as X7.d_2, composer, 390)

            val train = TravelMode.TRAIN
            val trainSelected = onModeSelected.invoke(train) as Boolean
            composer.S(5004770)
            var trainToggle: Any? = composer.H()
            if (trainToggle === empty) {
                trainToggle = TravelModeToggle(toggle, 1)
                composer.d0(trainToggle)
            }
            composer.p(false)
            FilterSheetComponents.TravelModeRow(train, trainSelected, trainToggle as X7.d_2, composer, 390)

            val tram = TravelMode.TRAM
            val tramSelected = onModeSelected.invoke(tram) as Boolean
            composer.S(5004770)
            var tramToggle: Any? = composer.H()
            if (tramToggle === empty) {
                tramToggle = TravelModeToggle(toggle, 2)
                composer.d0(tramToggle)
            }
            composer.p(false)
            FilterSheetComponents.TravelModeRow(tram, tramSelected, tramToggle as X7.d_2, composer, 390)

            val bus = TravelMode.BUS
            val busSelected = onModeSelected.invoke(bus) as Boolean
            composer.S(5004770)
            var busToggle: Any? = composer.H()
            if (busToggle === empty) {
                busToggle = TravelModeToggle(toggle, 3)
                composer.d0(busToggle)
            }
            composer.p(false)
            FilterSheetComponents.TravelModeRow(bus, busSelected, busToggle as X7.d_2, composer, 390)

            val ferry = TravelMode.FERRY
            val ferrySelected = onModeSelected.invoke(ferry) as Boolean
            composer.S(5004770)
            var ferryToggle: Any? = composer.H()
            if (ferryToggle === empty) {
                ferryToggle = TravelModeToggle(toggle, 4)
                composer.d0(ferryToggle)
            }
            composer.p(false)
            FilterSheetComponents.TravelModeRow(ferry, ferrySelected, ferryToggle as X7.d_2, composer, 390)

            val labelStartPadding = Dimensions.spaceLabelStart
            val subtitleModifier = u0_2.k(
                androidx.compose.foundation.layout.b_2.m(modifier, labelStartPadding, titleTopPadding, 0.0f, 0.0f, 12),
                0.5f,
            )
            val subtitleStyle = (composer.k(typography) as S3_2).l
            A3_2.b(subtitle, subtitleModifier, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, subtitleStyle, composer, 0, 0, 65532)
            x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifier, horizontalPadding))

            val options = tripOptionsState
            // The switch shows the current minimizeWalk. Its handler is a StateUpdater on the same
            // options state, cached like the mode toggles.
            val minimizeWalk = (options.getValue() as TripSearchFilterOptions).minimizeWalk
            composer.S(5004770)
            var walkToggle: Any? = composer.H()
            if (walkToggle === empty) {
                walkToggle = StateUpdater(options, 2)
                composer.d0(walkToggle)
            }
            composer.p(false)
            FilterSheetComponents.MinimizeWalkSwitch(minimizeWalk, walkToggle as X7.d_2, composer, 48)
            x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifier, horizontalPadding))

            val hintModifier =
                androidx.compose.foundation.layout.b_2.m(modifier, 0.0f, 0.0f, 0.0f, Dimensions.spaceTiny, 7)
            val hintStyle = (composer.k(typography) as S3_2).n
            A3_2.b(hint, hintModifier, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, hintStyle, composer, 48, 0, 65532)

            // Row holding the route text field.
            val rowPolicy = T_2.a(x.k_2.a, c0.c_2.q, composer, 0)
            val rowKeyHash = composer.P
            val rowLocals = composer.m()
            val rowMaterialized = c0.a_2.c(composer, fillMaxWidth)
            composer.W()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.g0()
            }
            Q.c_2.x(composer, setMeasurePolicy, rowPolicy)
            Q.c_2.x(composer, setLocals, rowLocals)
            if (composer.O || composer.H() != rowKeyHash) {
                a6.b_2.v(rowKeyHash, composer, rowKeyHash, setKeyHash)
            }
            Q.c_2.x(composer, setModifier, rowMaterialized)
            if (!(1.0f > 0.0)) {
                y.a_2.a("invalid weight; must be greater than zero")
            }
            val weightElement = LayoutWeightElement(1.0f, true)
            val query = queryState
            // The field gets the current query value, and its weight of 1.0 with fill set takes
            // the space left in the row.
            FilterSheetComponents.RouteTextField(weightElement, query.getValue() as Q0.w_2, walkLabel, onWalkChange, composer, 3072)
            composer.p(true)

            val noteModifier = u0_2.k(
                androidx.compose.foundation.layout.b_2.m(modifier, labelStartPadding, labelStartPadding, 0.0f, 0.0f, 12),
                0.5f,
            )
            val noteStyle = (composer.k(typography) as S3_2).l
            A3_2.b(note, noteModifier, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, noteStyle, composer, 0, 0, 65532)
            x.c_2.a(composer, androidx.compose.foundation.layout.c_2.c(modifier, Dimensions.spaceSectionGap))

            // Cached like the toggles, this action holds the options, filter and query states from
            // the first composition.
            composer.S(-1746271574)
            var routeAction: Any? = composer.H()
            if (routeAction === empty) {
                routeAction = RouteFilterAction(options, filterState, query, 0)
                composer.d0(routeAction)
            }
            composer.p(false)
            Buttons.SecondaryButton(
                fillMaxWidth,
                false,
                0.0f,
                0.0f,
                null,
                null,
                0L,
                null,
                routeAction as X7.a_2,
                Y.l_2.d(-72511602, ButtonTextContent(topTitle, 3), composer),
                composer,
                918552582,
                126,
            )

            val buttonModifier = androidx.compose.foundation.layout.b_2.m(
                fillMaxWidth,
                0.0f,
                Dimensions.spaceButtonTop,
                0.0f,
                horizontalPadding,
                5,
            )
            // Unlike the other handlers, this one is rebuilt whenever composer.g(onReset) returns
            // true, so the button calls the current onReset. It passes the options as they are at
            // click time.
            composer.S(-1633490746)
            val apply = onReset
            val changed = composer.g(apply)
            var applyAction: Any? = composer.H()
            if (changed || applyAction === empty) {
                applyAction = FilterCallback2(apply, options, 0)
                composer.d0(applyAction)
            }
            composer.p(false)
            Buttons.PrimaryButton(buttonModifier, placeholder, false, 0.0f, 0.0f, null, null, 0L, applyAction as X7.a_2, composer, 6, 252)
            // Closes the column opened above; each S before this point already has its matching
            // p(false).
            composer.p(true)
        }
        return Unit
    }
}
