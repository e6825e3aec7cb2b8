/*
 * Exposes one accessor through which implementers hand out their Database instance.
 */
package com.talridor.resistockholm.resistockholm.database;

public interface DatabaseSupplier {
    Database database();
}
