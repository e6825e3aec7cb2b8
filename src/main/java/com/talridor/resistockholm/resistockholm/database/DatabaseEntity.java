/*
 * Entities stored in tables expose a long id and shared id constants.
 */
package com.talridor.resistockholm.resistockholm.database;

public interface DatabaseEntity {

    String ID_COLUMN = "_id";
    int ID_FIRST_ROW = 1;
    int ID_UNDEFINED = -1;

    long getId();
    void setId(long id);
}
