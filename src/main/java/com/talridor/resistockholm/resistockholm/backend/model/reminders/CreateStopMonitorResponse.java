/*
 * Gson result of creating stop monitors, holding the success and failure string arrays as
 * received.
 */
package com.talridor.resistockholm.resistockholm.backend.model.reminders;

import com.google.gson.annotations.Expose;

public class CreateStopMonitorResponse {

    @Expose public String[] success;
    @Expose public String[] failure;

}
