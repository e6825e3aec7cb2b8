package com.talridor.resistockholm.resistockholm.backend.model.geometry;

import com.google.gson.annotations.Expose;

/**
 * One point of a track, as {"lat": ..., "lon": ...}. Numbers in the JSON are read as their text,
 * so callers parse them.
 */
public class Point {

    @Expose
    public String lat;

    @Expose
    public String lon;
}
