/*
 * Gson model of one monitor query, written inside SubscribeRequest with its field names,
 * snake_case included, as JSON keys. Null fields are left out, but direction is a primitive, so it
 * is always written, as 0 if unset.
 */
package com.talridor.resistockholm.resistockholm.backend.network.monitor;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Query {
    @Expose
    public String line;
    @Expose
    public String id;
    @Expose
    public String stop_id;
    @Expose
    public String season;
    @Expose
    public String time;
    @Expose
    public int direction;
    @Expose
    public String kind;
    @Expose
    public Site from;
    @Expose
    public Site to;
    @Expose
    public String type;
    @Expose
    public String recurrence;
    @Expose
    public String date;
    @Expose
    public String ref;
    @Expose
    public List<String> interval;
    @Expose
    public List<String> lines;
    @Expose
    public List<String> transport_types;
}
