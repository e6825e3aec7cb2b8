package app.device

/** [text] with its first letter in title case, e.g. "google" gives "Google". */
internal fun capitalize(text: String): String = text.replaceFirstChar { it.titlecase() }
