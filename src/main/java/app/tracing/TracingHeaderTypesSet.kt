/*
 * Data holder wrapping a set of tracing header types.
 */
package app.tracing

data class TracingHeaderTypesSet( val types: Set<Any?>)
