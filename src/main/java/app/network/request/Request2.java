/*
 * Immutable value object for an outgoing request holding an id, a method string, a URL, a headers
 * map, raw body bytes and a content type; equality, hashing and printing are all built from those
 * same six fields. The body is compared, hashed and printed through java.util.Arrays, so two
 * requests whose body arrays are different objects but hold the same bytes count as equal.
 */
package app.network.request;

import hashing.HashCombiner;

import strings.HashUtils;

import java.util.Arrays;
import java.util.Map;

public final class Request2 {
    public final String url;
    public final String description;
    public final byte[] body;
    public final Object headers;
    public final String contentType;
    public final String id;

    public Request2(String id, String method, String url, Map headers, byte[] requestBody, String contentType) {
        this.id = id;
        // The method argument is kept in description, which toString prints under that label.
        this.description = method;
        this.url = url;
        this.headers = headers;
        this.body = requestBody;
        this.contentType = contentType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Request2)) {
            return false;
        }
        Request2 request2 = (Request2) obj;
        // Calls equals on this object's id, description, url, headers and contentType, so those
        // must be non-null; body may be null because Arrays.equals accepts null arrays.
        return this.id.equals(request2.id) && this.description.equals(request2.description) && this.url.equals(request2.url) && this.headers.equals(request2.headers) && Arrays.equals(this.body, request2.body) && this.contentType.equals(request2.contentType);
    }

    @Override
    public final int hashCode() {
        return this.contentType.hashCode() + ((Arrays.hashCode(this.body) + ((this.headers.hashCode() + HashCombiner.combine(HashCombiner.combine(this.id.hashCode() * 31, 31, this.description), 31, this.url)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        String arrays = Arrays.toString(this.body);
        StringBuilder sb = new StringBuilder("Request(id=");
        sb.append(this.id);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", headers=");
        sb.append(this.headers);
        sb.append(", body=");
        sb.append(arrays);
        sb.append(", contentType=");
        return HashUtils.appendTail(sb, this.contentType, ")");
    }
}
