/*
 * Mutable holder for a saved trip's origin, destination, their areas and a via point; each field
 * starts null and each setter simply overwrites its value without checks.
 */
package com.talridor.resistockholm.resistockholm.feature.tripinfo;

public class FavoriteTripData {

    private String mDestination;

    private String mDestinationArea;

    private String mOriginArea;

    private String mOrigin;

    /**
     * Stays null unless setVia is called, so readers have to handle a trip without an intermediate
     * point.
     */
    private String mVia;

    public void setDestination(String destination) {
        mDestination = destination;
    }

    public void setDestinationArea(String destinationArea) {
        mDestinationArea = destinationArea;
    }

    public void setOriginArea(String originArea) {
        mOriginArea = originArea;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public void setVia(String via) {
        mVia = via;
    }

    public String getDestination() {
        return mDestination;
    }

    public String getDestinationArea() {
        return mDestinationArea;
    }

    public String getOriginArea() {
        return mOriginArea;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public String getVia() {
        return mVia;
    }

}
