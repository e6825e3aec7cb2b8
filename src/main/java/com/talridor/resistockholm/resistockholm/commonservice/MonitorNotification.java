/*
 * Gson data holder for a monitor notification; each field is marked @Expose, so Expose-filtering
 * Gson still maps it.
 */
package com.talridor.resistockholm.resistockholm.commonservice;

import com.google.gson.annotations.Expose;

/**
 * A monitor notification, mapped with Gson
 */
public class MonitorNotification {

    @Expose
    public String message;
    @Expose
    public int value;
    @Expose
    public int code;
    @Expose
    public int index;
    @Expose
    public String kind;
}
