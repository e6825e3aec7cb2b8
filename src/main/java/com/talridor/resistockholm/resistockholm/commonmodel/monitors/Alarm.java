/*
 * Contract for setting or clearing an alarm by id and reading its state.
 */
package com.talridor.resistockholm.resistockholm.commonmodel.monitors;

public interface Alarm {

    void setAlarm(boolean set, long id);

    boolean isAlarmSet();

    long getAlarmDate();

    int getMinutesBefore(long id);
}
