/*
 * Mutable holder for a part under construction. The name and value lists start empty, phase starts
 * at HEADERS, engineType is fixed at Default, and logger stays null until assigned.
 */
package app.multipart;

import app.firebase.AppLogger;

import java.util.ArrayList;

public final class PartBuilder {
    public final ArrayList names = new ArrayList<>();
    public final ArrayList values = new ArrayList<>();
    public final EngineType engineType = EngineType.Default;
    public AppLogger logger;
    public PartPhase phase = PartPhase.HEADERS;
}
