/*
 * Immutable holder for six values fixed in the constructor. Every field is public and final, and
 * the constructor stores its arguments unchecked, so null qualifiers or provider pass straight
 * through.
 */
package app.model;

import app.sysinfo.SystemInfo;

public final class ResourceEntry {
    public final long size;
    public final SystemInfo qualifiers;
    public final EntryProvider provider;
    public final double ratio;
    public final double offset;
    public final int order;

    public ResourceEntry(long size, SystemInfo qualifiers, EntryProvider provider, double ratio, double offset, int order) {
        this.size = size;
        this.qualifiers = qualifiers;
        this.provider = provider;
        this.ratio = ratio;
        this.offset = offset;
        this.order = order;
    }
}
