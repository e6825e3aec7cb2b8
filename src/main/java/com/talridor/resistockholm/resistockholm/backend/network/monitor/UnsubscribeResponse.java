/*
 * Gson target for the unsubscribe reply: a numeric statusCode plus status and message text.
 */
package com.talridor.resistockholm.resistockholm.backend.network.monitor;

import com.google.gson.annotations.Expose;

public class UnsubscribeResponse {
    @Expose
    public int statusCode;
    @Expose
    public String status;
    @Expose
    public String message;
}
