/*
 * Gson body of the subscribe POST; both exposed fields are written under their own names, token
 * and queries.
 */
package com.talridor.resistockholm.resistockholm.backend.network.monitor;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SubscribeRequest {
    @Expose
    private String token;
    @Expose
    private List<Query> queries;

    public SubscribeRequest(String token, List<Query> queries) {
        this.token = token;
        this.queries = queries;
    }
}
