/*
 * A key–value pair with value-based equality, so two settings with equal key and value are equal
 * and hash alike.
 */
package app.journey2

class Setting (val key: String, val value: String) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true

        if (other !is Setting) return false

        if (other.key != key) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // The usual 31-multiplier combination mixes the key and value hashes.
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String = "Setting(key=$key, value_=$value)"
}
