/*
 * A generic asynchronous front for one table. Each method forwards its arguments, together with
 * the stored table, to the matching DatabaseThread call, and any result returns through the
 * listener. Overloads without a listener pass null in its place. Subclasses such as
 * ScreenSettings.Connection build on the protected databaseThread and table fields.
 */
package com.talridor.resistockholm.resistockholm.database.tables;

import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;
import com.talridor.resistockholm.resistockholm.database.DatabaseTable;
import com.talridor.resistockholm.resistockholm.database.DatabaseThread;

import java.util.List;

public class TableConnection<T extends DatabaseEntity> {

    protected DatabaseThread databaseThread;
    protected DatabaseTable<T> table;

    /**
     * The table parameter is a raw DatabaseTable, so assigning it to DatabaseTable<T> is
     * unchecked. The caller must pass a table for the same entity type T, or a mismatch only shows
     * up later when data is used.
     */
    public TableConnection(DatabaseThread thread, DatabaseTable table) {
        this.databaseThread = thread;
        this.table = table;
    }

    public void read(String selection, String[] selectionArgs, DatabaseThread.ReadListener<List<T>> listener) {
        databaseThread.read(table, selection, selectionArgs, listener);
    }

    public void readSingle(String selection, String[] selectionArgs, DatabaseThread.ReadSingleListener<T> listener) {
        databaseThread.readSingle(table, selection, selectionArgs, listener);
    }

    /**
     * Despite the parameter name, any entity of type T can be passed.
     */
    public void write(T alarm) {
        write(alarm, null);
    }

    public void write(T alarm, DatabaseThread.WriteListener<T> listener) {
        databaseThread.write(table, alarm, listener);
    }

    public void update(T data) {
        update(data, null);
    }

    public void update(T alarm, DatabaseThread.UpdateListener<T> listener) {
        databaseThread.update(table, alarm, listener);
    }

    public void delete(T alarm) {
        delete(alarm, null);
    }

    /**
     * Object deletes go to the thread's deleteSingle, while the selection-based deletes below go
     * to its delete.
     */
    public void delete(T alarm, DatabaseThread.DeleteSingleListener<T> listener) {
        databaseThread.deleteSingle(table, alarm, listener);
    }

    public void delete(String selection, String[] selectionArgs) {
        delete(selection, selectionArgs, null);
    }

    public void delete(String selection, String[] selectionArgs, DatabaseThread.DeleteListener<T> listener) {
        databaseThread.delete(table, selection, selectionArgs, listener);
    }

    public void exists(T data, DatabaseThread.ExistListener<T> listener) {
        databaseThread.exists(table, data, listener);
    }
}
