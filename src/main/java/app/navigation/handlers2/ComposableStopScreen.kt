/*
 * Acts as a four-argument function that renders CardInfoSection with the stored navigator, title
 * and subtitle.
 */
package app.navigation.handlers2

import Q.p_2
import S1.k_2
import c0.r_2
import cards.CardInfoSection
import p.g_2

class ComposableStopScreen(private val navigator: r_2, private val title: String, private val subtitle: String) : (g_2, k_2, p_2, Int) -> Unit {
    override fun invoke(p1: g_2, p2: k_2, p3: p_2, p4: Int) {
        val titleVal = title
        val subtitleVal = subtitle
        // Only p3 is passed on; p1, p2 and p4 go unused.
        CardInfoSection(navigator, { titleVal }, { subtitleVal }, {}, p3, 3072)
    }
}
