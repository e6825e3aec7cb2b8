package app.navigation.actions

import app.nearby.model.EndpointItem
import app.nearby.model.StopListItem

/** Forwards a stop item ([variant] 0) or an endpoint item (otherwise) to [delegate]. */
class ClickForwarder(
  val variant: Int,
  val delegate: Function1<*, Unit>,
) : Function1<Any?, Unit> {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?): Unit {
    if (variant == 0) {
      // The cast throws ClassCastException if a variant 0 forwarder receives anything other than a
      // StopListItem.
      val item = p1 as StopListItem
      (delegate as (StopListItem) -> Unit)(item)
    } else {
      // Variant 1 accepts only EndpointItem arguments.
      val ep = p1 as EndpointItem
      (delegate as (EndpointItem) -> Unit)(ep)
    }
  }

}
