/*
 * Value object for one map: its name, URL, image name, color and category. The fields are set only
 * in the constructor. MapListActivity builds entries from the network result, and MapListAdapter
 * reads them to draw rows and to open the map.
 */
package com.talridor.resistockholm.resistockholm.feature.map;

public class MapEntry {

    /**
     * UNKNOWN covers any category string the activity does not recognise; the adapter then shows
     * no icon and an empty subtitle.
     */
    public enum EntryType {
        BOAT_NETWORK,
        BUS_NETWORK,
        RAIL_NETWORK,
        OVERVIEW_MAP,
        UNKNOWN
    }

    private String      mName;
    private String      mUrl;
    private String      mImage;
    private long        mColor;
    private EntryType   mEntryType;

    MapEntry(String aName, String aUrl, String anImage, long aColor, EntryType anEntryType) {
        mName = aName;
        mUrl = aUrl;
        mImage = anImage;
        mColor = aColor;
        mEntryType = anEntryType;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getImage() {
        return mImage;
    }

    public long getColor() {
        return mColor;
    }

    EntryType getEntryType() {
        return mEntryType;
    }

}
