package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

import com.google.firebase.database.Exclude;
import com.talridor.resistockholm.resistockholm.database.DatabaseEntity;

/**
 * A stop monitor is used for monitoring a line at a given site in a given direction.
 * Only the key of the direction is stored {@link #mDirection}
 */
public class StopMonitor implements DatabaseEntity{

    private String mUid;
    /**
     * The id of the stop monitor as an entity on the database
     * May be -1, then the object has not been persisted
     */
    private long mId = -1;
    /**
     * The id of this monitor on the server
     * May be null if the object wasn't persisted on the server
     */
    private String mServerId;
    /** The id of the site on the server */
    private String mSiteId;
    /** Name of the site */
    private String mSiteName;
    /** The line number that this stop monitor monitors */
    private String mLineNumber;
    /** The key of the directions (so that the monitor can be matched to a specific direction) */
    private String mDirection;
    /** The journey direction pattern key which should be monitored */
    private int mJourneyDirection;

    /**
     * The database id stays -1 until setId is called after persisting. A null or empty serverId
     * means the monitor is not on the server.
     */
    public StopMonitor(String serverId, String siteId, String siteName, String lineNumber, String direction,
                       int journeyDirection) {
        mServerId = serverId;
        mSiteId = siteId;
        mSiteName = siteName;
        mLineNumber = lineNumber;
        mDirection = direction;
        mJourneyDirection = journeyDirection;
    }

    public void setSiteId(String siteId) {
        mSiteId = siteId;
    }

    public void setLineNumber(String lineNumber) {
        mLineNumber = lineNumber;
    }

    public void setSiteName(String siteName) {
        mSiteName = siteName;
    }

    public void setDirection(String direction) {
        mDirection = direction;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public String getSiteName() {
        return mSiteName;
    }

    public String getLineNumber() {
        return mLineNumber;
    }

    public String getDirection() {
        return mDirection;
    }

    public int getJourneyDirection() {
        return mJourneyDirection;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public void setId(long id) {
        this.mId = id;
    }

    @Exclude
    public boolean isSavedOnServer() {
        return mServerId != null && mServerId.length() > 0;
    }

    public void setServerId(String id) {
        this.mServerId = id;
    }
}
