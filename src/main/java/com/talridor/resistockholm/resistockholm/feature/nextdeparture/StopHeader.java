/*
 * Carries the display text of a section header row in the departure display list.
 */
package com.talridor.resistockholm.resistockholm.feature.nextdeparture;

public class StopHeader implements java.io.Serializable {
    private final String mName;
    public StopHeader(String name){
        mName = name;
    }

    public String getName(){
        return mName;
    }
}
