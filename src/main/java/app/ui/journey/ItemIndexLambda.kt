package app.ui.journey

// Content type for list items: reads the item at the index and reports no content type.
internal class ItemIndexLambda(
  private val kind: Int,
  private val list: List<*>,
) : (Int) -> Any? {

  override fun invoke(index: Int): Any? {
    when (kind) {
      0 -> list[index]
      1 -> list[index]
      2 -> list[index]
      3 -> list[index]
      4 -> list[index]
      else -> list[index]
    }
    // Returning null gives every item the same content type, and an out-of-range index still
    // throws.
    return null
  }
}
