/*
 * Gson body of the unsubscribe POST, written as token and query_ids; a null list is left out of
 * the JSON.
 */
package com.talridor.resistockholm.resistockholm.backend.network.monitor;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UnsubscribeRequest {
    @Expose
    private String token;
    @Expose
    private List<String> query_ids;

    public UnsubscribeRequest(String token, List<String> query_ids) {
        this.token = token;
        this.query_ids = query_ids;
    }
}
