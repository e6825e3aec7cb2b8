/*
 * Exposes a list of Stop objects through the Android Cursor interface, so code written against
 * cursors can read stops as rows with five columns: name, area, _id, stoptype and favorite. A
 * single index, mPosition, selects the current Stop. The move methods change it only when the
 * target lies inside the list, and getString and getInt read the Stop at that index. Column names
 * map to fixed indexes through getColumnIndex and getColumnName, and the typed getters dispatch on
 * those indexes. Lifecycle, observer, notification and extras methods do nothing or return fixed
 * values.
 */
package com.talridor.resistockholm.resistockholm.feature.stopselection;

import android.content.ContentResolver;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.talridor.resistockholm.resistockholm.commonmodel.Stop;

import java.util.List;

public class StopCursor implements Cursor {
    private final List<Stop> mList;
    private final Context mContext;
    /**
     * Index of the current row. It starts at 0, so the first stop can be read without any move
     * call, and each successful move keeps it between 0 and size - 1.
     */
    int mPosition = 0;
    /**
     * The order of these names matches the *_COLUMN index constants below, so getColumnNames()[i]
     * and getColumnName(i) agree.
     */
    private static final String[] COLUMN_NAMES = {"name", "area", "_id", "stoptype", "favorite"};
    private static final int COLUMN_COUNT = COLUMN_NAMES.length;
    private static final int INVALID_COLUMN = -1;
    private static final int NAME_COLUMN = 0;
    private static final int AREA_COLUMN = 1;
    private static final int ID_COLUMN = 2;
    private static final int STOPTYPE_COLUMN = 3;
    private static final int FAVORITE_COLUMN = 4;

    /**
     * Public column names that callers pass to getColumnIndex; each equals the COLUMN_NAMES entry
     * at the matching index.
     */
    public static final String NAME = "name", AREA = "area", ID = "_id", STOPTYPE = "stoptype", FAVORITE = "favorite";

    public StopCursor(final List<Stop> list, final Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public boolean move(final int offset) {
        // The offset is relative to the current row. At position 2 in a list of 5, move(2) lands
        // on 4 and returns true; move(3) would give 5, so the position stays at 2 and false is
        // returned.
        final int newPosition = mPosition + offset;
        if (0 <= newPosition && newPosition < mList.size()) {
            mPosition = newPosition;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToPosition(final int position) {
        if (0 <= position && position < mList.size()) {
            mPosition = position;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToFirst() {
        return false;
    }

    @Override
    public boolean moveToLast() {
        // For a list of 3 stops the position becomes 2; an empty list leaves the position
        // unchanged and returns false.
        if (mList.size() > 0) {
            mPosition = mList.size() - 1;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToNext() {
        // Advances only while a next element exists. At the last row the position stays put and
        // false is returned, which ends a while (moveToNext()) loop.
        if (mList.size() > mPosition + 1) {
            mPosition++;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToPrevious() {
        if (mPosition > 0) {
            mPosition--;
            return true;
        }
        return false;
    }

    @Override
    public boolean isFirst() {
        return mPosition == 0;
    }

    @Override
    public boolean isLast() {
        // For an empty list size - 1 is -1, which mPosition never equals because it starts at 0
        // and only decrements while above 0.
        return mPosition == mList.size() - 1;
    }

    @Override
    public boolean isBeforeFirst() {
        return false;
    }

    @Override
    public boolean isAfterLast() {
        return false;
    }

    @Override
    public int getColumnIndex(final String columnName) {
        // Matching is exact and case-sensitive through String.equals; an unknown or null name
        // falls through to INVALID_COLUMN (-1).
        if (NAME.equals(columnName)) {
            return NAME_COLUMN;
        } else if (AREA.equals(columnName)) {
            return AREA_COLUMN;
        } else if (ID.equals(columnName)) {
            return ID_COLUMN;
        } else if (STOPTYPE.equals(columnName)) {
            return STOPTYPE_COLUMN;
        } else if (FAVORITE.equals(columnName)) {
            return FAVORITE_COLUMN;
        }
        return INVALID_COLUMN;
    }

    @Override
    public int getColumnIndexOrThrow(final String columnName) throws IllegalArgumentException {
        // Delegates to getColumnIndex and turns its -1 result into an IllegalArgumentException
        // that carries the rejected name.
        final int columnId = getColumnIndex(columnName);
        if (columnId == INVALID_COLUMN) {
            throw new IllegalArgumentException("Bloody bad columnname: " + columnName);
        }
        return columnId;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        // Inverse of getColumnIndex; an index outside 0..4 gives null.
        switch (columnIndex) {
            case NAME_COLUMN:
                return NAME;
            case AREA_COLUMN:
                return AREA;
            case ID_COLUMN:
                return ID;
            case STOPTYPE_COLUMN:
                return STOPTYPE;
            case FAVORITE_COLUMN:
                return FAVORITE;
        }
        return null;
    }

    @Override
    public String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    @Override
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    @Override
    public byte[] getBlob(final int columnIndex) {
        return new byte[0];
    }

    @Override
    public String getString(final int columnIndex) {
        // Each column reads a field of the Stop at mPosition, and stoptype also needs the Context
        // passed to the constructor. The favorite column and unknown indexes return null here,
        // because favorite is read through getInt.
        switch (columnIndex) {
            case NAME_COLUMN:
                return mList.get(mPosition).getName();
            case AREA_COLUMN:
                return mList.get(mPosition).getArea();
            case ID_COLUMN:
                return mList.get(mPosition).getIdentifier();
            case STOPTYPE_COLUMN:
                return mList.get(mPosition).getStopType(mContext);
        }
        return null;
    }

    @Override
    public void copyStringToBuffer(final int columnIndex, final CharArrayBuffer buffer) {
        // Not implemented
    }

    @Override
    public short getShort(final int columnIndex) {
        return 0;
    }

    @Override
    public int getInt(final int columnIndex) {
        // Only the favorite column has an int value: 1 when the current stop is a favorite,
        // otherwise 0. Every other index also gives 0.
        switch (columnIndex) {
            case FAVORITE_COLUMN:
                if (mList.get(mPosition).isFavorite()) {
                    return 1;
                } else {
                    return 0;
                }
        }
        return 0;
    }

    @Override
    public long getLong(final int columnIndex) {
        return 0;
    }

    @Override
    public float getFloat(final int columnIndex) {
        return 0;
    }

    @Override
    public double getDouble(final int columnIndex) {
        return 0;
    }

    @Override
    public int getType(final int columnIndex) {
        return 0;
    }

    @Override
    public boolean isNull(final int columnIndex) {
        return false;
    }

    @Override
    public void deactivate() {
        // Not implemented
    }

    @Override
    public boolean requery() {
        return false;
    }

    @Override
    public void close() {
        // Not implemented
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void registerContentObserver(final ContentObserver observer) {
        // Not implemented
    }

    @Override
    public void unregisterContentObserver(final ContentObserver observer) {
        // Not implemented
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        // Not implemented
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
        // Not implemented
    }

    @Override
    public void setNotificationUri(final ContentResolver cr, final Uri uri) {
        // Not implemented
    }

    @Override
    public Uri getNotificationUri() {
        return null;
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    @Override
    public void setExtras(final Bundle extras) {
        // Not implemented
    }

    @Override
    public Bundle getExtras() {
        return null;
    }

    @Override
    public Bundle respond(final Bundle extras) {
        return null;
    }

}
