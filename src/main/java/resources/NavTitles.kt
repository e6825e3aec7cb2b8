package resources

import com.talridor.resistockholm.R

/**
 * Titles of the four bottom navigation tabs (NavRoute.subGraphName()).
 */
object NavTitles {
    val tripSearchTitle: Int = R.string.tripSearchTitle
    val nextDepartureTitle: Int = R.string.nextDepartureTitle
    val deviationSearchTitle: Int = R.string.deviationSearchTitle
    val buyTicketTitle: Int = R.string.buyTicketTitle
}
