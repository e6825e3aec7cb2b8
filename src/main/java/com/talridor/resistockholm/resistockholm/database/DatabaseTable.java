/*
 * Contract for a SQLite table that maps rows to entities of type T. It gives the table name, its
 * creation SQL, and read/write operations that each run through a supplied open helper.
 */
package com.talridor.resistockholm.resistockholm.database;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public interface DatabaseTable<T> {
    String getTableName();
    String getTableCreationSQL();
    long write(T entity, SQLiteOpenHelper openHelper);
    void update(T entity, SQLiteOpenHelper openHelper);
    int delete(String selection, String[] selectionArgs, SQLiteOpenHelper openHelper);
    void delete(T entity, SQLiteOpenHelper openHelper);
    boolean exists(T entity, SQLiteOpenHelper openHelper);
    List<T> read(String selection, String[] selectionArgs, SQLiteOpenHelper openHelper);
    T readSingle(String selection, String[] selectionArgs, SQLiteOpenHelper openHelper);

}
