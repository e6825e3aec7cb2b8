/*
 * Gson result of a reminder-creation call. isSuccessful counts any 2xx status as success, so 204
 * gives true and 300 gives false.
 */
package com.talridor.resistockholm.resistockholm.backend.model.reminders;

import com.google.gson.annotations.Expose;

public class CreateReminderResponse {

    @Expose public int statusCode;
    @Expose public String message;

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
