/*
 * Immutable pair of a header name and the ClientSetupFunction stored as its value.
 */
package app.multipart;

import app.network.ClientSetupFunction;

public final class HeaderEntry {
    public final String name;
    public final ClientSetupFunction value;

    public HeaderEntry(String name, ClientSetupFunction value) {
        this.name = name;
        this.value = value;
    }
}
