/*
 * Gson target for the subscribe reply: success holds entries with id, code and ref, and failure
 * holds entries with code and message. Either list stays null if its key is absent.
 */
package com.talridor.resistockholm.resistockholm.backend.network.monitor;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SubscribeResponse {
    @Expose
    public List<Success> success;
    @Expose
    public List<Failure> failure;

    public class Success {
        @Expose
        public String id;
        @Expose
        public int code;
        @Expose
        public String ref;
    }

    private class Failure {
        @Expose
        public int code;
        @Expose
        public String message;
    }
}
