/*
 * Declares one hexId string that implementing types must provide.
 */
package app.journey3

interface Labeled {
    val hexId: String
}
