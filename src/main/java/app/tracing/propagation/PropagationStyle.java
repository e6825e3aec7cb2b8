/*
 * Lists four trace propagation styles; each constant's ordinal follows its declaration order.
 */
package app.tracing.propagation;

public enum PropagationStyle {
    DATADOG,
    B3,
    B3MULTI,
    TRACECONTEXT
}
