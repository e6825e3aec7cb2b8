/*
 * Exposes the channel that event listeners read from, typed as l8.g_2.
 */
package events;

public interface EventChannelHolder {

    l8.g_2 getChannel();
}
