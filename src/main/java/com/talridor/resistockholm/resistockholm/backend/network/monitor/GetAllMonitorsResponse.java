package com.talridor.resistockholm.resistockholm.backend.network.monitor;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Read from {"queries": [...]}, the same key SubscribeRequest sends; the field names are the JSON
 * keys.
 */
public class GetAllMonitorsResponse {
    @Expose
    private List<Query> queries;

    /**
     * Null when the response had no queries key.
     */
    public List<Query> getQueries() {
        return queries;
    }
}
