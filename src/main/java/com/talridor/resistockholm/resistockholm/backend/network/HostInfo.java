/*
 * Constants naming the backend hosts. HOST is set to the production entry, and the emulator
 * constants give a local address and port.
 */
package com.talridor.resistockholm.resistockholm.backend.network;

public class HostInfo {
    public static final int LOCALHOST_EMU_PORT = 8888;
    public static final String LOCAL_HOST_EMU = "10.0.2.2";

    private static final String TEST = "test.transit-backend.example";
    private static final String PRODUCTION = "production.transit-backend.example";
    private static final String BETA = "beta.transit-backend.example";

    public static final String HOST = PRODUCTION;
}
