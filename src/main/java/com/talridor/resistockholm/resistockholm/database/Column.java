package com.talridor.resistockholm.resistockholm.database;

/**
 * Used to construct columns.
 *
 * <pre>
 * How to instantiate:
 *  Column column = new Column("_id", Column.INTEGER_PRIMARY_KEY_AUTOINCREMENT);
 *
 *  Column foreignKey = new Column(column.getName(), Column.INTEGER);
 * </pre>
 */
public class Column {

    /**
     * Type strings may carry constraints; they are pasted verbatim after the name.
     */
    public static final String INTEGER = "INTEGER";
    public static final String INTEGER_PRIMARY_KEY_AUTOINCREMENT = "INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final String TEXT = "TEXT";
    public static final String TEXT_NOT_NULL = "TEXT NOT NULL";
    public static final String TEXT_UNIQUE_NOT_NULL = "TEXT UNIQUE NOT NULL";

    private String mName;
    private String mType;

    public Column(String name, String type) {
        mName = name;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    /**
     * Joins name and type with one space and no quoting, e.g. "_id" and
     * INTEGER_PRIMARY_KEY_AUTOINCREMENT give "_id INTEGER PRIMARY KEY AUTOINCREMENT".
     */
    public String getCreationSQL() {
        return mName + " " + mType;
    }
}
