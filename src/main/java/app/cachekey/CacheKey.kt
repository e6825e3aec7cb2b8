package app.cachekey

/**
 * Cache key whose tag also takes part in equality when both keys have a non-blank tag;
 * otherwise only the keys are compared. The hash code uses the key alone.
 */
class CacheKey(
    val key: String,
    val tag: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (other is CacheKey) {
            val key = key
            val tag = tag
            val otherTag = other.tag
            return if (tag.isNullOrBlank() || otherTag.isNullOrBlank()) {
                key == other.key
            } else {
                tag == other.tag && key == other.key
            }
        }
        return false
    }

    /**
     * Hashing the key alone keeps equal keys consistent, because equality ignores the tag whenever
     * either tag is null or blank.
     */
    override fun hashCode(): Int {
        return key.hashCode()
    }
}
