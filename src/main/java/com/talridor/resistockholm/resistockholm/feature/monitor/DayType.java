/*
 * Day categories for monitors: weekday, Saturday, Sunday, plus UNKNOWN.
 */
package com.talridor.resistockholm.resistockholm.feature.monitor;

public enum DayType {
    UNKNOWN,
    WEEKDAY,
    SATURDAY,
    SUNDAY
}
