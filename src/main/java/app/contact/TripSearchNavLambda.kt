/*
 * Bundles four unrelated callbacks in one function object, and the id picks the branch and fixes
 * what the four untyped slots must hold: consent saving, navigation route setup, a single entry
 * hand-off, and a channel read. The secondary constructor fills the slots for the consent branch
 * only. Every branch returns Unit. The last two branches report through shared Ref holders instead
 * of the return value.
 */
package app.contact

import Q.Y_2
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.history.cleanup.ConsentRepository
import app.navigation.handlers2.NavActionHandler
import com.talridor.resistockholm.ui.navigation.DeviationSearchResultsScreenContent
import com.talridor.resistockholm.ui.navigation.DeviationSearchScreenContent
import com.talridor.resistockholm.ui.navigation.NavRoute
import com.talridor.resistockholm.ui.navigation.StopSearchScreenContent
import i8.F_2
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel
import kotlin.jvm.internal.Ref

/**
 * Shared lambda: 0 stores the consent choice, 1 builds the search navigation graph,
 * 2 marks a back stack entry as restored, any other id reads from a channel into a buffer.
 */
public class TripSearchNavLambda(
        private val first: Any?,
        private val second: Any?,
        private val third: Any?,
        private val fourth: Any?,
        private val id: Int
) : (Any?) -> Any? {

    /**
     * The slots are stored as viewModel, showDialog, isGranted, repository, so the third and
     * fourth parameters swap places.
     */
    public constructor(
            viewModel: ViewModel,
            showDialog: Y_2<Boolean>,
            repository: ConsentRepository,
            isGranted: Y_2<Boolean?>
    ) : this(viewModel, showDialog, isGranted, repository, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (id) {
        0 -> {
            val granted = value as Boolean
            (second as Y_2<Boolean>).value = false
            val scope = (first as ViewModel).viewModelScope
            val isGrantedState = third as Y_2<Boolean?>
            val repository = fourth as ConsentRepository
            F_2.y(scope, null, ConsentUpdateTask(repository, granted, isGrantedState, null), 3)
            Unit
        }
        1 -> {
            val builder = value as S1.z_2
            val handler = third as NavActionHandler
            val argument = fourth as String
            val navController = first as S1.B_2
            val modifier = second as c0.r_2
            // Only the deviation search screen receives the handler and the string argument. All
            // three routes are registered on the same builder in this order.
            val deviationSearch = DeviationSearchScreenContent(navController, modifier, handler, argument)
            val deviationSearchLambda = Y.f(818835046, true, deviationSearch)
            U4.c_2.r(builder, NavRoute.DeviationSearchScreen::class, emptyMap(), deviationSearchLambda)
            val stopSearch = StopSearchScreenContent(navController, modifier)
            val stopSearchLambda = Y.f(-1055576113, true, stopSearch)
            U4.c_2.r(builder, NavRoute.StopSearchScreen::class, emptyMap(), stopSearchLambda)
            val deviationResults = DeviationSearchResultsScreenContent(navController, modifier)
            val deviationResultsLambda = Y.f(115632558, true, deviationResults)
            U4.c_2.r(builder, NavRoute.DeviationSearchResultsScreen::class, emptyMap(), deviationResultsLambda)
            Unit
        }
        2 -> {
            // Sets the flag, then hands over the entry with an empty list instead of the slice
            // that ListItemClickLambda computes.
            val entry = value as S1.k_2
            (first as Ref.BooleanRef).element = true
            (second as V1.g_2).a(third as S1.w_2, fourth as Bundle?, entry, emptyList())
            Unit
        }
        else -> {
            val channel: ReadableByteChannel = second as O8.i_2
            val context = fourth as M7.h
            val buffer = value as ByteBuffer
            // The read count, which is -1 at end of stream, reaches the shared IntRef only if the
            // read succeeds.
            val read = try {
                channel.read(buffer)
            } catch (cause: Throwable) {
                // If the cancellation lookup itself throws, runCatching yields null and the read
                // failure is kept.
                var error = cause
                // Prefer the job's cancellation cause over the read failure
                val cancellation = runCatching { F_2.p(context).getCancellationException() }.getOrNull()
                if (cancellation != null) {
                    error = cancellation
                }
                // The timeout check applies to the replaced error, so a timeout overridden by a
                // cancellation is rethrown without wrapping. Only a SocketTimeoutException goes
                // through Z6.f0_2.a with the third slot.
                throw if (error is SocketTimeoutException) Z6.f0_2.a(third as h7.d_2, error) else error
            }
            (first as Ref.IntRef).element = read
            Unit
        }
    }
}
